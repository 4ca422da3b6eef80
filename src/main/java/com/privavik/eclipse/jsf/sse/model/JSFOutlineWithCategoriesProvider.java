package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The JSF outline with categories: the document shows one category per kind of top-level element
 * (always all of them, so an element can be dragged into an empty one), each category shows its
 * elements, and below them the tree is that of the wrapped provider. A category is captioned with
 * its tag name.
 */
public class JSFOutlineWithCategoriesProvider implements IOutlineProvider {

	private static final String[] CATEGORY_TAGS = new String[] {
		JSFTagsUtil.APPLICATION_TAG, JSFTagsUtil.FACTORY_TAG,
		JSFTagsUtil.COMPONENT_TAG, JSFTagsUtil.CONVERTER_TAG,
		JSFTagsUtil.MANAGEDBEAN_TAG, JSFTagsUtil.NAVRULE_TAG,
		JSFTagsUtil.REFERENCEDBEAN_TAG, JSFTagsUtil.RENDERKIT_TAG,
		JSFTagsUtil.LIFECYCLE_TAG, JSFTagsUtil.VALIDATOR_TAG };

	private final IOutlineProvider elementProvider;

	/**
	 * The categories are kept for the document last asked for, so the tree sees the same objects
	 * on every refresh. One adapter, and so one provider, serves a single model.
	 */
	private Document document;
	private Category[] categories;

	public JSFOutlineWithCategoriesProvider(IOutlineProvider elementProvider) {
		this.elementProvider = elementProvider;
	}

	private synchronized Category[] getCategories(Document doc) {
		if (doc != document) {
			categories = new Category[CATEGORY_TAGS.length];
			for (int i = 0; i < CATEGORY_TAGS.length; i++)
				categories[i] = new Category(doc, CATEGORY_TAGS[i], CATEGORY_TAGS[i]);
			document = doc;
		}
		return categories;
	}

	public Object[] getChildren(Object o) {
		if (o instanceof Document)
			return getCategories((Document) o).clone();
		if (o instanceof Category)
			return ((Category) o).getChildren();
		return elementProvider.getChildren(o);
	}

	public Object getParent(Object o) {
		if (o instanceof Category)
			return ((Category) o).getDocument();
		if (o instanceof Node && !(o instanceof Document)) {
			Node node = (Node) o;
			Document doc = node.getOwnerDocument();
			if (node.getParentNode() != null && node.getParentNode() == doc.getDocumentElement()) {
				Category[] cats = getCategories(doc);
				for (int i = 0; i < cats.length; i++) {
					if (cats[i].accepts(node))
						return cats[i];
				}
			}
		}
		return elementProvider.getParent(o);
	}

	public boolean hasChildren(Object o) {
		if (o instanceof Document)
			return true;
		if (o instanceof Category)
			return ((Category) o).hasChildren();
		return elementProvider.hasChildren(o);
	}

	public String getLabelText(JFaceNodeAdapterForJSF adapter, Object o) {
		if (o instanceof Category)
			return ((Category) o).getCaption();
		return elementProvider.getLabelText(adapter, o);
	}

	public Image getLabelImage(Object o) {
		if (o instanceof Category)
			return StdJSFOutlineContentProvider.getImageForTag(((Category) o).getTag());
		return elementProvider.getLabelImage(o);
	}

	public String getNodeName(Object o) {
		if (o instanceof Category)
			return ((Category) o).getTag();
		return elementProvider.getNodeName(o);
	}
}
