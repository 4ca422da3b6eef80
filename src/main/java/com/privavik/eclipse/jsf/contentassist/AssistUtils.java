package com.privavik.eclipse.jsf.contentassist;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.core.JSFCore;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.eval.IEvaluationContext;

/**
 * Static helpers that run Java code completion for JSF class-name values. The private constructor
 * keeps it from being instantiated.
 */
public final class AssistUtils {

	/**
     * Returns a list of proposals for the given parameters.
     * 
     * @param element
     *            the text to complete
     * @param offset
     *            the caret offset
     * @param replaceStart
     *            the start of the replaced region
     * @param canBeAbstract
     *            <code>true</code> if the class can be abstract,
     *            <code>false</code> otherwise
     * @param context
     *            the evaluation context to use
     * @return a list of proposals for the given parameters
     */
    public static Collection addClassnames(String element, final int offset,
            final int replaceStart, boolean canBeAbstract,
            IEvaluationContext context) {
        // A null context or empty text gives the shared immutable empty set, never null, so
        // callers can iterate without checks.
        if (context == null || Util.isNullOrEmpty(element))
            return Collections.EMPTY_SET;
        try {
            final ResultGatherer gatherer = new ResultGatherer(replaceStart,
                    canBeAbstract);
            // codeComplete pushes results into the gatherer, so proposals can only be read after
            // this call returns.
            context.codeComplete(element, offset, gatherer);
            return gatherer.getProposals();
        } catch (JavaModelException e) {
            // A failed completion is logged and swallowed; the caller gets the empty set.
            JSFCore.getDefault().log(e);
        }

        return Collections.EMPTY_SET;
    }

    /**
     * Returns a list of proposals for the given parameters.
     * 
     * @param element
     *            the text to complete
     * @param offset
     *            the caret offset
     * @param replaceStart
     *            the start of the replaced region
     * @param canBeAbstract
     *            ignored
     * @param context
     *            the evaluation context to use
     * @return a list of proposals for the given parameters
     */
    public static Collection addInterfaces(String element, final int offset,
            final int replaceStart, boolean canBeAbstract,
            IEvaluationContext context) {
        if (context == null || Util.isNullOrEmpty(element))
            return Collections.EMPTY_SET;
        try {
            // Built without canBeAbstract, so the argument of the same name has no effect here.
            final ResultGatherer gatherer = new ResultGatherer(replaceStart);
            context.codeComplete(element, offset, gatherer);
            return gatherer.getProposals();
        } catch (JavaModelException e) {
            JSFCore.getDefault().log(e);
        }

        return Collections.EMPTY_SET;
    }

    private AssistUtils() {
	}

}
