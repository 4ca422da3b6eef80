/*
 * Stand-in for org.eclipse.wst.xml.ui's AbstractContentAssistProcessor (Web Tools XML UI, not
 * served): content assist for the XML source of a structured (SSE) model. For the cursor it finds
 * the DOM node and the document region, builds a ContentAssistRequest and hands it to a hook:
 * addTagNameProposals while a tag name is typed (right after '<' or inside the name), and
 * addPCDATAProposal in the text content of an element whose content is text (declared #PCDATA by
 * the grammar, or with no grammar, an element without child elements), and addTagInsertionProposals
 * elsewhere in the content of an element (a blank line between its tags). It also offers the
 * grammar lookups the hooks use, loading the grammars the document names first.
 */
package org.eclipse.wst.xml.ui.internal.contentassist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.internal.contentassist.CustomCompletionProposal;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocumentation;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNamedNodeMap;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNodeList;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.CMDocumentManager;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQuery;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQueryAction;
import org.eclipse.wst.xml.core.internal.contentmodel.modelqueryimpl.CMDocumentLoader;
import org.eclipse.wst.xml.core.internal.contentmodel.util.CMDescriptionBuilder;
import org.eclipse.wst.xml.core.internal.modelquery.ModelQueryUtil;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.core.internal.regions.DOMRegionContext;
import org.eclipse.wst.xml.ui.internal.editor.XMLEditorPluginImageHelper;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class AbstractContentAssistProcessor implements IContentAssistProcessor {

	private static final ICompletionProposal[] NO_PROPOSALS = new ICompletionProposal[0];

	/**
	 * The characters that open content assist by themselves; none unless a subclass sets them.
	 */
	protected char[] completionProposalAutoActivationCharacters = null;

	/**
	 * The viewer of the last computeCompletionProposals call.
	 */
	protected ITextViewer fTextViewer = null;

	private String errorMessage = null;
	private XMLContentModelGenerator contentGenerator;

	/**
	 * Adds the proposals for the text content of the element named nodeName.
	 */
	protected abstract void addPCDATAProposal(String nodeName, ContentAssistRequest contentAssistRequest);

	/**
	 * Adds the proposals for the name of the tag being typed, which becomes the child at
	 * childPosition of the request's parent.
	 */
	protected abstract void addTagNameProposals(ContentAssistRequest contentAssistRequest, int childPosition);

	public ICompletionProposal[] computeCompletionProposals(ITextViewer textViewer, int documentPosition) {
		fTextViewer = textViewer;
		setErrorMessage(null);
		IDocument document = textViewer.getDocument();
		if (!(document instanceof IStructuredDocument))
			return NO_PROPOSALS;
		IStructuredModel model = StructuredModelManager.getModelManager().getExistingModelForRead(document);
		if (model == null)
			return NO_PROPOSALS;
		try {
			if (model instanceof IDOMModel)
				loadGrammars(((IDOMModel) model).getDocument());
			ContentAssistRequest request = computeRequest(model, (IStructuredDocument) document, documentPosition);
			return request != null ? request.getCompletionProposals() : NO_PROPOSALS;
		} finally {
			model.releaseFromRead();
		}
	}

	private ContentAssistRequest computeRequest(IStructuredModel model, IStructuredDocument document, int offset) {
		ContentAssistRequest request = computeTagNameRequest(model, document, offset);
		if (request != null) {
			IStructuredDocumentRegion tag = request.getDocumentRegion();
			addTagNameProposals(request, getChildPosition(request.getParent(), tag.getStartOffset()));
			return request;
		}
		request = computeContentRequest(model, document, offset);
		if (request != null && hasTextContent((Element) request.getParent()))
			addPCDATAProposal(request.getParent().getNodeName(), request);
		else if (request != null)
			addTagInsertionProposals(request, getChildPosition(request.getParent(), offset));
		return request;
	}

	/**
	 * Adds a proposal of the whole tag, '<' included, for each child element the grammar lets the
	 * request's parent take at childPosition.
	 */
	protected void addTagInsertionProposals(ContentAssistRequest contentAssistRequest, int childPosition) {
		Node parent = contentAssistRequest.getParent();
		for (Iterator it = getAvailableChildElementDeclarations((Element) parent, childPosition, ModelQueryAction.INSERT).iterator(); it.hasNext();) {
			CMNode cmnode = (CMNode) it.next();
			if (!(cmnode instanceof CMElementDeclaration))
				continue;
			String name = getRequiredName(parent, cmnode);
			String startTag = "<" + name + getContentGenerator().getStartTagClose(parent, (CMElementDeclaration) cmnode); //$NON-NLS-1$
			String text = startTag.endsWith("/>") ? startTag : startTag + "</" + name + ">"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			contentAssistRequest.addProposal(new CustomCompletionProposal(text, contentAssistRequest.getReplacementBeginPosition(), contentAssistRequest.getReplacementLength(), startTag.length(),
					XMLEditorPluginImageHelper.getInstance().getImage("icons/full/obj16/tag-generic.gif"), name, null, getAdditionalInfo(getCMElementDeclaration(parent), cmnode), 0)); //$NON-NLS-1$
		}
	}

	/**
	 * A request when the cursor is right after '<' or in the name of a start tag.
	 */
	private ContentAssistRequest computeTagNameRequest(IStructuredModel model, IStructuredDocument document, int offset) {
		if (offset == 0)
			return null;
		IStructuredDocumentRegion tag = document.getRegionAtCharacterOffset(offset - 1);
		if (tag == null || !DOMRegionContext.XML_TAG_OPEN.equals(tag.getFirstRegion().getType()))
			return null;
		ITextRegion region = tag.getRegionAtCharacterOffset(offset - 1);
		if (region == null)
			return null;
		int regionStart = tag.getStartOffset(region);
		int regionTextEnd = regionStart + region.getTextLength();
		int begin;
		int length;
		String match;
		if (DOMRegionContext.XML_TAG_OPEN.equals(region.getType()) && offset == regionTextEnd) {
			begin = offset;
			ITextRegion next = getNextRegion(tag, region);
			length = next != null && DOMRegionContext.XML_TAG_NAME.equals(next.getType()) && tag.getStartOffset(next) == offset ? next.getTextLength() : 0;
			match = ""; //$NON-NLS-1$
		} else if (DOMRegionContext.XML_TAG_NAME.equals(region.getType()) && offset <= regionTextEnd) {
			begin = regionStart;
			length = region.getTextLength();
			try {
				match = document.get(regionStart, offset - regionStart);
			} catch (BadLocationException e) {
				return null;
			}
		} else {
			return null;
		}
		// The node of the tag; a lone '<' has no node of its own, and then the enclosing element
		// (or the document) is both the node and the parent of the request.
		IDOMNode node = (IDOMNode) model.getIndexedRegion(tag.getStartOffset());
		if (node == null && model instanceof IDOMModel)
			node = ((IDOMModel) model).getDocument();
		if (node == null)
			return null;
		Node parent;
		if (node.getNodeType() == Node.DOCUMENT_NODE || (node.getNodeType() == Node.ELEMENT_NODE && node.getStartOffset() != tag.getStartOffset()))
			parent = node;
		else
			parent = node.getParentNode();
		if (parent == null)
			return null;
		return new ContentAssistRequest(node, parent, tag, region, begin, length, match);
	}

	private static ITextRegion getNextRegion(IStructuredDocumentRegion documentRegion, ITextRegion region) {
		ITextRegionList regions = documentRegion.getRegions();
		for (int i = 0; i < regions.size() - 1; i++) {
			if (regions.get(i) == region)
				return regions.get(i + 1);
		}
		return null;
	}

	/**
	 * A request when the cursor is in the content of an element.
	 */
	private ContentAssistRequest computeContentRequest(IStructuredModel model, IStructuredDocument document, int offset) {
		IStructuredDocumentRegion documentRegion = document.getRegionAtCharacterOffset(offset);
		if (documentRegion == null)
			documentRegion = document.getLastStructuredDocumentRegion();
		if (documentRegion == null)
			return null;
		IDOMNode node = (IDOMNode) model.getIndexedRegion(offset);
		if (node == null && offset > 0)
			node = (IDOMNode) model.getIndexedRegion(offset - 1);
		if (node == null && model instanceof IDOMModel)
			node = ((IDOMModel) model).getDocument();
		if (node == null)
			return null;

		boolean inContent = node.getNodeType() == Node.TEXT_NODE || DOMRegionContext.XML_CONTENT.equals(documentRegion.getFirstRegion().getType()) || documentRegion.getStartOffset() == offset;
		if (!inContent)
			return null;

		Node container;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			IStructuredDocumentRegion start = node.getStartStructuredDocumentRegion();
			IStructuredDocumentRegion end = node.getEndStructuredDocumentRegion();
			boolean insideElement = start != null && start.getEndOffset() <= offset && (end == null || offset <= end.getStartOffset());
			container = insideElement ? node : node.getParentNode();
		} else if (node.getNodeType() == Node.DOCUMENT_NODE) {
			container = node;
		} else {
			container = node.getParentNode();
		}
		if (container == null || container.getNodeType() != Node.ELEMENT_NODE)
			return null;

		ITextRegion region = documentRegion.getRegionAtCharacterOffset(offset);
		if (region == null)
			region = documentRegion.getLastRegion();
		return new ContentAssistRequest(node, container, documentRegion, region, offset, 0, ""); //$NON-NLS-1$
	}

	private boolean hasTextContent(Element element) {
		CMElementDeclaration declaration = getCMElementDeclaration(element);
		if (declaration != null)
			return declaration.getContentType() == CMElementDeclaration.PCDATA;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE)
				return false;
		}
		return true;
	}

	/**
	 * The index a child starting at offset has (or gets) among the parent's child nodes.
	 */
	private static int getChildPosition(Node parent, int offset) {
		int position = 0;
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof IDOMNode && ((IDOMNode) child).getStartOffset() >= offset)
				break;
			position++;
		}
		return position;
	}

	/**
	 * Loads the grammars the document names (its DOCTYPE, schema locations), as Web Tools' XML
	 * UI has a DOM observer do in the background; here they are loaded at once, so the first
	 * request already has them. Loaded grammars are kept in the model query's cache.
	 */
	private static void loadGrammars(Document document) {
		ModelQuery modelQuery = ModelQueryUtil.getModelQuery(document);
		CMDocumentManager manager = modelQuery != null ? modelQuery.getCMDocumentManager() : null;
		if (manager == null)
			return;
		boolean async = manager.getPropertyEnabled(CMDocumentManager.PROPERTY_ASYNC_LOAD);
		manager.setPropertyEnabled(CMDocumentManager.PROPERTY_ASYNC_LOAD, false);
		try {
			new CMDocumentLoader(document, modelQuery).loadCMDocuments();
		} finally {
			manager.setPropertyEnabled(CMDocumentManager.PROPERTY_ASYNC_LOAD, async);
		}
	}

	private static ModelQuery getModelQuery(Node node) {
		Document document = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
		return document != null ? ModelQueryUtil.getModelQuery(document) : null;
	}

	/**
	 * The grammar declaration of an element, or null (no grammar, or not an element).
	 */
	protected CMElementDeclaration getCMElementDeclaration(Node node) {
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
			return null;
		ModelQuery modelQuery = getModelQuery(node);
		return modelQuery != null ? modelQuery.getCMElementDeclaration((Element) node) : null;
	}

	/**
	 * The declarations (CMNode) of the children the grammar lets the parent take at
	 * childPosition, through actions of the given kind (ModelQueryAction.INSERT etc.).
	 */
	protected List getAvailableChildElementDeclarations(Element parent, int childPosition, int kindOfAction) {
		List result = new ArrayList();
		ModelQuery modelQuery = getModelQuery(parent);
		CMElementDeclaration declaration = getCMElementDeclaration(parent);
		if (modelQuery == null || declaration == null)
			return result;
		List actions = new ArrayList();
		modelQuery.getInsertActions(parent, declaration, childPosition, ModelQuery.INCLUDE_CHILD_NODES, ModelQuery.VALIDITY_NONE, actions);
		for (Iterator it = actions.iterator(); it.hasNext();) {
			ModelQueryAction action = (ModelQueryAction) it.next();
			if (action.getKind() != kindOfAction)
				continue;
			if (childPosition >= 0 && (childPosition < action.getStartIndex() || childPosition > action.getEndIndex()))
				continue;
			if (!result.contains(action.getCMNode()))
				result.add(action.getCMNode());
		}
		return result;
	}

	/**
	 * The declarations the document's root element may take: the one named by the DOCTYPE, or,
	 * without a DOCTYPE, every global element of the grammar. Empty once the document has a root
	 * element.
	 */
	protected List getAvailableRootChildren(Document document, int childIndex) {
		List result = new ArrayList();
		if (document.getDocumentElement() != null)
			return result;
		ModelQuery modelQuery = getModelQuery(document);
		CMDocument cmDocument = modelQuery != null ? modelQuery.getCorrespondingCMDocument(document) : null;
		if (cmDocument == null)
			return result;
		CMNamedNodeMap elements = cmDocument.getElements();
		DocumentType docType = document.getDoctype();
		if (docType != null && docType.getName() != null) {
			CMNode root = elements.getNamedItem(docType.getName());
			if (root != null)
				result.add(root);
		} else {
			for (int i = 0; i < elements.getLength(); i++)
				result.add(elements.item(i));
		}
		return result;
	}

	/**
	 * The name to write for a declaration in a parent or owner node.
	 */
	protected String getRequiredName(Node parentOrOwner, CMNode cmnode) {
		if (cmnode == null || parentOrOwner == null)
			return ""; //$NON-NLS-1$
		return cmnode.getNodeName();
	}

	/**
	 * The documentation of a declaration from its grammar, or for an element without
	 * documentation a description of its content model. Null when there is neither.
	 */
	protected String getAdditionalInfo(CMElementDeclaration parentType, CMNode node) {
		if (node == null)
			return null;
		StringBuffer info = new StringBuffer();
		if (node.supports("documentation")) { //$NON-NLS-1$
			CMNodeList documentation = (CMNodeList) node.getProperty("documentation"); //$NON-NLS-1$
			for (int i = 0; documentation != null && i < documentation.getLength(); i++) {
				String value = ((CMDocumentation) documentation.item(i)).getValue();
				if (value != null && value.trim().length() > 0) {
					if (info.length() > 0)
						info.append("\n"); //$NON-NLS-1$
					info.append(value.trim());
				}
			}
		}
		if (info.length() == 0 && node.getNodeType() == CMNode.ELEMENT_DECLARATION) {
			String description = new CMDescriptionBuilder().buildDescription(node);
			if (description != null && description.length() > 0)
				info.append("Content Model : ").append(description); //$NON-NLS-1$
		}
		return info.length() > 0 ? info.toString() : null;
	}

	/**
	 * Whether the text typed in a tag was split by the parser into the tag name and attribute
	 * names that together spell the declaration's name (for example "h:" followed by "form").
	 */
	protected boolean attributeInList(IDOMNode node, Node parent, CMNode cmnode) {
		if (node == null || parent == null || cmnode == null)
			return false;
		String name = getRequiredName(parent, cmnode);
		NamedNodeMap attributes = node.getAttributes();
		if (attributes == null)
			return false;
		for (int i = 0; i < attributes.getLength(); i++) {
			String typed = node.getNodeName() + attributes.item(i).getNodeName();
			if (typed.length() > 0 && name.startsWith(typed))
				return true;
		}
		return false;
	}

	/**
	 * Case-insensitive prefix test; true when either string is null.
	 */
	protected boolean beginsWith(String aString, String prefix) {
		if (aString == null || prefix == null)
			return true;
		return aString.toLowerCase().startsWith(prefix.toLowerCase());
	}

	protected XMLContentModelGenerator getContentGenerator() {
		if (contentGenerator == null)
			contentGenerator = new XMLContentModelGenerator();
		return contentGenerator;
	}

	/**
	 * Sets the message the content assistant shows when there are no proposals.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return completionProposalAutoActivationCharacters;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
