package com.privavik.eclipse.j2eedt.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.easystruts.jdom.JDomStruts;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;

/**
 * Reads and edits a web application deployment descriptor (WEB-INF/web.xml) as a JDOM document.
 * New elements take the namespace of the web-app element (none for servlet 2.3 and earlier, the
 * J2EE or Java EE namespace later) and are placed where the servlet 2.3 DTD orders them: after
 * the last element of the same kind or of a kind that comes before it.
 */
public final class WebXMLUtil {

	/**
	 * The children of web-app in the order of the servlet 2.3 DTD, extended by the later ones.
	 */
	private static final List ORDER = Arrays.asList(new String[] {
			"icon", "display-name", "description", "distributable", "context-param", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"filter", "filter-mapping", "listener", "servlet", "servlet-mapping", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"session-config", "mime-mapping", "welcome-file-list", "error-page", "taglib", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"jsp-config", "resource-env-ref", "resource-ref", "security-constraint", "login-config", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"security-role", "env-entry", "ejb-ref", "ejb-local-ref", "service-ref", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"message-destination-ref", "message-destination", "locale-encoding-mapping-list" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private WebXMLUtil() {
	}

	/**
	 * Parses a deployment descriptor. Without validation the DTD named by the DOCTYPE is not
	 * fetched, so no network access is needed.
	 *
	 * @param in the content; not closed here
	 * @param validate whether to validate against the DTD
	 */
	public static Document loadWebAppDocument(InputStream in, boolean validate) throws JDOMException, IOException {
		return JDomStruts.loadWebAppDocument(in, validate, 0);
	}

	/**
	 * The context-param whose param-name is the given name, or null.
	 */
	public static Element findContextParamElement(Document doc, String paramName) {
		return findChild(doc, "context-param", "param-name", paramName); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Adds a context-param with the name and value, and a description when one is given.
	 */
	public static void addContextParamElement(Document doc, String paramName, String paramValue, String description) {
		Element root = doc.getRootElement();
		Namespace ns = root.getNamespace();
		Element param = new Element("context-param", ns); //$NON-NLS-1$
		boolean hasDescription = description != null && description.length() > 0;
		// The 2.3 DTD puts the description last, the later schemas first.
		if (hasDescription && ns != Namespace.NO_NAMESPACE) {
			addText(param, "description", description); //$NON-NLS-1$
		}
		addText(param, "param-name", paramName); //$NON-NLS-1$
		addText(param, "param-value", paramValue); //$NON-NLS-1$
		if (hasDescription && ns == Namespace.NO_NAMESPACE) {
			addText(param, "description", description); //$NON-NLS-1$
		}
		insert(root, param);
	}

	/**
	 * The listener whose listener-class is the given class, or null.
	 */
	public static Element findListenerElement(Document doc, String listenerClass) {
		return findChild(doc, "listener", "listener-class", listenerClass); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void addListenerElement(Document doc, String listenerClass) {
		Element root = doc.getRootElement();
		Element listener = new Element("listener", root.getNamespace()); //$NON-NLS-1$
		addText(listener, "listener-class", listenerClass); //$NON-NLS-1$
		insert(root, listener);
	}

	/**
	 * Adds a servlet declaration.
	 *
	 * @param loadOnStartup the load-on-startup value, or null for none
	 */
	public static void addServletElement(Document doc, String servletName, String servletClass, String loadOnStartup) {
		Element root = doc.getRootElement();
		Element servlet = new Element("servlet", root.getNamespace()); //$NON-NLS-1$
		addText(servlet, "servlet-name", servletName); //$NON-NLS-1$
		addText(servlet, "servlet-class", servletClass); //$NON-NLS-1$
		if (loadOnStartup != null) {
			addText(servlet, "load-on-startup", loadOnStartup); //$NON-NLS-1$
		}
		insert(root, servlet);
	}

	/**
	 * The servlet-mapping whose url-pattern is the given pattern, or null.
	 */
	public static Element findServletMappingForPattern(Document doc, String urlPattern) {
		return findChild(doc, "servlet-mapping", "url-pattern", urlPattern); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void addServletMapping(Document doc, String servletName, String urlPattern) {
		Element root = doc.getRootElement();
		Element mapping = new Element("servlet-mapping", root.getNamespace()); //$NON-NLS-1$
		addText(mapping, "servlet-name", servletName); //$NON-NLS-1$
		addText(mapping, "url-pattern", urlPattern); //$NON-NLS-1$
		insert(root, mapping);
	}

	/**
	 * The first child of web-app named elementName whose child keyName has the text value
	 * (white space around it ignored).
	 */
	private static Element findChild(Document doc, String elementName, String keyName, String value) {
		Element root = doc.getRootElement();
		Namespace ns = root.getNamespace();
		for (Iterator it = root.getChildren(elementName, ns).iterator(); it.hasNext();) {
			Element e = (Element) it.next();
			String text = e.getChildTextTrim(keyName, ns);
			if (text != null && text.equals(value)) {
				return e;
			}
		}
		return null;
	}

	private static void addText(Element parent, String name, String text) {
		Element child = new Element(name, parent.getNamespace());
		child.setText(text);
		parent.addContent(child);
	}

	/**
	 * Inserts the element into web-app after the last child that the DTD order puts at or before
	 * it; with none, before the first child element (or at the end of an empty web-app).
	 */
	private static void insert(Element root, Element element) {
		int rank = ORDER.indexOf(element.getName());
		List content = root.getContent();
		int after = -1;
		int firstElement = -1;
		for (int i = 0; i < content.size(); i++) {
			Content c = (Content) content.get(i);
			if (!(c instanceof Element)) {
				continue;
			}
			if (firstElement < 0) {
				firstElement = i;
			}
			int r = ORDER.indexOf(((Element) c).getName());
			if (r >= 0 && r <= rank) {
				after = i;
			}
		}
		if (after >= 0) {
			root.addContent(after + 1, element);
		} else if (firstElement >= 0) {
			root.addContent(firstElement, element);
		} else {
			root.addContent(element);
		}
	}
}
