package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.facesmodel.DigesterEditConfigUnmarshaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The JSF outline: the document shows the top-level elements of faces-config (application,
 * managed-bean, navigation-rule, ...), and those show the nested objects that have their own
 * editing wizard (managed-property, navigation-case, renderer, attribute, property). An element is
 * labelled by its identifying child, such as the managed-bean-name of a managed bean, and shown
 * with its JSF icon.
 */
public class StdJSFOutlineContentProvider implements IOutlineProvider {

	private static final Object[] NO_CHILDREN = new Object[0];

	/**
	 * Nested objects shown below their parent element.
	 */
	private static final String[] NESTED_TAGS = new String[] {
		JSFTagsUtil.MANAGEDPROPERTY_TAG, JSFTagsUtil.NAVIGATION_CASE_TAG,
		JSFTagsUtil.RENDER_TAG, JSFTagsUtil.ATTRIBUTE_TAG,
		JSFTagsUtil.PROPERTY_TAG };

	/**
	 * For each tag, the children whose text names the element, in order of preference.
	 */
	private static final Map NAME_TAGS = new HashMap();

	/**
	 * For each tag, the key of its icon in JSFImages.
	 */
	private static final Map ICONS = new HashMap();

	static {
		NAME_TAGS.put(JSFTagsUtil.MANAGEDBEAN_TAG, new String[] { JSFTagsUtil.MANAGEDBEANNAME_TAG });
		NAME_TAGS.put(JSFTagsUtil.REFERENCEDBEAN_TAG, new String[] { JSFTagsUtil.REFERENCEDBEANNAME_TAG });
		NAME_TAGS.put(JSFTagsUtil.NAVRULE_TAG, new String[] { JSFTagsUtil.FROMVIEWID_TAG });
		NAME_TAGS.put(JSFTagsUtil.NAVIGATION_CASE_TAG, new String[] {
				JSFTagsUtil.FROMOUTCOME_TAG, JSFTagsUtil.FROMACTION_TAG, JSFTagsUtil.TOVIEWID_TAG });
		NAME_TAGS.put(JSFTagsUtil.COMPONENT_TAG, new String[] { JSFTagsUtil.COMPONENTTYPE_TAG });
		NAME_TAGS.put(JSFTagsUtil.CONVERTER_TAG, new String[] {
				JSFTagsUtil.CONVERTERID_TAG, JSFTagsUtil.CONVERTERFORCLASS_TAG });
		NAME_TAGS.put(JSFTagsUtil.VALIDATOR_TAG, new String[] { JSFTagsUtil.VALIDATORID_TAG });
		NAME_TAGS.put(JSFTagsUtil.RENDERKIT_TAG, new String[] { JSFTagsUtil.RENDERKITID_TAG });
		NAME_TAGS.put(JSFTagsUtil.RENDER_TAG, new String[] { JSFTagsUtil.RENDERERTYPE_TAG });
		NAME_TAGS.put(JSFTagsUtil.ATTRIBUTE_TAG, new String[] { JSFTagsUtil.ATTRIBUTENAME_TAG });
		NAME_TAGS.put(JSFTagsUtil.PROPERTY_TAG, new String[] { JSFTagsUtil.PROPERTYNAME_TAG });
		NAME_TAGS.put(JSFTagsUtil.MANAGEDPROPERTY_TAG, new String[] { JSFTagsUtil.PROPERTYNAME_TAG });

		ICONS.put(JSFTagsUtil.APPLICATION_TAG, JSFImages.APPLICATION_ICON);
		ICONS.put(JSFTagsUtil.FACTORY_TAG, JSFImages.FACTORY_ICON);
		ICONS.put(JSFTagsUtil.COMPONENT_TAG, JSFImages.COMPONENT_ICON);
		ICONS.put(JSFTagsUtil.CONVERTER_TAG, JSFImages.CONVERTER_ICON);
		ICONS.put(JSFTagsUtil.MANAGEDBEAN_TAG, JSFImages.MANAGEDBEAN_ICON);
		ICONS.put(JSFTagsUtil.NAVRULE_TAG, JSFImages.NAVRULE_ICON);
		ICONS.put(JSFTagsUtil.REFERENCEDBEAN_TAG, JSFImages.REFERENCEDBEAN_ICON);
		ICONS.put(JSFTagsUtil.RENDERKIT_TAG, JSFImages.RENDERKIT_ICON);
		ICONS.put(JSFTagsUtil.LIFECYCLE_TAG, JSFImages.LIFECYCLE_ICON);
		ICONS.put(JSFTagsUtil.VALIDATOR_TAG, JSFImages.VALIDATION_ICON);
		ICONS.put(JSFTagsUtil.MANAGEDPROPERTY_TAG, JSFImages.PROPERTY_ICON);
		ICONS.put(JSFTagsUtil.PROPERTY_TAG, JSFImages.PROPERTY_ICON);
		ICONS.put(JSFTagsUtil.ATTRIBUTE_TAG, JSFImages.ATTRIBUTE_ICON);
		ICONS.put(JSFTagsUtil.NAVIGATION_CASE_TAG, JSFImages.NAVCASE_ICON);
	}

