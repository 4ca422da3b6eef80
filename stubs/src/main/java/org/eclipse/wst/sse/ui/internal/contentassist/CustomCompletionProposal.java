/*
 * Stand-in for org.eclipse.wst.sse.ui's CustomCompletionProposal (Web Tools structured source
 * editing UI, not served): a completion proposal that replaces a range of the document with a
 * string and puts the caret at a given position inside it.
 */
package org.eclipse.wst.sse.ui.internal.contentassist;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class CustomCompletionProposal implements ICompletionProposal {

	private final String replacementString;
	private final int replacementOffset;
	private final int replacementLength;
	private final int cursorPosition;
	private final Image image;
	private final String displayString;
	private final IContextInformation contextInformation;
	private final String additionalProposalInfo;

	/**
	 * @param cursorPosition the caret position after applying, relative to replacementOffset
	 * @param displayString the text shown in the list; the replacement string when null
	 * @param relevance not read; callers pass Web Tools' ranking of the proposal
	 */
	public CustomCompletionProposal(String replacementString, int replacementOffset, int replacementLength, int cursorPosition, Image image, String displayString, IContextInformation contextInformation, String additionalProposalInfo, int relevance) {
		this.replacementString = replacementString;
		this.replacementOffset = replacementOffset;
		this.replacementLength = replacementLength;
		this.cursorPosition = cursorPosition;
		this.image = image;
		this.displayString = displayString;
		this.contextInformation = contextInformation;
		this.additionalProposalInfo = additionalProposalInfo;
	}

	public void apply(IDocument document) {
		try {
			document.replace(replacementOffset, replacementLength, replacementString);
		} catch (BadLocationException e) {
			// the document changed under the proposal; nothing is inserted
		}
	}

	public Point getSelection(IDocument document) {
		return new Point(replacementOffset + cursorPosition, 0);
	}

	public String getAdditionalProposalInfo() {
		return additionalProposalInfo;
	}

	public String getDisplayString() {
		return displayString != null ? displayString : replacementString;
	}

	public Image getImage() {
		return image;
	}

	public IContextInformation getContextInformation() {
		return contextInformation;
	}
}
