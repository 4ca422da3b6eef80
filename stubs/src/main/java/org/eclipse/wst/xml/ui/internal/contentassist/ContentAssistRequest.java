/*
 * Stand-in for org.eclipse.wst.xml.ui's ContentAssistRequest (Web Tools XML UI, not served): one
 * content assist request in an XML document, built from the DOM node and the document region at
 * the cursor. It carries the text range a proposal replaces, the text typed so far, and collects
 * the proposals.
 */
package org.eclipse.wst.xml.ui.internal.contentassist;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.w3c.dom.Node;

public class ContentAssistRequest {

	private final Node node;
	private final Node parent;
	private final IStructuredDocumentRegion documentRegion;
	private final ITextRegion region;
	private final int replacementBeginPosition;
	private final int replacementLength;
	private final String matchString;
	private final List proposals = new ArrayList();

	/**
	 * @param node the node at the cursor
	 * @param parent the node the proposals go into
	 * @param documentRegion the document region at the cursor
	 * @param completionRegion the text region at the cursor within documentRegion
	 * @param begin the document offset where proposals start replacing
	 * @param length the length of the text proposals replace
	 * @param filter the text typed so far, which proposals must start with
	 */
	public ContentAssistRequest(Node node, Node parent, IStructuredDocumentRegion documentRegion, ITextRegion completionRegion, int begin, int length, String filter) {
		this.node = node;
		this.parent = parent;
		this.documentRegion = documentRegion;
		this.region = completionRegion;
		this.replacementBeginPosition = begin;
		this.replacementLength = length;
		this.matchString = filter;
	}

	public void addProposal(ICompletionProposal proposal) {
		proposals.add(proposal);
	}

	public List getProposals() {
		return proposals;
	}

	public ICompletionProposal[] getCompletionProposals() {
		return (ICompletionProposal[]) proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	public IStructuredDocumentRegion getDocumentRegion() {
		return documentRegion;
	}

	public String getMatchString() {
		return matchString;
	}

	public Node getNode() {
		return node;
	}

	public Node getParent() {
		return parent;
	}

	public int getReplacementBeginPosition() {
		return replacementBeginPosition;
	}

	public int getReplacementLength() {
		return replacementLength;
	}

	/**
	 * The document offset where the text region at the cursor starts, or the replacement begin
	 * position when the request has no region.
	 */
	public int getStartOffset() {
		if (documentRegion != null && region != null)
			return documentRegion.getStartOffset(region);
		return replacementBeginPosition;
	}
}
