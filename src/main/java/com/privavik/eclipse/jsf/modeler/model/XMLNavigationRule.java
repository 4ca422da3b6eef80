/*
 * Reads and edits one navigation-rule DOM element in place. The from-view-id text is handled like
 * the case fields, and blank input removes the element. Navigation cases are kept in a list of
 * XMLNavigationCase wrappers, built from the DOM on first access. After that, the list follows the
 * DOM only through newNavigationCase, which adds to both, and removeNavigationCase.
 */
package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.core.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLNavigationRule {

	private final ElementImpl xmlRoot;

	private ElementImpl fromViewId;
	/**
	 * Null until first accessed. Once built, it does not pick up navigation-case elements that
	 * other code adds to the DOM.
	 */
	private ArrayList navCases;

	public XMLNavigationRule(ElementImpl xmlRoot) {
		this.xmlRoot = xmlRoot;
	}

	public boolean hasFromViewId() {
		return getFromViewId() != null;
	}

	/**
	 * Blank or whitespace-only text gives null, which getFlowResource in the synchronizer maps to
	 * its default node.
	 */
	public String getFromViewId() {
		String result = null;

		if (fromViewId == null) {
			initViewId();
		}

		if (fromViewId != null) {
			Node node = fromViewId.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				String value = text.getData().trim();
				if (!Util.isNullOrEmpty(value))
					result = value;
			}
		}

		return result;
	}

	public void setFromViewId(String value) {
		if (fromViewId == null) {
			initViewId();
		}

		if (Util.isNullOrEmpty(value)) {
			if (fromViewId != null) {
				getXmlRoot().removeChild(fromViewId);
				fromViewId = null;
			}
		} else if (fromViewId == null) {
			fromViewId = (ElementImpl) xmlRoot.getOwnerDocument()
					.createElement("from-view-id");
			fromViewId.appendChild(xmlRoot.getOwnerDocument().createTextNode(
					value.trim()));
			// Goes in front of the first navigation case, or at the end when there is none.
			NodeList cases = xmlRoot.getElementsByTagName("navigation-case");
			xmlRoot.insertBefore(fromViewId, cases.getLength() > 0 ? cases.item(0) : null);
		} else {
			Node node = fromViewId.getFirstChild();
			if (node != null && node instanceof Text) {
				Text text = (Text) node;
				text.setData(value.trim());
			}
		}
	}

	protected void initViewId() {
		NodeList nl = xmlRoot.getElementsByTagName("from-view-id");
		if (nl.getLength() > 0) {
			fromViewId = (ElementImpl) nl.item(0);
		}
	}

	public XMLNavigationCase newNavigationCase() {
		ElementImpl element = (ElementImpl) xmlRoot.getOwnerDocument()
				.createElement("navigation-case");
		XMLNavigationCase navCase = new XMLNavigationCase(element);
		addNavigationCase(navCase);
		// Appended after any existing children, so it becomes the last navigation case in the
		// file. The case list is loaded above, before the element is in the DOM, so the case is
		// listed once.
		xmlRoot.appendChild(element);
		return navCase;
	}

	public List getNavigationCases() {
		if (navCases == null) {
			initNavCases();
		}
		return navCases;
	}

	/**
	 * Changes only the list; the caller must put the element into the DOM, as newNavigationCase
	 * does.
	 */
	public void addNavigationCase(XMLNavigationCase navigationCase) {
		if (navCases == null) {
			initNavCases();
		}
		navCases.add(navigationCase);
	}

	public void removeNavigationCase(XMLNavigationCase navigationCase) {
		// If the list was never loaded, the method returns early and the element also stays in the
		// DOM.
		if (navCases == null)
			return;
		navCases.remove(navigationCase);
		xmlRoot.removeChild(navigationCase.getXmlRoot());
	}

	/**
	 * Each call makes new wrapper objects, so list identity checks such as remove only match
	 * wrappers from the current list.
	 */
	protected void initNavCases() {
		navCases = new ArrayList();
		NodeList nl = xmlRoot.getElementsByTagName("navigation-case");
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if (node instanceof ElementImpl) {
				navCases.add(new XMLNavigationCase((ElementImpl) node));
			}
		}
	}

	public ElementImpl getXmlRoot() {
		return xmlRoot;
	}

}
