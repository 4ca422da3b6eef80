package com.privavik.eclipse.jsf.sse.model;

import org.eclipse.wst.xml.core.internal.modelhandler.ModelHandlerForXML;

/**
 * Structured model handler for faces-config files. The models are plain XML models (loader,
 * encoding detection and document loading come from the XML handler); the own handler lets
 * AdapterFactoryProviderForJSF recognise them and add the JSF outline adapters.
 */
public class ModelHandlerForJSF extends ModelHandlerForXML {

	/**
	 * The faces-config content type this handler serves.
	 */
	private static final String CONTENT_TYPE_ID = "com.privavik.eclipse.jsf.facesConfig"; //$NON-NLS-1$

	private static final String MODEL_HANDLER_ID = "com.privavik.eclipse.jsf.modelhandler"; //$NON-NLS-1$

	public ModelHandlerForJSF() {
		setId(MODEL_HANDLER_ID);
		setAssociatedContentTypeId(CONTENT_TYPE_ID);
	}
}
