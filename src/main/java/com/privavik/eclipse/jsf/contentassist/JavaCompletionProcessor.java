/*
 * Offers Java class or interface name completion both in text viewers and in content-assist
 * subject controls. Both computeCompletionProposals entry points read the whole document text and
 * pass it, with the caret offset, to getProposals. That method works only when the context
 * provider has a JDT evaluation context, and then delegates the lookup to AssistUtils. The
 * interfacesOnly flag, fixed at construction, selects interface lookup instead of class lookup.
 * Context information is not offered, and getErrorMessage reports the same missing-context
 * condition under which no proposals are produced.
 */
package com.privavik.eclipse.jsf.contentassist;

import com.privavik.eclipse.jsf.Messages;

import java.util.Collection;

import org.eclipse.jdt.core.eval.IEvaluationContext;
import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

public final class JavaCompletionProcessor
    implements ISubjectControlContentAssistProcessor
{

    /**
     * Supplies the evaluation context; in this class hasContext is always checked before
     * getContext is called.
     */
    public static interface IContextProvider
    {

        public abstract boolean hasContext();

        public abstract IEvaluationContext getContext();
    }


    public JavaCompletionProcessor(IContextProvider evaluationContextProvider)
    {
        this.evaluationContextProvider = evaluationContextProvider;
    }

    /**
     * The one-argument constructor leaves interfacesOnly false, so class names are proposed.
     */
    public JavaCompletionProcessor(IContextProvider evaluationContextProvider, boolean interfacesOnly)
    {
        this(evaluationContextProvider);
        this.interfacesOnly = interfacesOnly;
    }

    public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl contentAssistSubjectControl, int documentOffset)
    {
        IDocument document = contentAssistSubjectControl.getDocument();
        return getProposals(document.get(), documentOffset);
    }

    public IContextInformation[] computeContextInformation(IContentAssistSubjectControl contentAssistSubjectControl, int documentOffset)
    {
        // Context information is unsupported for subject controls, so null is returned.
        return null;
    }

    public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentOffset)
    {
        IDocument document = viewer.getDocument();
        return getProposals(document.get(), documentOffset);
    }

    public IContextInformation[] computeContextInformation(ITextViewer viewer, int documentOffset)
    {
        return null;
    }

    /**
     * Requests auto-activation on '.', so typing a package separator such as "java.util." can
     * bring up type proposals.
     */
    public char[] getCompletionProposalAutoActivationCharacters()
    {
        return TRIGGERS;
    }

    public char[] getContextInformationAutoActivationCharacters()
    {
        return null;
    }

    public IContextInformationValidator getContextInformationValidator()
    {
        return null;
    }

    /**
     * Null means no error; the message is returned exactly when getProposals would return null for
     * lack of context.
     */
    public java.lang.String getErrorMessage()
    {
        if(!evaluationContextProvider.hasContext())
            return Messages.JavaCompletionProcessor_error_no_project_selected;
        else
            return null;
    }

    /**
     * Returns null rather than an empty array when there is no context; otherwise the full text,
     * offset, 0 and false go to AssistUtils.
     */
    private ICompletionProposal[] getProposals(String doc, int documentOffset)
    {
        if(evaluationContextProvider.hasContext())
        {
            Collection results;
            if(!interfacesOnly)
                results = AssistUtils.addClassnames(doc, documentOffset, 0, false, evaluationContextProvider.getContext());
            else
                results = AssistUtils.addInterfaces(doc, documentOffset, 0, false, evaluationContextProvider.getContext());
            // Copies the untyped Collection into a typed array; every element must be an
            // ICompletionProposal or toArray throws ArrayStoreException.
            return (ICompletionProposal[])results.toArray(new ICompletionProposal[results.size()]);
        }
        return null;
    }

    private static final char TRIGGERS[] = {
        '.'
    };
    private final IContextProvider evaluationContextProvider;
    /**
     * Not final because the two-argument constructor assigns it after delegating to the
     * one-argument constructor.
     */
    private boolean interfacesOnly;


}
