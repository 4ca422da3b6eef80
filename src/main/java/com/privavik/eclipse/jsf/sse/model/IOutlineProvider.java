package com.privavik.eclipse.jsf.sse.model;

import org.eclipse.swt.graphics.Image;

/**
 * Tree structure and labels of one JSF outline mode. JFaceNodeAdapterForJSF delegates to the
 * provider of the current mode.
 */
public interface IOutlineProvider {

	Object getParent(Object o);

	Object[] getChildren(Object o);

	boolean hasChildren(Object o);

	/**
	 * @param adapter the calling adapter, whose plain XML label is the fallback
	 */
	String getLabelText(JFaceNodeAdapterForJSF adapter, Object o);

	Image getLabelImage(Object o);

	String getNodeName(Object o);
}
