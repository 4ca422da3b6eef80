/*
 * Supplies content assist for a JSF configuration XML editor on top of the XML content-assist base
 * class. For text content, addPCDATAProposal works out the text value, where it starts in the
 * document and where the caret sits inside it, then routes by element name: class-name elements go
 * to Java code completion through AssistUtils with an evaluation context cached per web project,
 * resource-location elements get files and folders under the project's web root, and
 * managed-bean-scope gets the fixed scope names. Tag-name proposals prefer a matching JSF template
 * over a generic tag proposal. The error field is cleared at the start of each
 * computeCompletionProposals call and shown in the status bar if a step set it.
 */
package com.privavik.eclipse.jsf.contentassist;

import com.privavik.eclipse.core.portability.ResourceHandler;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.wizards.IWizardStrings;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.eval.IEvaluationContext;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.templates.TemplateCompletionProcessor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.sse.core.internal.model.ModelManagerImpl;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.ui.internal.contentassist.CustomCompletionProposal;
import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQueryAction;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.core.internal.regions.DOMRegionContext;
import org.eclipse.wst.xml.ui.internal.contentassist.AbstractContentAssistProcessor;
import org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest;
import org.eclipse.wst.xml.ui.internal.editor.XMLEditorPluginImageHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class JSFAssistProcessor extends AbstractContentAssistProcessor {
	
	/**
	 * Shared workbench images for resource proposals, chosen by whether the resource is a
	 * container.
	 */
	private static final Image FILE_IMAGE= PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE);;
	private static final Image FOLDER_IMAGE= PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER);

	public JSFAssistProcessor() {
		// Typing any of these four characters opens content assist automatically, so it also
		// reappears while typing dotted class names and slash-separated resource paths.
		completionProposalAutoActivationCharacters= new char[]{'<', '>','.','/'};
	}
	
	/*
	 * @see org.eclipse.wst.xml.ui.internal.contentassist.AbstractContentAssistProcessor#addPCDATAProposal(java.lang.String, org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest)
	 */
	protected void addPCDATAProposal(final String nodeName, final ContentAssistRequest request) {
		//it can be a normal text-node.
		String nodeValue;
		//document offset where the node value starts
		int regionStart;
		//caret offset within the node value
		int replacementBeginPosition;
		// For a text node the replacement offset is made relative to the region start so it
		// indexes into nodeValue; a region starting at 100 with the caret at 106 gives position 6.
		if (request.getNode() instanceof Text) {
			regionStart = request.getDocumentRegion().getStart();
			replacementBeginPosition = request.getReplacementBeginPosition() - regionStart; 
			nodeValue = request.getNode().getNodeValue();
		} else {
			//the text must have no tag, then point to the prefix region
			IStructuredDocumentRegion flatNode = request.getDocumentRegion().getPrevious();
			// If the previous region is content, its whole text is the value and the caret is
			// taken as its end; otherwise nothing is typed yet and the empty value starts right
			// after that region.
			if (flatNode.getFirstRegion().getType().equals(DOMRegionContext.XML_CONTENT)) {
					regionStart = flatNode.getStart();
					nodeValue = flatNode.getText();
					replacementBeginPosition =  nodeValue.length();
			} else {
					regionStart = flatNode.getEnd();
					nodeValue = ""; //$NON-NLS-1$
					replacementBeginPosition = 0;
			}
		}
		// Class-name elements need at least one typed character; with an empty value only the
		// error message is set and no proposals are added.
		if (JSFTagsUtil.isClassnameTag(nodeName)) {
			if (Util.isNullOrEmpty(nodeValue))
				error= Messages.JSFAssistProcessor_error_no_letters_for_CA;
			else {
				// Without a web project the method falls through and adds nothing.
				IWebProject webproject= getWebProject(request);
				if (webproject != null) {
					final int elementOffset = replacementBeginPosition;
					final int replaceStart= regionStart;
					// replaceStart is the document offset where the value begins, so an accepted
					// class name replaces the whole value rather than only the part before the
					// caret.
					final Collection proposals= AssistUtils.addClassnames(nodeValue, elementOffset, replaceStart, JSFTagsUtil.canBeAbstract(nodeName), getEvaluationContext(webproject));
					for (final Iterator I= proposals.iterator(); I.hasNext();)
						request.addProposal((ICompletionProposal) I.next());
					return;
				}
			}
		} else {
			// For other elements the replaced range is the value without surrounding whitespace; a
			// value "  ab " starting at 50 gives replaceStart 52 and replaceEnd 54, and an
			// all-whitespace value collapses to an empty range at the request's start offset.
			String trimmedValue = nodeValue.trim();
			int replaceStart;
			int replaceEnd;
			if (trimmedValue.length() == 0) {
				replaceStart = replaceEnd = request.getStartOffset();
			} else {
				replaceStart = regionStart + nodeValue.indexOf(trimmedValue);
				replaceEnd = replaceStart + trimmedValue.length();
			}
			// Only the text before the caret, trimmed, filters the proposals; with value " /pa"
			// and the caret at 4 the prefix is "/pa".
			String prefix = nodeValue.substring(0,replacementBeginPosition).trim();
			if (JSFTagsUtil.isResourceLocationTag(nodeName)) {
				addResources( prefix, request, replaceStart, replaceEnd );
			} else if ( "managed-bean-scope".equals( nodeName ) ) {
				addScopes( prefix, request, replaceStart, replaceEnd );
			}
		}
	}

	/**
	 * An empty prefix lists every direct member of the web root; otherwise the last path segment
	 * is a case-insensitive mask and the earlier segments pick the folder to search.
	 */
	private void addResources( String s, ContentAssistRequest request, int replaceStart, int replaceEnd ) {
		IWebProject wproject= getWebProject( request );
		if( wproject != null ) {
			try {
				IContainer root = wproject.getProject().getFolder( wproject.getWebRootPath() );
				String trimmed = s.trim();
				if ( trimmed.length() == 0 ) {
					IResource[] children = root.members(); 
					for( int i=0; i < children.length; i++ ) {
						request.addProposal(createResourceProposal( replaceStart, replaceEnd, children[i], root, 0 ) );
					}
					return;
				}				
				// Leading whitespace is skipped so the path parses from its first real character.
				int wsPrefixOffset = s.indexOf( trimmed ); 
				String relative = s.substring( wsPrefixOffset );
				IPath p = new Path( relative );
				p.makeRelative();
				// For "pages/ind" the mask is "ind" and the folder searched is "pages" under the
				// web root; a single segment such as "ind" searches the web root itself.
				String mask = p.segmentCount() > 0 ? p.lastSegment().toLowerCase() : ""; //$NON-NLS-1$
				IContainer p_root = p.segmentCount() > 1 ? root.getFolder( p.removeLastSegments( 1 ) ) : root;
				// A folder that does not exist yields no proposals.
				if ( p_root != null && p_root.exists() ) {
					IResource[] children = p_root.members();					
					for( int i=0; i < children.length; i++ ) {
						IResource child = children[ i ];
						//do case-insensitive compare for the mask
						if ( child.getName().toLowerCase().startsWith( mask ) ) {
							// When a folder's name equals the mask exactly, its members are
							// proposed in place of the folder, so typing a full folder name steps
							// straight into it.
							if ( (child instanceof IContainer) && child.getName().equalsIgnoreCase( mask ) ) {
								//an exact hit on a folder unrolls the folder
								IResource[] members = ((IContainer)child).members();
								for( int q=0; q < members.length; q++ ) {
									request.addProposal( 
										createResourceProposal( 
											replaceStart, replaceEnd, members[ q ], root, 
											s.length() + wsPrefixOffset ) );
								}
								continue;
							}
							request.addProposal(
								createResourceProposal(
										replaceStart, replaceEnd, child, root, 
										s.length() + wsPrefixOffset ) );   
						}
					}	
				}
			} catch( CoreException _e ) {
				// A failing members() call is logged, and proposals added before the failure stay
				// in the request.
				JSFCore.getDefault().log( _e );
			}
		}
	}
	
	/**
	 * Each scope name starting with the prefix is proposed, case-sensitively; an empty prefix
	 * matches all of them.
	 */
	private void addScopes( String s, ContentAssistRequest request, int replaceStart, int replaceEnd ) {
		for( int i=0; i < IWizardStrings.MANAGED_BEAN_SCOPES.length; i++ ) {
			String sc = IWizardStrings.MANAGED_BEAN_SCOPES[ i ];
			if ( sc.startsWith( s ) ) {
				// The replacement spans replaceStart to replaceEnd and the caret ends just after
				// the inserted scope name.
				request.addProposal(
					new CompletionProposal( 
							sc,
							replaceStart, replaceEnd - replaceStart,
							sc.length() 
					) );
			}
		}			
	}

	private static PathCompletionProposal createResourceProposal( int replaceStart, int replaceEnd, 
			IResource child, IContainer root, int prefixLength ) {
		// The proposal text is the resource path relative to the web root, made absolute;
		// project-relative "WebContent/pages/a.jsp" under root "WebContent" becomes
		// "/pages/a.jsp", and the display string drops the leading slash.
		IPath r = child.getProjectRelativePath().removeFirstSegments( root.getProjectRelativePath().segmentCount() ).makeAbsolute();
		String s = r.toString();
		// The final proposal flag is true only for files, and the icon follows the same test.
		boolean isFolder = child instanceof IContainer;
		Image image = isFolder ? FOLDER_IMAGE : FILE_IMAGE; 
		return new PathCompletionProposal( 
				s, replaceStart, replaceEnd - replaceStart, 
				image, s.substring( 1 ), null, null, !isFolder );
	}

	/**
	 * Returns the web project for the file currently being edited
	 * @param info the content assist request
	 * @return the web project, or <code>null</code> if no model is loaded for the document
	 */
	private static IWebProject getWebProject( ContentAssistRequest info ) {
		IStructuredDocument document = info.getDocumentRegion().getParentDocument();
		// The model is taken for read only to get its base location, whose first segment names the
		// project; the finally block releases the read reference even if the project lookup
		// throws.
		IStructuredModel model = ModelManagerImpl.getInstance().getExistingModelForRead( document );
		if ( model != null ) {
			try {
				IPath p = new Path( model.getBaseLocation() );
				return J2EECore.getDefault().getWebProject( p.segment( 0 ) );
			} finally {
				model.releaseFromRead();
			}
		}
		return null;		
	}
		
	private IEvaluationContext getEvaluationContext(IWebProject webProject) {
		// The context is rebuilt whenever a different project object is passed, so class proposals
		// always come from the project of the file being edited.
		if (evaluationContext == null || webProject != prevProject) {
			evaluationContext = webProject.getJavaProject().newEvaluationContext();
			prevProject = webProject;
		}
		return evaluationContext;
	}
	
	/*
	 * @see org.eclipse.wst.xml.ui.internal.contentassist.AbstractContentAssistProcessor#addTagNameProposals(org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest, int)
	 */
	protected void addTagNameProposals(ContentAssistRequest contentAssistRequest, int childPosition) {
		Node parentNode = contentAssistRequest.getParent();
		IDOMNode node = (IDOMNode) contentAssistRequest.getNode();
		String parentName = null;
		String error = null;
		String matchString = contentAssistRequest.getMatchString();
		if (parentNode.getNodeType() == Node.ELEMENT_NODE) {
			CMNode elementDecl = null;
			Element parentElement = (Element) parentNode;
			parentName = parentElement.getNodeName();
			List decls = getAvailableChildElementDeclarations(parentElement, childPosition, ModelQueryAction.INSERT);
			Iterator childElements = decls.iterator();

			// Leading whitespace and '<' characters are stripped so "  <man" filters as "man".
			while (matchString.length() > 0  && ((Character.isWhitespace(matchString.charAt(0)) || beginsWith(matchString, "<"))))//$NON-NLS-1$
				matchString = matchString.substring(1);

			// No allowed child elements prepares the "8concat" message, shown only if no proposal
			// gets added.
			if (!childElements.hasNext()) {
				error = ResourceHandler.getString("8concat", new Object[] { parentName }); //$NON-NLS-1$          	
			}
			String replacementString;
			int cursorPosition = 0;
			while (childElements.hasNext()) {

				elementDecl = (CMNode) childElements.next();

				if (elementDecl != null) {
					replacementString = null;
					cursorPosition = 0;

					// When the node already has attributes from the declaration's list, or its
					// first region is ended, the tag is already written, so only the name is
					// proposed.
					if (((node != null) && (node.getAttributes() != null) && (node.getAttributes().getLength() > 0) && attributeInList(node, parentNode, elementDecl)) || ((node.getNodeType() != Node.TEXT_NODE) && node.getFirstStructuredDocumentRegion().isEnded())) {

						// we're currently inside the node already
						// just suggest the tag name, but don't close, etc.
						replacementString = getRequiredName(parentNode, elementDecl);
						cursorPosition = replacementString.length();
					} else {
						replacementString = getRequiredName(parentNode, elementDecl);
						cursorPosition = replacementString.length();

						if (elementDecl instanceof CMElementDeclaration) {
							CMElementDeclaration elem = (CMElementDeclaration) elementDecl;
							// An element declared EMPTY gets the generator's start-tag close;
							// others get a matching end tag with the caret just after the start
							// tag's '>', so "managed-bean" becomes "managed-bean></managed-bean>"
							// with cursor 13.
							if (elem.getContentType() == CMElementDeclaration.EMPTY) {
								// generate a simple tag
								replacementString += getContentGenerator().getStartTagClose(parentNode, elem);
								cursorPosition = replacementString.length();
							} else {
								// generate a start and an end tag
								cursorPosition = replacementString.length() + 1;
								replacementString += "></" + getRequiredName(parentNode, elementDecl) + ">"; //$NON-NLS-1$ //$NON-NLS-2$								
							}
						}
					}

					// Matching uses the start of the replacement, so generated closing text does
					// not affect the filter.
					if (beginsWith(replacementString, matchString)) {
						createElementProposal(contentAssistRequest, parentNode, elementDecl, replacementString, cursorPosition);
					}
				}
			}
			// When nothing was proposed, the missing-declaration message wins, then a no-match
			// message naming the typed text, then a generic message naming the parent.
			if (contentAssistRequest.getProposals().size() == 0) {
				if (error != null) {
					// Display an error message in the status bar
					setErrorMessage(error); 
				} else if(contentAssistRequest.getMatchString() != null && contentAssistRequest.getMatchString().length() > 0) {
					setErrorMessage(ResourceHandler.getString("27concat", new Object[] { parentName, contentAssistRequest.getMatchString()})); //$NON-NLS-1$          	
				} else {
					setErrorMessage(ResourceHandler.getString("28concat", new Object[] { parentName }));  //$NON-NLS-1$
				}
			}
   
		} else if (parentNode.getNodeType() == Node.DOCUMENT_NODE) {
			// Under the document node, root element candidates get the same tag generation but are
			// filtered before it and built directly as generic proposals, without a template
			// lookup.
			List children = getAvailableRootChildren((Document) parentNode, childPosition);
			for (int i = 0; i < children.size(); i++) {
				CMNode n = (CMNode) children.get(i);
				if (n != null) {
					String replacementString = null;
					int cursorPosition = 0;
					replacementString = getRequiredName(parentNode, n);
					if (beginsWith(replacementString, matchString)) {
						if (((node != null) && (node.getAttributes() != null) && (node.getAttributes().getLength() > 0)) || ((node.getNodeType() != Node.TEXT_NODE) && node.getFirstStructuredDocumentRegion().isEnded())) {
							// just suggest the tag name
							cursorPosition = replacementString.length();
						} else {
							cursorPosition = replacementString.length();
							if (n instanceof CMElementDeclaration) {
								CMElementDeclaration elem = (CMElementDeclaration) n;
								if (elem.getContentType() == CMElementDeclaration.EMPTY) {
									// generate a simple tag
									replacementString += getContentGenerator().getStartTagClose(parentNode, elem);
									cursorPosition = replacementString.length();
								} else {
									// generate a start and an end tag
									cursorPosition = replacementString.length() + 1;
									replacementString += "></" + getRequiredName(parentNode, elem) + ">"; //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
						}
						// No parent declaration is passed here since the document node has none.
						String additionalInfo = getAdditionalInfo(null, n);

						ICompletionProposal enumProposal = new CustomCompletionProposal(replacementString, contentAssistRequest.getReplacementBeginPosition(),
                        contentAssistRequest.getReplacementLength(), cursorPosition, XMLEditorPluginImageHelper.getInstance().getImage("icons/full/obj16/tag-generic.gif"), getRequiredName(parentNode, n), //$NON-NLS-1$
                        null, // context information
                        additionalInfo, // description
                        1200); // relevance

						contentAssistRequest.addProposal(enumProposal);
					}
				}
			}
		}
	}


	/*
	 * @see org.eclipse.wst.sse.ui.internal.contentassist.StructuredContentAssistProcessor#computeCompletionProposals(ITextViewer, int)
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int documentPosition) {
		// Cleared before the base class runs so a message from an earlier request is not shown
		// again; addPCDATAProposal may set it during the call below.
		error= null;
		final ICompletionProposal[] proposals= super.computeCompletionProposals(viewer, documentPosition);
		if (error != null) {
		    // Display an error message in the status bar
			setErrorMessage(error); 
		}	
		return proposals;
	}
	
	/**
	 * Adds the matching template proposal, or a generic tag proposal if no template matches.
	 */
	private void createElementProposal(ContentAssistRequest contentAssistRequest, Node parentNode, CMNode elementDecl, String replacementString, int cursorPosition) {
		//look for a JSF template, start tag only
		ICompletionProposal[] templateProposals= getTopLevelTemplates().computeCompletionProposals(fTextViewer, contentAssistRequest.getReplacementBeginPosition());
		// A template whose display string equals the element's required name is added instead of
		// the generic proposal; the first such match wins.
		for (int i= 0; i < templateProposals.length; i++) {
			ICompletionProposal proposal= templateProposals[i];
			//template matches?
			if (proposal.getDisplayString().equals(getRequiredName(parentNode, elementDecl))) {
				contentAssistRequest.addProposal(proposal);
				//skip generic tag-based proposal
				return;
			}
		}
		
		// Without a matching template, a generic tag proposal is added with relevance 1200.
		String additionalInfo = getAdditionalInfo(getCMElementDeclaration(parentNode), elementDecl);
		ICompletionProposal enumProposal = new CustomCompletionProposal(replacementString, contentAssistRequest.getReplacementBeginPosition(), contentAssistRequest.getReplacementLength(), cursorPosition, XMLEditorPluginImageHelper.getInstance().getImage("icons/full/obj16/tag-generic.gif"), getRequiredName(parentNode, elementDecl), //$NON-NLS-1$
				null, // context information
				additionalInfo, // description
				1200); // relevance
		contentAssistRequest.addProposal(enumProposal);

	}
	
	/**
	 * Returns the top level templates
	 * @return the template completion processor, created on first use
	 */
	private TemplateCompletionProcessor getTopLevelTemplates() {
		// Created on first use and reused for every later request on this processor.
		if (templateCompletionProcessor == null) {
			templateCompletionProcessor= new JSFTemplateCompletionProcessor();
		}
		return templateCompletionProcessor;
	}
	
	/**
	 * The error message.
	 */
	private String error= null;
	/**
	 * The evaluation context used to compute completion proposals.
	 */
	private IEvaluationContext evaluationContext;
	/**
	 * The web project related to the last {@link #evaluationContext}.
	 */
	private IWebProject prevProject;
	/**
	 * Template completion processor.
	 */
	private TemplateCompletionProcessor templateCompletionProcessor;
	
}
