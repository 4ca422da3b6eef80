/*
 * A template proposal whose display string is the template name and whose additional info is the
 * template description. JSFAssistProcessor relies on the display string equalling an element name
 * to put a template in place of a generic tag proposal.
 */
package com.privavik.eclipse.jsf.contentassist;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContext;
import org.eclipse.jface.text.templates.TemplateProposal;
import org.eclipse.swt.graphics.Image;

/**
 * Proposal based on JSFTemplate
 * 
 */
public class JSFTemplateProposal
    extends TemplateProposal {

    public JSFTemplateProposal(
        Template template,
        TemplateContext context,
        IRegion region,
        Image image,
        int relevance) {
        super(
            template,
            context,
            region,
            image,
            relevance);
        // A separate reference is kept because both overridden getters read from this template.
        this.template = template;
    }

    /*
     * @see ICompletionProposal#getDisplayString()
     */
    public String getDisplayString() {
        return template.getName();
    }

    /*
     * @see ICompletionProposal#getAdditionalProposalInfo()
     */
    public String getAdditionalProposalInfo() {
        return template.getDescription();
    }

    private final Template template;
}
