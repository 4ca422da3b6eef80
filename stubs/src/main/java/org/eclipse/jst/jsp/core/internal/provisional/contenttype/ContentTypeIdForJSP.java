/*
 * Stand-in for org.eclipse.jst.jsp.core's ContentTypeIdForJSP (Web Tools JSP core, not served):
 * the identifier of the JSP source content type. The stubs bundle registers a content type with
 * this id for *.jsp files.
 */
package org.eclipse.jst.jsp.core.internal.provisional.contenttype;

public class ContentTypeIdForJSP {

	/**
	 * The id of the JSP source content type.
	 */
	public final static String ContentTypeID_JSP = "org.eclipse.jst.jsp.core.jspsource"; //$NON-NLS-1$

	private ContentTypeIdForJSP() {
	}
}
