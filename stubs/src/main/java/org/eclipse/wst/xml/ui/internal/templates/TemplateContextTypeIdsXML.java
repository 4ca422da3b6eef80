/*
 * Stand-in for org.eclipse.wst.xml.ui's TemplateContextTypeIdsXML (Web Tools XML UI, not served):
 * the ids of the XML template context types.
 */
package org.eclipse.wst.xml.ui.internal.templates;

public class TemplateContextTypeIdsXML {

	/** Templates usable anywhere in an XML document. */
	public static final String ALL = "xml_all"; //$NON-NLS-1$

	/** Templates usable where a tag may be inserted. */
	public static final String TAG = "xml_tag"; //$NON-NLS-1$

	private TemplateContextTypeIdsXML() {
	}
}
