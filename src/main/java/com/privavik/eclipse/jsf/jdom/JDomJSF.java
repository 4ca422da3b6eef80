/*
 * Edits a web.xml JDOM document in memory to set up JSF with MyFaces: registers a faces config
 * path in the javax.faces.CONFIG_FILES context parameter, adds the MyFaces startup listener, and
 * adds the extensions filter plus a mapping for it. Each public method first looks for an existing
 * entry and adds only what is missing. New elements take the root element's namespace so they
 * match the document. Nothing here writes the document out; the caller must save it.
 */
package com.privavik.eclipse.jsf.jdom;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.easystruts.jdom.JDomStruts;
import org.eclipse.core.runtime.IStatus;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class JDomJSF extends JDomStruts {
	private static final String MYFACES_FILTER = "org.apache.myfaces.component.html.util.ExtensionsFilter";
	public static final String JSF_CONFIG_CONTEXTPARAM = "javax.faces.CONFIG_FILES";
	public static final String MYFACES_LISTENERCLASS = "org.apache.myfaces.webapp.StartupServletContextListener";
	
	/**
	 * Returns true when the document changed and false when the path was already listed. Example:
	 * current value "a.xml, b.xml" with filePath "c.xml" becomes "a.xml, b.xml,c.xml"; filePath
	 * "b.xml" returns false because tokens are trimmed before comparing.
	 */
	public static boolean registerFacesConfig(Document document,
			String filePath) {
		Namespace ns = document.getRootElement().getNamespace();
		String currentValue, newValue = filePath;
// first check if javax.faces.CONFIG_FILES is there
		Element contextParamElem = WebXMLUtil.findContextParamElement(document, JSF_CONFIG_CONTEXTPARAM);
		if (contextParamElem == null) {// it didn't exist. we have to create it
			WebXMLUtil.addContextParamElement(document, JSF_CONFIG_CONTEXTPARAM, newValue, "");

		} else {
			Element e = contextParamElem.getChild("param-value", ns);
			currentValue = e != null ? e.getTextTrim() : "";
			// An empty or missing value gets the path alone, without a leading comma.
			if (currentValue.length() > 0) {
// if it already contains it, return false
				if (contains(currentValue, filePath))
					return false;
				newValue = new StringBuffer(currentValue).append(",")
						.append(newValue).toString();
			}
			// Covers a context-param that exists but has no param-value child.
			if (e == null) {// the context-param has no value element yet
				e = new Element("param-value", ns);
				contextParamElem.addContent(e);
			}
			e.setText(newValue);
		}
		return true;
	}

	/**
	 * Splits on commas, trims each token and compares exactly and case-sensitively; an empty list
	 * yields false.
	 */
	private static boolean contains(String list, String aValue) {
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			if (st.nextToken().trim().equals(aValue))
				return true;
		}
		return false;
	}
	
	
	/**
	 * Always returns the OK status; the listener is looked up by class so an existing entry is
	 * left alone.
	 */
	public static IStatus registerMyFacesListener(Document document) {
		IStatus result = Util.getOKStatus();
		Element root = document.getRootElement();
		Namespace ns = root.getNamespace();
// does the listener exist already?
		if (WebXMLUtil.findListenerElement(document, MYFACES_LISTENERCLASS) == null)
			WebXMLUtil.addListenerElement(document, MYFACES_LISTENERCLASS);

		return result;
	}

	public static void registerMyFaces11Filter(Document document,
			String urlPattern) {
		Element root = document.getRootElement();
		Namespace ns = root.getNamespace();
		// The filter is resolved first because the mapping must refer to its name.
		String filterName = findOrCreateFilter(root);
		List filterMappings = root.getChildren("filter-mapping", ns);
		boolean filterMappingFound = false;
		for (Iterator iter = filterMappings.iterator(); iter.hasNext();) {
			Element fm = (Element) iter.next();
			// Mappings are matched by filter name only, so an existing mapping keeps its own url
			// pattern and urlPattern is not applied.
			if (fm.getChildText("filter-name", ns).equals(filterName)) {
				filterMappingFound = true;
				break;
			}
		}

		if (!filterMappingFound) {
			Element fm = new Element("filter-mapping", root.getNamespace());
			addElement(fm, "filter-name", filterName);
			addElement(fm, "url-pattern", urlPattern);
			root.addContent(fm);
		}
	}
	private static String findOrCreateFilter(Element root) {
		String filterName = null;
		Namespace ns = root.getNamespace();
		List filters = root.getChildren("filter", ns);
		for (Iterator iter = filters.iterator(); iter.hasNext();) {
			Element f = (Element) iter.next();
			// The filter is found by class, and its existing name is reused so the mapping points
			// to it.
			if (MYFACES_FILTER.equals(f.getChildTextTrim("filter-class", ns))) {
				filterName = f.getChildTextTrim("filter-name", ns);
				break;
			}
		}

		if (filterName == null) {
			filterName = createMyFacesFilter(root);
		}

		return filterName;
	}
	/**
	 * Appends a filter named MyFacesExtensionsFilter at the end of the root, with one init-param
	 * setting maxFileSize to "20m", and returns that name.
	 */
	private static String createMyFacesFilter(Element root){
	Element filter = new Element("filter", root.getNamespace());
	addElement(filter, "filter-name", "MyFacesExtensionsFilter");
	addElement(filter, "filter-class", MYFACES_FILTER);
	Element initParam = new Element("init-param", root.getNamespace());
	filter.addContent(initParam);
	addElement(initParam, "param-name", "maxFileSize");
	addElement(initParam, "param-value", "20m");
	root.addContent(filter);
	return "MyFacesExtensionsFilter";
	}
	/**
	 * The child takes the parent's namespace, keeping created elements in the web.xml namespace.
	 */
	private static void addElement(Element parent,
			String name, String value) {
		Element e = new Element(name, parent.getNamespace());
		e.setText(value);
		parent.addContent(e);
	}
	
	
}
