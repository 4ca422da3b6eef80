/*
 * Reads and edits one navigation-case DOM element in place, through its from-action, from-outcome,
 * to-view-id and redirect children. The first three child references are looked up lazily on first
 * get or set, and redirect is looked up in the constructor. A setter given null or empty input
 * removes the child; otherwise it creates the child or rewrites its text. toNavigationCase and
 * fromNavigationCase copy all fields and descriptions to and from a separate NavigationCase value.
 * Display names and icons are not supported.
 */
package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase;
import com.privavik.eclipse.jsf.facesmodel.Icon;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;

import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLNavigationCase implements IEditableNavigationCase {

	private ElementImpl xmlRoot;

	/**
	 * Null means either not looked up yet or absent, so an absent child is searched for again on
	 * every get or set.
	 */
	private ElementImpl fromAction, fromOutcome;
	private ElementImpl toViewId;
	/**
	 * Found only in the constructor; isRedirect reads this field, so a redirect element added to
	 * the DOM by other code is not seen.
	 */
	private ElementImpl redirect;

	

	public XMLNavigationCase(ElementImpl xmlRoot) {
		this.xmlRoot = xmlRoot;
		initRedirect();
	}

	public boolean hasFromAction() {
		return getFromAction() != null;
	}

	/**
	 * Returns the trimmed text of the first child when that child is a Text node. A
	 * whitespace-only element gives "" rather than null, so hasFromAction is then true.
	 */
	public String getFromAction() {
		String result = null;
		if (fromAction == null) {
			initFromAction();
		}
		if (fromAction != null) {
			Node node = fromAction.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				result = text.getData().trim();
			}
		}
		return result;
	}

	/**
	 * Inserts in front of the first from-outcome, to-view-id or redirect child (at the end when
	 * there is none), so from-action and from-outcome follow any descriptions and keep the
	 * faces-config order whichever is added first.
	 */
	private Element addElement(String elementName, String elementData) {
		Element newElement = xmlRoot.getOwnerDocument().createElement(
				elementName);
		Node next = xmlRoot.getFirstChild();
		while (next != null && !"from-outcome".equals(next.getNodeName())
				&& !"to-view-id".equals(next.getNodeName()) && !"redirect".equals(next.getNodeName()))
			next = next.getNextSibling();
		xmlRoot.insertBefore(newElement, next);
		newElement.appendChild(xmlRoot.getOwnerDocument().createTextNode(
				elementData));
		return newElement;
	}

	/**
	 * If the element exists but its first child is not a Text node, as with an empty element, the
	 * new value is not written.
	 */
	public void setFromAction(String value) {
		if (fromAction == null) {
			initFromAction();
		}
		if (Util.isNullOrEmpty(value)) {
			if (fromAction != null) {
				getXmlRoot().removeChild(fromAction);
				fromAction = null;
			}
		} else if (fromAction == null) {
			fromAction = (ElementImpl) addElement("from-action", value.trim());
		} else {
			Node node = fromAction.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				text.setData(value.trim());
			}
		}
	}

	protected void initFromAction() {
		// getElementsByTagName searches all descendants in document order, and only the first
		// match is used.
		NodeList nl = xmlRoot.getElementsByTagName("from-action");
		if (nl.getLength() > 0) {
			fromAction = (ElementImpl) nl.item(0);
		}
	}

	public boolean hasFromOutcome() {
		return getFromOutcome() != null;
	}

	public String getFromOutcome() {
		String result = null;
		if (fromOutcome == null) {
			initFromOutcome();
		}
		if (fromOutcome != null) {
			Node node = fromOutcome.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				result = text.getData().trim();
			}
		}
		return result;
	}

	public void setFromOutcome(String value) {
		if (fromOutcome == null) {
			initFromOutcome();
		}
		if (Util.isNullOrEmpty(value)) {
			if (fromOutcome != null) {
				getXmlRoot().removeChild(fromOutcome);
				fromOutcome = null;
			}
		} else if (fromOutcome == null) {
			fromOutcome = (ElementImpl) addElement("from-outcome", value.trim());
		} else {
			Node node = fromOutcome.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				text.setData(value.trim());
			}
		}
	}

	protected void initFromOutcome() {
		NodeList nl = xmlRoot.getElementsByTagName("from-outcome");
		if (nl.getLength() > 0) {
			fromOutcome = (ElementImpl) nl.item(0);
		}
	}

	public boolean hasToViewId() {
		return getToViewId() != null;
	}

	/**
	 * Unlike getFromAction and getFromOutcome, blank text gives null, so hasToViewId is false for
	 * a whitespace-only element.
	 */
	public String getToViewId() {
		String result = null;

		if (toViewId == null) {
			initToViewId();
		}

		if (toViewId != null) {
			Node node = toViewId.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				String value = text.getData().trim();
				if (!Util.isNullOrEmpty(value))
					result = value;
			}
		}

		return result;
	}

	public void setToViewId(String value) {
		if (toViewId == null) {
			initToViewId();
		}

		if (Util.isNullOrEmpty(value)) {
			if (toViewId != null) {
				getXmlRoot().removeChild(toViewId);
				toViewId = null;
			}
		} else if (toViewId == null) {
			toViewId = (ElementImpl) xmlRoot.getOwnerDocument()
					.createElement("to-view-id");
			// Appended as the last child, after any redirect that is already present.
			xmlRoot.appendChild(toViewId);
			toViewId.appendChild(xmlRoot.getOwnerDocument().createTextNode(
					value.trim()));
		} else {
			Node node = toViewId.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				text.setData(value.trim());
			}
		}
	}

	protected void initToViewId() {
		NodeList nl = xmlRoot.getElementsByTagName("to-view-id");
		if (nl.getLength() > 0) {
			toViewId = (ElementImpl) nl.item(0);
		}
	}

	public boolean isRedirect() {
		return redirect != null;
	}

	public void setRedirect(boolean value) {
		// Nothing changes when the requested state already holds, so repeated calls add no
		// duplicate redirect element.
		if (value && isRedirect())
			return;
		if (!value && !isRedirect())
			return;

		if (value && !isRedirect()) {
			redirect = (ElementImpl) xmlRoot.getOwnerDocument().createElement(
					"redirect");
			xmlRoot.appendChild(redirect);
		} else {
			xmlRoot.removeChild(redirect);
			redirect = null;
		}
	}

	public void setRedirect() {
		setRedirect(true);
	}

	protected void initRedirect() {
		NodeList nl = xmlRoot.getElementsByTagName("redirect");
		if (nl.getLength() > 0) {
			redirect = (ElementImpl) nl.item(0);
		}
	}

	public ElementImpl getXmlRoot() {
		return xmlRoot;
	}

	public ListIterator getDescriptions() {
		return new DescriptionsIterator(xmlRoot);
	}

	public void addDisplayName(String displayName) {
		// not supported
	}

	/**
	 * Returns null rather than an empty iterator, so callers must check for null.
	 */
	public Iterator getDisplayNames() {
		// not supported
		return null;
	}

	public void addIcon(Icon icon) {
		// not supported

	}

	/**
	 * Returns null rather than an empty iterator, so callers must check for null.
	 */
	public Iterator getIcons() {
		// not supported
		return null;
	}

	/**
	 * Builds a detached copy; later edits to the NavigationCase do not reach the DOM.
	 */
	public NavigationCase toNavigationCase() {
		NavigationCase nc = new NavigationCase();
		nc.setFromAction(getFromAction());
		nc.setFromOutcome(getFromOutcome());
		nc.setRedirect(isRedirect());
		nc.setToViewId(getToViewId());

		for (Iterator it = getDescriptions(); it.hasNext();) {
			nc.addDescription((String) it.next());
		}

		return nc;
	}

	public void addDescription(String description) {
		Element newElement = xmlRoot.getOwnerDocument().createElement(
				"description");
		// The description must not be null, since it is trimmed.
		Text text = xmlRoot.getOwnerDocument().createTextNode(description.trim());
		// Each description goes after the last one (before the first child when there is none),
		// so adding "a" then "b" leaves "a" ahead of "b".
		NodeList descriptions = xmlRoot.getElementsByTagName("description");
		xmlRoot.insertBefore(newElement, descriptions.getLength() == 0 ? xmlRoot.getFirstChild()
				: descriptions.item(descriptions.getLength() - 1).getNextSibling());
		newElement.appendChild(text);

	}

	public void fromNavigationCase(NavigationCase nc) {
		// Starting from none of these elements, the order becomes from-action, from-outcome,
		// to-view-id, redirect. The first two are inserted in front of to-view-id and the others
		// appended, and the descriptions below then go before all of them.
		setToViewId(nc.getToViewId());
		setRedirect(nc.isRedirect());
		setFromAction(nc.getFromAction());
		setFromOutcome(nc.getFromOutcome());
	
		// remove all existing descriptions
		for (Iterator it = getDescriptions(); it.hasNext();) {
			it.next();
			it.remove();
		}
		
		// add back updated descriptions
		for (Iterator it = nc.getDescriptions(); it.hasNext();) {
			addDescription((String)it.next()); 
		}
	}

}
