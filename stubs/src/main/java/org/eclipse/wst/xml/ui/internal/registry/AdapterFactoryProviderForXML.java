/*
 * Stand-in for org.eclipse.wst.xml.ui's AdapterFactoryProviderForXML (Web Tools XML UI, not
 * served): gives XML models the JFace node adapter factory the outline needs, unless the model
 * already has one.
 */
package org.eclipse.wst.xml.ui.internal.registry;

import org.eclipse.wst.sse.core.internal.ltk.modelhandler.IDocumentTypeHandler;
import org.eclipse.wst.sse.core.internal.model.FactoryRegistry;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter;
import org.eclipse.wst.sse.ui.internal.provisional.registry.AdapterFactoryProvider;
import org.eclipse.wst.xml.core.internal.modelhandler.ModelHandlerForXML;
import org.eclipse.wst.xml.ui.internal.contentoutline.JFaceNodeAdapterFactory;

public class AdapterFactoryProviderForXML implements AdapterFactoryProvider {

	public void addAdapterFactories(IStructuredModel structuredModel) {
		addContentBasedFactories(structuredModel);
	}

	protected void addContentBasedFactories(IStructuredModel structuredModel) {
		FactoryRegistry factoryRegistry = structuredModel.getFactoryRegistry();
		if (factoryRegistry.getFactoryFor(IJFaceNodeAdapter.class) == null)
			factoryRegistry.addFactory(new JFaceNodeAdapterFactory(IJFaceNodeAdapter.class, true));
	}

	public boolean isFor(IDocumentTypeHandler contentTypeDescription) {
		return contentTypeDescription instanceof ModelHandlerForXML;
	}
}
