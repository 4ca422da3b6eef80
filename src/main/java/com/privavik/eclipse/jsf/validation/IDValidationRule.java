/*
 * Finds duplicate identifiers in JSF configuration elements and reports each copy through a
 * ValidationProxy. The validate callbacks take an identifier's text from a child element and pass
 * it to checkId. checkId records the first occurrence of each identifier in a map, together with
 * its node and proxy. The maps held in fields (component types, converters, managed and referenced
 * beans, validators, render kits) keep their entries across calls, so duplicates are found across
 * every config validated between resetState calls. Attribute, property and renderer names are
 * checked against a map that lives only for one parent element.
 */
package com.privavik.eclipse.jsf.validation;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class IDValidationRule implements ValidationRule {

	/**
	 * Map value for the first occurrence of an identifier: the node to highlight, the proxy of the
	 * file it came from, and whether that occurrence has already been reported, so it gets only
	 * one marker however many copies follow.
	 */
	private static final class NodeAndProxy {
		public final Node node;
		public final ValidationProxy proxy;
		public boolean reported = false;

		public NodeAndProxy(Node node, ValidationProxy proxy) {
			this.node = node;
			this.proxy = proxy;
		}
	}

	/**
	 * Fully qualified class name plus a dot, so every problem code below reads like
	 * "com.privavik.eclipse.jsf.validation.IDValidationRule.Renderer".
	 */
	private static final String ID_PREFIX = IDValidationRule.class.getName()
			+ ".";
	/**
	 * Message patterns are formatted by format with the duplicated identifier as their only
	 * argument.
	 */
	private static final String MESSAGE_RENDERER = Messages.IDValidationRule_error_duplicated_renderer;
	private static final String MESSAGE_ATTRIBUTE_NAME = Messages.IDValidationRule_error_duplicated_attribute;
	private static final String MESSAGE_COMPONENT_TYPE = Messages.IDValidationRule_error_duplicated_component;
	private static final String MESSAGE_CONVERTER_ID = Messages.IDValidationRule_error_duplicated_converter;
	private static final String MESSAGE_RENDERKIT_ID = Messages.IDValidationRule_error_duplicated_renderkit;
	private static final String MESSAGE_VALIDATOR_ID = Messages.IDValidationRule_error_duplicated_validator;
	private static final String MESSAGE_MBEAN_NAME = Messages.IDValidationRule_error_duplicated_managed_bean;
	private static final String MESSAGE_RBEAN_NAME = Messages.IDValidationRule_error_duplicated_referenced_bean;
	private static final String MESSAGE_PROPERTY_NAME = Messages.IDValidationRule_error_duplicated_property;

	private static final String PROBLEM_ATTRIBUTE_NAME = ID_PREFIX
			+ "AttributeName";
	private static final String PROBLEM_RENDERER = ID_PREFIX
			+ "Renderer";
	private static final String PROBLEM_COMPONENT_TYPE = ID_PREFIX
			+ "ComponentType";
	private static final String PROBLEM_CONVERTER_ID = ID_PREFIX
			+ "ConverterID";
	private static final String PROBLEM_RENDERKIT_ID = ID_PREFIX
			+ "RenderKitID";
	private static final String PROBLEM_VALIDATOR_ID = ID_PREFIX
			+ "ValidatorID";
	private static final String PROBLEM_MBEAN_NAME = ID_PREFIX
			+ "ManagedBean";
	private static final String PROBLEM_RBEAN_NAME = ID_PREFIX
			+ "ReferencedBean";
	private static final String PROBLEM_PROPERTY_NAME = ID_PREFIX
			+ "Property";

	/**
	 * Reads the identifier from the single tagName element under parent; getElementsByTagName
	 * searches all descendants, not just direct children. It returns without reporting unless
	 * exactly one such element exists, that element has exactly one child, and that child is a
	 * text node with a non-empty value. The text node itself becomes the highlight target.
	 */
	private static void checkId(Element parent, String tagName,
			Map seenMap, String code, String message,
			ValidationProxy proxy) throws CoreException {
		NodeList elements = parent.getElementsByTagName(tagName);
		if (elements.getLength() != 1)
			return; // invalid document

		NodeList childList = elements.item(0).getChildNodes();
		if (childList.getLength() != 1)
			return; // invalid document

		Node child = childList.item(0);
		if (child.getNodeType() != Node.TEXT_NODE)
			return; // invalid document

		String id = child.getNodeValue();
		if (Util.isNullOrEmpty(id))
			return; // empty value

		checkId(id, child, proxy, seenMap, code, message);
	}

	/**
	 * Example: two managed beans named "userBean". The first is stored with its node and proxy.
	 * The second reports on its own node, then reports on the first and sets its flag. A third
	 * copy reports only on itself.
	 */
	private static void checkId(String id, Node highlight,
			ValidationProxy proxy, Map seenMap, String code, String message) throws CoreException {
		// Trimming makes " foo " and "foo" the same key; the highlight stays the untrimmed text
		// node, and ValidationProxy narrows the marker to the trimmed span.
		id = id.trim();
		if (seenMap.containsKey(id)) {
			String msg = format(message, id);
			proxy.reportProblem(code, highlight, msg);
			NodeAndProxy alreadySeen = (NodeAndProxy) seenMap.get(id);
			// Marks the stored first occurrence only once, because later duplicates find the flag
			// already set.
			if (!alreadySeen.reported) {
				alreadySeen.proxy.reportProblem(code,
						alreadySeen.node, msg);
				alreadySeen.reported = true;
			}
		} else
			seenMap.put(id, new NodeAndProxy(highlight, proxy));
	}

	/**
	 * The id is wrapped in an array because MessageFormat.format takes its arguments as an Object
	 * array.
	 */
	private static String format(String messagePattern, String id) {
		return MessageFormat.format(messagePattern, new String[] { id });
	}

	/**
	 * Keyed by trimmed identifier, with NodeAndProxy values; entries remain across validate calls
	 * and across configs until resetState clears them.
	 */
	private final Map componentTypes = new TreeMap();
	private final Map converterIds = new TreeMap();
	private final Map managedBeanIds = new TreeMap();
	private final Map referencedBeanIds = new TreeMap();
	private final Map validatorIds = new TreeMap();
	private final Map renderkitIds = new TreeMap();

	private void checkAttributes(Element parent, ValidationProxy proxy)
			throws CoreException {
		NodeList attributes = parent.getElementsByTagName("attribute");
		// A new map per parent element, so the same attribute-name on two different components is
		// not a duplicate.
		Map seenMap = new TreeMap();
		for (int i = 0; i < attributes.getLength(); i++)
			checkId((Element) attributes.item(i), "attribute-name",
					seenMap, PROBLEM_ATTRIBUTE_NAME, MESSAGE_ATTRIBUTE_NAME,
					proxy);
	}
	
	private void checkProperties(Element parent, ValidationProxy proxy)
			throws CoreException {
		NodeList properties = parent.getElementsByTagName("property");
		Map seenMap = new TreeMap();
		for (int i = 0; i < properties.getLength(); i++)
			checkId((Element) properties.item(i), "property-name",
					seenMap, PROBLEM_PROPERTY_NAME, MESSAGE_PROPERTY_NAME,
					proxy);
	}	

	/**
	 * Clears only the six field maps; the attribute, property and renderer maps are created inside
	 * each call and hold nothing between calls.
	 */
	public void resetState() {
		componentTypes.clear();
		converterIds.clear();
		managedBeanIds.clear();
		referencedBeanIds.clear();
		renderkitIds.clear();
		validatorIds.clear();
	}

	/**
	 * Application elements get no identifier check here.
	 */
	public void validateApplication(Element applicationNode,
			ValidationProxy proxy) throws CoreException {
	}

	public void validateComponent(Element componentNode,
			ValidationProxy proxy) throws CoreException {
		checkId(componentNode, "component-type", componentTypes,
				PROBLEM_COMPONENT_TYPE, MESSAGE_COMPONENT_TYPE, proxy);
		checkAttributes(componentNode, proxy);
		checkProperties(componentNode, proxy);
	}

	public void validateConverter(Element converterNode,
			ValidationProxy proxy) throws CoreException {
		// converter-for-class and converter-id share converterIds, so a converter class text equal
		// to another converter's id text is reported as a duplicate.
		checkId(converterNode, "converter-for-class", converterIds,
				PROBLEM_CONVERTER_ID, MESSAGE_CONVERTER_ID, proxy);
		checkId(converterNode, "converter-id", converterIds,
				PROBLEM_CONVERTER_ID, MESSAGE_CONVERTER_ID, proxy);
		checkAttributes(converterNode, proxy);
		checkProperties(converterNode, proxy);
	}

	public void validateFactory(Element factoryNode, ValidationProxy proxy)
			throws CoreException {
	}

	public void validateLifecycle(Element lifecycleNode,
			ValidationProxy proxy) throws CoreException {
	}

	public void validateManagedBean(Element managedBeanNode,
			ValidationProxy proxy) throws CoreException {
		checkId(managedBeanNode, "managed-bean-name", managedBeanIds,
				PROBLEM_MBEAN_NAME, MESSAGE_MBEAN_NAME, proxy);
		// Managed beans list their properties as managed-property elements but report duplicates
		// under the same property code and message.
		NodeList props = managedBeanNode
				.getElementsByTagName("managed-property");
		Map seenMap = new TreeMap();
		for (int i = 0; i < props.getLength(); i++)
			checkId((Element) props.item(i), "property-name",
					seenMap, PROBLEM_PROPERTY_NAME, MESSAGE_PROPERTY_NAME,
					proxy);
	}

	public void validateNavigationRule(Element navigationNode,
			ValidationProxy proxy) throws CoreException {
	}

	public void validateReferencedBean(Element referencedBeanNode,
			ValidationProxy proxy) throws CoreException {
		checkId(referencedBeanNode, "referenced-bean-name",
				referencedBeanIds, PROBLEM_RBEAN_NAME,
				MESSAGE_RBEAN_NAME, proxy);

	}

	public void validateRenderKit(Element renderkitNode,
			ValidationProxy proxy) throws CoreException {
		checkId(renderkitNode, "render-kit-id", renderkitIds,
				PROBLEM_RENDERKIT_ID, MESSAGE_RENDERKIT_ID, proxy);
		// Renderer identity is renderer-type followed by component-family, e.g. type "Text" and
		// family "Input" give the key "TextInput"; getElementValue supplies "" for a missing or
		// invalid part.
		Map seenMap = new TreeMap();
		NodeList renderers = renderkitNode.getElementsByTagName("renderer");
		for (int i = 0; i < renderers.getLength(); i++) {
			Element renderer = (Element) renderers.item(i);
			String type = getElementValue(renderer, "renderer-type");
			String family = getElementValue(renderer, "component-family");
			checkId(type + family, renderer, proxy,
					seenMap, PROBLEM_RENDERER, MESSAGE_RENDERER);
			// Checks property names inside this renderer only.
			checkProperties(renderer, proxy);
		}
	}

	/**
	 * Applies the same structural checks as checkId but returns the trimmed text instead of
	 * checking it, or "" when any check fails.
	 */
	private String getElementValue(Element parent, String tagName) {
		String value = "";
		NodeList elements = parent.getElementsByTagName(tagName);
		if (elements.getLength() != 1)
			return value; // invalid document

		NodeList childList = elements.item(0).getChildNodes();
		if (childList.getLength() != 1)
			return value; // invalid document

		Node child = childList.item(0);
		if (child.getNodeType() != Node.TEXT_NODE)
			return value; // invalid document

		String text = child.getNodeValue();
		if (Util.isNullOrEmpty(text))
			return value; // empty value
		
		value = text.trim();
		return value;
	}
	
	public void validateValidator(Element validatorNode,
			ValidationProxy proxy) throws CoreException {
		// Validator ids are compared across all configs through validatorIds, while attributes and
		// properties are compared only within this validator element.
		checkId(validatorNode, "validator-id", validatorIds,
				PROBLEM_VALIDATOR_ID, MESSAGE_VALIDATOR_ID, proxy);
		checkAttributes(validatorNode, proxy);
		checkProperties(validatorNode, proxy);
	}

}