	public Object[] getChildren(Object o) {
		if (o instanceof Document) {
			Element root = ((Document) o).getDocumentElement();
			if (root == null)
				return NO_CHILDREN;
			List children = new ArrayList();
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& JSFTagsUtil.isTopLevelTag(child)
						&& JSFTagsUtil.getTagType(child) != JSFTagsUtil.FACESCONFIG_TAG_TYPE)
					children.add(child);
			}
			return children.toArray();
		}
		if (o instanceof Element) {
			List children = new ArrayList();
			for (Node child = ((Element) o).getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& isNestedTag(child.getNodeName()))
					children.add(child);
			}
			return children.toArray();
		}
		return NO_CHILDREN;
	}

	/**
	 * The faces-config element is not shown, so the top-level elements belong to the document.
	 */
	public Object getParent(Object o) {
		if (!(o instanceof Node) || o instanceof Document)
			return null;
		Node parent = ((Node) o).getParentNode();
		if (parent != null && parent == ((Node) o).getOwnerDocument().getDocumentElement())
			return parent.getOwnerDocument();
		return parent;
	}

	public boolean hasChildren(Object o) {
		return getChildren(o).length > 0;
	}

	/**
	 * The text of the element's identifying child, or the plain XML label when it has none.
	 */
	public String getLabelText(JFaceNodeAdapterForJSF adapter, Object o) {
		if (o instanceof Element) {
			String name = getName((Element) o);
			if (name != null)
				return name;
		}
		return adapter.basicGetLabelText(o);
	}

	public Image getLabelImage(Object o) {
		if (o instanceof Element)
			return getImageForTag(((Element) o).getNodeName());
		return JSFImages.getImage(JSFImages.COMMON_ICON);
	}

	public String getNodeName(Object o) {
		return o instanceof Node ? ((Node) o).getNodeName() : null;
	}

	/**
	 * The JSF icon of the tag; the common element icon for other tags.
	 */
	static Image getImageForTag(String tag) {
		String key = (String) ICONS.get(tag);
		return JSFImages.getImage(key != null ? key : JSFImages.COMMON_ICON);
	}

	private static boolean isNestedTag(String tag) {
		for (int i = 0; i < NESTED_TAGS.length; i++) {
			if (NESTED_TAGS[i].equals(tag))
				return true;
		}
		return false;
	}

	private static String getName(Element element) {
		String[] nameTags = (String[]) NAME_TAGS.get(element.getNodeName());
		if (nameTags == null)
			return null;
		for (int i = 0; i < nameTags.length; i++) {
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equals(nameTags[i])) {
					String text = DigesterEditConfigUnmarshaller.text(child);
					if (text.length() > 0)
						return text;
				}
			}
		}
		return null;
	}
}
