/*
 * Registers the JSF outline adapter factory on structured models whose handler is a
 * ModelHandlerForJSF, and then lets the inherited XML provider add its own content-based
 * factories.
 */
package com.privavik.eclipse.jsf.sse.model;

import org.eclipse.wst.sse.core.internal.ltk.modelhandler.IDocumentTypeHandler;
import org.eclipse.wst.sse.core.internal.model.FactoryRegistry;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.util.Assert;
import org.eclipse.wst.xml.ui.internal.registry.AdapterFactoryProviderForXML;

public class AdapterFactoryProviderForJSF extends AdapterFactoryProviderForXML {

	protected void addContentBasedFactories(IStructuredModel model) {
		FactoryRegistry fr = model.getFactoryRegistry();
		Assert.isNotNull(fr, "Program Error: client caller must ensure model has factory registry"); //$NON-NLS-1$
		// Only add the JSF outline factory if no IJFaceNodeAdapter factory is registered yet
		
		Class cls = ijFaceNodeAdapterClass;
		// The adapter interface is looked up by name once and cached in the static field; a
		// missing class surfaces as NoClassDefFoundError instead of a checked exception.
		if(cls == null) {
			try {
				cls = Class.forName("org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter"); //$NON-NLS-1$
			} catch(ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			
			ijFaceNodeAdapterClass = cls;
		}		
		// Adding only when no factory is registered under that interface keeps repeated calls on
		// one model from registering a second outline factory.
		if (fr.getFactoryFor(cls) == null) {
			try {
				fr.addFactory(new JFaceNodeAdapterFactoryForJSF());
			} catch(ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
		}
		super.addContentBasedFactories(model);
	}	

	public boolean isFor(IDocumentTypeHandler contentTypeDescription) {
		return contentTypeDescription instanceof ModelHandlerForJSF;
	}	
	
    static Class ijFaceNodeAdapterClass;

}
