/*
 * Provides JSF templates through the JFace template completion framework. Templates and their
 * icons come from one JSFTemplates instance, every request uses the XML tag context type,
 * registered in a private registry the first time it is needed, and each proposal is a
 * JSFTemplateProposal. The prefix used to filter templates is read backwards from the caret over
 * Java identifier characters.
 */
package com.privavik.eclipse.jsf.contentassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.xml.ui.internal.templates.TemplateContextTypeIdsXML;

/**
 * This class does template processing for XML files
 * 
 */
public final class JSFTemplateCompletionProcessor extends TemplateCompletionProcessor {

	/*
	 * @see TemplateCompletionProcessor#getTemplates(String)
	 */
	protected Template[] getTemplates(String contextTypeId) {
		// The context type id is passed on but JSFTemplates ignores it, so every template is
		// returned.
		return templates.getAllTemplates(contextTypeId);
	}

	/*
	 * @see TemplateCompletionProcessor#getContextType(ITextViewer, IRegion)
	 */
	protected TemplateContextType getContextType(ITextViewer viewer, IRegion region) {
		// If the registry lacks the tag context type, an XMLTagContextType is created and
		// registered, then looked up again so both paths return the registered instance.
		TemplateContextType contextType= registry.getContextType(TemplateContextTypeIdsXML.TAG);
		
		if (contextType == null) {
			contextType= new XMLTagContextType();
			registry.addContextType(contextType);
		}
			
		return registry.getContextType(TemplateContextTypeIdsXML.TAG);
	}

	/*
	 * @see TemplateCompletionProcessor#getImage(Template)
	 */
	protected Image getImage(Template template) {
		return templates.getTemplateImage(template);
	}

	/*
	 * @see org.eclipse.jface.text.templates.TemplateCompletionProcessor#createProposal(org.eclipse.jface.text.templates.Template, org.eclipse.jface.text.templates.TemplateContext, org.eclipse.jface.text.IRegion, int)
	 */
	protected ICompletionProposal createProposal(Template template,
			TemplateContext context, IRegion region, int relevance) {
		// Building JSFTemplateProposal makes its display string the template name, which
		// JSFAssistProcessor compares with element names.
		return new JSFTemplateProposal(template, context, region, getImage(template), relevance);
	}
	
	
	/**
	 * Compute the prefix using Java ID rules.
	 * @param viewer the text viewer
	 * @param documentPosition the caret offset
	 * @return the prefix, or an empty string if none can be computed
	 */
    protected String extractPrefix(ITextViewer viewer, int documentPosition)
    {
        int offset = documentPosition;
        IDocument document = viewer.getDocument();
        // An offset past the document end yields an empty prefix instead of an exception.
        if (offset > document.getLength())
        	return ""; //$NON-NLS-1$
        try
        {
            int i;
            // Walks left while characters are Java identifier parts; after "<managed" the prefix
            // is "managed", and since '-' is not an identifier part, "managed-be" gives only "be".
            for (i = offset; i > 0 && Character.isJavaIdentifierPart(document.getChar(i - 1)); i--);
            return document.get(i, offset - i);
        }
        catch (BadLocationException e)
        {
        	return ""; //$NON-NLS-1$
        }
    }
	        
	/**
	 * Each processor keeps its own registry, so registering the context type never touches a
	 * shared one.
	 */
	private final ContextTypeRegistry registry= new ContextTypeRegistry();
	private final JSFTemplates templates= new JSFTemplates();
	
}
