/*
 * Acts as a pseudo node that groups every element with one tag name in a DOM document for the
 * outline. It has no text range of its own: each offset and length is 0 and contains is always
 * false. Its children are recomputed from the document on each call.
 */
package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;

import org.eclipse.wst.sse.core.internal.model.FactoryRegistry;
import org.eclipse.wst.sse.core.internal.provisional.AbstractNotifier;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Category extends AbstractNotifier implements IndexedRegion {
	
	private final String caption;
	private final Document document;
	private final String tag;
	
	public Category(Document document, String tag, String caption) {
		this.document = document;
		this.tag = tag;
		this.caption = caption;
	}

	
	public boolean contains(int position) {
		return false;
	}
	
	public String getCaption() {
		return caption;
	}
	
	/**
	 * getElementsByTagName searches all descendants of the root in document order, not only its
	 * direct children, so nested elements with the same tag are included; a document without a
	 * root element yields an empty array.
	 */
	public Object[] getChildren() {
		Element root = document.getDocumentElement();
		if (root == null) return new Object[0];
		NodeList list = root.getElementsByTagName(tag);
		Object[] items = new Object[list.getLength()];
		for (int i = 0; i < list.getLength(); i++) {
			items[i] = list.item(i);
		}
		return items;
	}
	
	public Object getDocument() {
		return document;
	}
	
	public Node getDocumentElement() {
		return document.getDocumentElement();
	}
	
	public int getLength() {
		return 0;
	}
	
	public int getEndOffset() {
		return 0;
	}
	
	public FactoryRegistry getFactoryRegistry() {
		// Assumes the document is an IDOMNode; any other Document implementation throws
		// ClassCastException here.
		return ((IDOMNode)document).getModel().getFactoryRegistry();
	}
	
	public int getStartOffset() {
		return 0;
	}
	
	public String getTag() {
		return tag;
	}
	
	public boolean hasChildren() {
		// Builds the child array to decide emptiness, so it always agrees with getChildren.
		return getChildren().length != 0;
	}
	
	public boolean accepts(Node node) {
		return node.getNodeName().equals(tag);
	}
	
	public int getType() {
		// Maps the tag to its JSFTagsUtil type constant, for example "managed-bean" to
		// MANAGEDBEAN_TAG_TYPE; an unlisted tag gives -1.
		if ("application".equals(tag)) return JSFTagsUtil.APPLICATION_TAG_TYPE; //$NON-NLS-1$
		if ("component".equals(tag)) return JSFTagsUtil.COMPONENT_TAG_TYPE; //$NON-NLS-1$
		if ("converter".equals(tag)) return JSFTagsUtil.CONVERTER_TAG_TYPE; //$NON-NLS-1$
		if ("factory".equals(tag)) return JSFTagsUtil.FACTORY_TAG_TYPE; //$NON-NLS-1$
		if ("lifecycle".equals(tag)) return JSFTagsUtil.LIFECYCLE_TAG_TYPE; //$NON-NLS-1$
		if ("managed-bean".equals(tag)) return JSFTagsUtil.MANAGEDBEAN_TAG_TYPE; //$NON-NLS-1$
		if ("navigation-rule".equals(tag)) return JSFTagsUtil.NAVRULE_TAG_TYPE; //$NON-NLS-1$
		if ("referenced-bean".equals(tag)) return JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE; //$NON-NLS-1$
		if ("render-kit".equals(tag)) return JSFTagsUtil.RENDERKIT_TAG_TYPE; //$NON-NLS-1$
		if ("validator".equals(tag)) return JSFTagsUtil.VALIDATOR_TAG_TYPE; //$NON-NLS-1$
		return -1;		
	}

}
