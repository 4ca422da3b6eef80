/*
 * Creates the one outline adapter shared by every node of a JSF configuration model and holds the
 * outline mode that adapter consults. The no-argument constructor keys the factory by the
 * IJFaceNodeAdapter interface and reads the mode from the "outline.mode" plug-in preference;
 * setMode changes it later. createAdapter also walks one level down, so child nodes are adapted as
 * soon as their parent is.
 */
package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.jsf.core.JSFCore;

import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.xml.ui.internal.contentoutline.JFaceNodeAdapterFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JFaceNodeAdapterFactoryForJSF extends JFaceNodeAdapterFactory {	
	/**
	 * Mode 1 keeps the inherited XML outline, mode 2 uses the standard JSF provider and mode 3 the
	 * categorized one, as chosen in JFaceNodeAdapterForJSF.
	 */
	public static final int XML_OUTLINE = 1;
	public static final int STD_JSF_OUTLINE = 2;
	public static final int ADVANCED_JSF_OUTLINE = 3;
	
	private int mode;
	
	public JFaceNodeAdapterFactoryForJSF() throws ClassNotFoundException {
		super(loadJFaceNodeAdapterClass(), true);
		mode = JSFCore.getDefault().getPluginPreferences().getInt("outline.mode"); //$NON-NLS-1$
	}
	
	/**
	 * Does the same lazy lookup as the provider class, but caches the result in this class's own
	 * static field.
	 */
	private static Class loadJFaceNodeAdapterClass() {
		Class cls = ijFaceNodeAdapterClass;
		if(cls == null) {
			try {
				cls = Class.forName("org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter"); //$NON-NLS-1$
			} catch(ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			
			ijFaceNodeAdapterClass = cls;
		}		
		return cls;
	}

	public JFaceNodeAdapterFactoryForJSF(Object adapterKey,
			boolean registerAdapter) {
		super(adapterKey, registerAdapter);
	}

	public synchronized void addListener(Object listener) {
		super.addListener(listener);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	protected INodeAdapter createAdapter(INodeNotifier node) {
		// The first call builds the shared adapter and initializes it with that first node; every
		// later call returns the same instance.
		if (singletonAdapter == null) {
			singletonAdapter = new JFaceNodeAdapterForJSF(this);
			initAdapter(singletonAdapter, node);
		}
		
		// An Element adapts its direct element children and skips text or other node types; a
		// Document adapts its root element; a Category adapts every element it currently matches.
		if(node instanceof Element) {
			NodeList childNodes = ((Element)node).getChildNodes();
			for(int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if (childNode.getNodeType() == Node.ELEMENT_NODE) {
					adapt((INodeNotifier)childNode);
				}
			}
		} else if (node instanceof Document) {
			adapt((INodeNotifier)((Document)node).getDocumentElement());
		} else if (node instanceof Category) {			
			Object[] children = ((Category)node).getChildren();
			for (int i = 0; i < children.length; i++) {
				adapt((INodeNotifier)children[i]);
			}
		}
		
		return singletonAdapter;
	}
	
	public INodeAdapterFactory copy() {
		return new JFaceNodeAdapterFactoryForJSF(getAdapterKey(), isShouldRegisterAdapter());
	}

	public int getMode() {
		return mode;
	}
	
    static Class ijFaceNodeAdapterClass;
}
