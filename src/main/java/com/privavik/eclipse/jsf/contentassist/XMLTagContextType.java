package com.privavik.eclipse.jsf.contentassist;

import org.eclipse.jface.text.templates.GlobalTemplateVariables;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.wst.xml.ui.internal.templates.TemplateContextTypeIdsXML;

/**
 * Template context for templates offered inside XML tags. Its id is the XML tag context id, which
 * is the id every JSF template is created with. Besides the global variables, each template
 * variable without a resolver resolves to its own name, so the user fills it in.
 */
public class XMLTagContextType extends TemplateContextType {

	public XMLTagContextType() {
		super(TemplateContextTypeIdsXML.TAG);
		addResolver(new GlobalTemplateVariables.Cursor());
		addResolver(new GlobalTemplateVariables.WordSelection());
		addResolver(new GlobalTemplateVariables.LineSelection());
		addResolver(new GlobalTemplateVariables.Dollar());
		addResolver(new GlobalTemplateVariables.Date());
		addResolver(new GlobalTemplateVariables.Year());
		addResolver(new GlobalTemplateVariables.Time());
		addResolver(new GlobalTemplateVariables.User());
	}
}
