/*
 * Collects JDT code-completion callbacks as sorted CompletionProposals for type names. The
 * two-argument constructor gathers only classes, dropping abstract or non-public ones unless
 * allowAbstract is set; the one-argument constructor gathers only interfaces. Each accepted type
 * becomes a proposal that replaces the range start..end, shifted by position into document
 * coordinates, with the fully qualified name. Proposals are keyed by display string in a TreeMap,
 * so getProposals yields them ordered by simple name, then package, and a later duplicate replaces
 * an earlier one.
 */
package com.privavik.eclipse.jsf.contentassist;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.core.CompletionRequestorAdapter;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;

public final class ResultGatherer extends CompletionRequestorAdapter
{

    public ResultGatherer(int position, boolean allowAbstract)
    {
        this.position = position;
        this.allowAbstract = allowAbstract;
        gatherClasses = true;
        gatherInterfaces = false;
    }

    /**
     * Switches to interface mode after delegating; allowAbstract stays false but acceptInterface
     * never checks modifiers.
     */
    public ResultGatherer(int position)
    {
        this(position, false);
        gatherClasses = false;
        gatherInterfaces = true;
    }

    public void acceptClass(char packageName[], char className[], char completionName[], int modifiers, int start, int end, int relevance)
    {
        if(!gatherClasses)
            return;
        // With allowAbstract false, a class must be public and not abstract to be proposed; with
        // true, no modifier filtering happens.
        if(!allowAbstract && (Flags.isAbstract(modifiers) || !Flags.isPublic(modifiers)))
            return;
        String completion;
        // A default-package type inserts just its simple name; otherwise package "java.util" and
        // class "ArrayList" become "java.util.ArrayList".
        if(packageName.length == 0)
            completion = String.valueOf(className);
        else
            completion = String.valueOf(Signature.toQualifiedName(new char[][] {
                packageName, className
            }));
        // Example: "ArrayList - java.util"; a default-package type shows as "Foo - ".
        String displayString = (new StringBuffer(String.valueOf(className))).append(" - ").append(String.valueOf(packageName)).toString();
        // start and end come relative to the evaluated code, so position converts them to a
        // document offset; end - start characters are replaced and the caret goes after the
        // inserted name.
        ICompletionProposal jcompletionProposal = new CompletionProposal(completion, position + start, end - start, completion.length(), JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.class_obj.gif"), displayString, null, null);
        // Same display string overwrites the earlier entry, so duplicates collapse to one
        // proposal.
        proposals.put(displayString, jcompletionProposal);
    }

    public void acceptInterface(char packageName[], char className[], char completionName[], int modifiers, int start, int end, int relevance)
    {
        if(gatherInterfaces)
            acceptClassOrInterface(packageName, className, start, end, true);
    }

    /**
     * isInterface only selects the icon; in this class it is only called with true.
     */
    private void acceptClassOrInterface(char packageName[], char className[], int start, int end, boolean isInterface)
    {
        String completion;
        if(packageName.length == 0)
            completion = String.valueOf(className);
        else
            completion = String.valueOf(Signature.toQualifiedName(new char[][] {
                packageName, className
            }));
        String displayString = (new StringBuffer(String.valueOf(className))).append(" - ").append(String.valueOf(packageName)).toString();
        ICompletionProposal jcompletionProposal = new CompletionProposal(completion, position + start, end - start, completion.length(), JavaUI.getSharedImages().getImage(isInterface ? "org.eclipse.jdt.ui.int_obj.gif" : "org.eclipse.jdt.ui.class_obj.gif"), displayString, null, null);
        proposals.put(displayString, jcompletionProposal);
    }

    public Collection getProposals()
    {
        // Returns the map's values view in key order, not a copy, so it reflects later additions.
        return proposals.values();
    }

    private final Map proposals = new TreeMap();
    private final int position;
    private final boolean allowAbstract;
    /**
     * Not final because the one-argument constructor flips both flags after delegating.
     */
    private boolean gatherClasses;
    private boolean gatherInterfaces;

}
