package com.privavik.eclipse.jsf.facesmodel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.DocType;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The faces-config root. Applications, factories, converters, managed beans, navigation rules
 * and render kits added to it must be this package's classes; components and validators are the
 * MyFaces type-to-class maps, and the lifecycle is the MyFaces phase-listener list.
 */
public class FacesConfig extends org.apache.myfaces.config.impl.digester.elements.FacesConfig {
	private static final String DOCTYPE_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD JavaServer Faces Config 1.1//EN"; //$NON-NLS-1$
	private static final String DOCTYPE_SYSTEM_ID = "http://java.sun.com/dtd/web-facesconfig_1_1.dtd"; //$NON-NLS-1$

	/**
	 * @param configLocation the file the configuration belongs to, or null for one not yet saved
	 */
	public FacesConfig(String configLocation) {
		setConfigLocation(configLocation);
	}

	/**
	 * Builds a JSF 1.1 faces-config document (with its DOCTYPE) holding this configuration. A new
	 * configuration gives an empty faces-config root.
	 */
	public org.jdom.Document toDocument() {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
		Element root = doc.createElement("faces-config"); //$NON-NLS-1$
		doc.appendChild(root);

		Iterator iter = getApplications().iterator();
		while (iter.hasNext()) {
			root.appendChild(ModelXMLTransformerUtil.application2XML((Application) iter.next(), doc));
		}
		iter = getFactories().iterator();
		while (iter.hasNext()) {
			root.appendChild(ModelXMLTransformerUtil.factory2XML((Factory) iter.next(), doc));
		}
		appendMapEntries(root, getComponents(), "component", "component-type", "component-class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		iter = getConverters().iterator();
		while (iter.hasNext()) {
			root.appendChild(ModelXMLTransformerUtil.converter2XML((Converter) iter.next(), doc));
		}
		iter = getManagedBeans().iterator();
		while (iter.hasNext()) {
			root.appendChild(ModelXMLTransformerUtil.managedBean2XML((ManagedBean) iter.next(), doc));
		}
		iter = getNavigationRules().iterator();
		while (iter.hasNext()) {
			root.appendChild(ModelXMLTransformerUtil.navigationRule2XML((NavigationRule) iter.next(), doc));
		}
		iter = getRenderKits().iterator();
		while (iter.hasNext()) {
			root.appendChild(ModelXMLTransformerUtil.renderKit2XML((RenderKit) iter.next(), doc));
		}
		List phaseListeners = getLifecyclePhaseListener();
		if (!phaseListeners.isEmpty()) {
			Element lifecycle = doc.createElement("lifecycle"); //$NON-NLS-1$
			iter = phaseListeners.iterator();
			while (iter.hasNext()) {
				ModelXMLTransformerUtil.createAndAppendSimpleElement("phase-listener", //$NON-NLS-1$
						(String) iter.next(), doc, false, lifecycle);
			}
			root.appendChild(lifecycle);
		}
		appendMapEntries(root, getValidators(), "validator", "validator-id", "validator-class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		org.jdom.Document result = new DOMBuilder().build(doc);
		result.setDocType(new DocType("faces-config", DOCTYPE_PUBLIC_ID, DOCTYPE_SYSTEM_ID)); //$NON-NLS-1$
		return result;
	}

	/**
	 * One element per map entry, holding the key and the value as its two children.
	 */
	private static void appendMapEntries(Element root, Map map, String elementName,
			String keyName, String valueName) {
		Document doc = root.getOwnerDocument();
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Element element = doc.createElement(elementName);
			ModelXMLTransformerUtil.createAndAppendSimpleElement(keyName, (String) entry.getKey(),
					doc, true, element);
			ModelXMLTransformerUtil.createAndAppendSimpleElement(valueName,
					(String) entry.getValue(), doc, true, element);
			root.appendChild(element);
		}
	}
}
