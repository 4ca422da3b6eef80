/*
 * Parses one element's XML text into a model object and hands it back to the caller.
 * getFacesConfigElement builds a fresh non-validating DOM parser for each call and picks a reader
 * method by the root tag name. Each reader creates a new model object, walks the direct element
 * children from children(), and sends description, display-name and icon to readToolSupport before
 * matching the element's own child names to setters using text(). Readers call one another for
 * nested parts, such as component to facet, attribute and property, or managed-bean to
 * managed-property to map or list entries. The resolver is the only field, so no parse state is
 * carried between calls.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.myfaces.config.impl.digester.elements.ListEntries;
import org.apache.myfaces.config.impl.digester.elements.MapEntries;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the XML text of one faces-config element (for example the source of a managed-bean
 * element picked in the outline) into this package's model, so a wizard can edit it. It follows
 * the element-to-setter rules of the MyFaces digester unmarshaller, applied with the given element
 * as root, and also reads the description, display-name, icon, facet and extension parts the
 * MyFaces elements leave out. Text is trimmed, as the digester rules do; unknown children are
 * skipped.
 */
public class DigesterEditConfigUnmarshaller {
	/**
	 * Set once in the constructor and read by every getFacesConfigElement call. It may be null.
	 */
	private final EntityResolver entityResolver;

	/**
	 * With a null resolver, external entities such as a DTD resolve to empty text, so nothing is
	 * fetched.
	 */
	public DigesterEditConfigUnmarshaller(EntityResolver entityResolver) {
		this.entityResolver = entityResolver;
	}

	/**
	 * Returns the model object for the root element of the source: Application, Factory,
	 * Component, Converter, ManagedBean, NavigationRule, ReferencedBean, RenderKit, Lifecycle,
	 * Validator, ManagedProperty, Property, Attribute, Renderer or NavigationCase. Any other root
	 * gives null. Malformed text throws SAXException.
	 */
	public Object getFacesConfigElement(String source) throws IOException, SAXException,
			ParserConfigurationException {
		// A new factory and builder are made on every call, so one parse's settings or resolver
		// never reach another.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With validation off, a DOCTYPE is not used to check the content, so a fragment that
		// breaks the DTD's content rules still parses.
		factory.setValidating(false);
		// Without namespace awareness, getNodeName returns the tag exactly as written, so a
		// prefixed tag like f:managed-bean matches none of the names below and gives null.
		factory.setNamespaceAware(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		if (entityResolver != null) {
			builder.setEntityResolver(entityResolver);
		} else {
			// The parser may still try to open an external DTD named in a DOCTYPE even with
			// validation off. Returning an empty InputSource makes such entities resolve to
			// nothing.
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader("")); //$NON-NLS-1$
				}
			});
		}
		// The source must be one well-formed document with a single root element; the root is what
		// gets dispatched, for example managed-bean for the text of a managed-bean element.
		Element root = builder.parse(new InputSource(new StringReader(source)))
				.getDocumentElement();
		return readElement(root);
	}

	/**
	 * Names are compared exactly and case-sensitively. All fifteen names are distinct, so the
	 * order of the tests does not change the result.
	 */
	private Object readElement(Element el) {
		String name = el.getNodeName();
		if ("application".equals(name)) //$NON-NLS-1$
			return readApplication(el);
		if ("factory".equals(name)) //$NON-NLS-1$
			return readFactory(el);
		if ("component".equals(name)) //$NON-NLS-1$
			return readComponent(el);
		if ("converter".equals(name)) //$NON-NLS-1$
			return readConverter(el);
		if ("managed-bean".equals(name)) //$NON-NLS-1$
			return readManagedBean(el);
		if ("navigation-rule".equals(name)) //$NON-NLS-1$
			return readNavigationRule(el);
		if ("referenced-bean".equals(name)) //$NON-NLS-1$
			return readReferencedBean(el);
		if ("render-kit".equals(name)) //$NON-NLS-1$
			return readRenderKit(el);
		if ("lifecycle".equals(name)) //$NON-NLS-1$
			return readLifecycle(el);
		if ("validator".equals(name)) //$NON-NLS-1$
			return readValidator(el);
		if ("managed-property".equals(name)) //$NON-NLS-1$
			return readManagedProperty(el);
		if ("property".equals(name)) //$NON-NLS-1$
			return readProperty(el);
		if ("attribute".equals(name)) //$NON-NLS-1$
			return readAttribute(el);
		if ("renderer".equals(name)) //$NON-NLS-1$
			return readRenderer(el);
		if ("navigation-case".equals(name)) //$NON-NLS-1$
			return readNavigationCase(el);
		// Reached for any root that is not listed above, including faces-config itself or a part
		// such as value.
		return null;
	}

	/**
	 * readToolSupport is not called here, so description, display-name and icon children of
	 * application are skipped. Each recognised child goes through an add method, so repeated
	 * children add up in document order.
	 */
	private Application readApplication(Element el) {
		Application app = new Application();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			// Taken for every child. For locale-config it holds only the direct text, which the
			// branch below does not use.
			String text = text(child);
			if ("action-listener".equals(name)) //$NON-NLS-1$
				app.addActionListener(text);
			else if ("default-render-kit-id".equals(name)) //$NON-NLS-1$
				app.addDefaultRenderkitId(text);
			else if ("message-bundle".equals(name)) //$NON-NLS-1$
				app.addMessageBundle(text);
			else if ("navigation-handler".equals(name)) //$NON-NLS-1$
				app.addNavigationHandler(text);
			else if ("view-handler".equals(name)) //$NON-NLS-1$
				app.addViewHandler(text);
			else if ("state-manager".equals(name)) //$NON-NLS-1$
				app.addStateManager(text);
			else if ("property-resolver".equals(name)) //$NON-NLS-1$
				app.addPropertyResolver(text);
			else if ("variable-resolver".equals(name)) //$NON-NLS-1$
				app.addVariableResolver(text);
			else if ("locale-config".equals(name)) //$NON-NLS-1$
				app.addLocaleConfig(readLocaleConfig(child));
		}
		return app;
	}

	/**
	 * A repeated default-locale leaves the last one read, because it goes through a setter. Each
	 * supported-locale is added, so all of them are kept in order.
	 */
	private LocaleConfig readLocaleConfig(Element el) {
		LocaleConfig config = new LocaleConfig();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			String name = children[i].getNodeName();
			if ("default-locale".equals(name)) //$NON-NLS-1$
				config.setDefaultLocale(text(children[i]));
			else if ("supported-locale".equals(name)) //$NON-NLS-1$
				config.addSupportedLocale(text(children[i]));
		}
		return config;
	}

	/**
	 * Each of the four factory kinds is added, so several children of one kind are all kept in
	 * document order.
	 */
	private Factory readFactory(Element el) {
		Factory factory = new Factory();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			String name = children[i].getNodeName();
			String text = text(children[i]);
			if ("application-factory".equals(name)) //$NON-NLS-1$
				factory.addApplicationFactory(text);
			else if ("faces-context-factory".equals(name)) //$NON-NLS-1$
				factory.addFacesContextFactory(text);
			else if ("lifecycle-factory".equals(name)) //$NON-NLS-1$
				factory.addLifecycleFactory(text);
			else if ("render-kit-factory".equals(name)) //$NON-NLS-1$
				factory.addRenderkitFactory(text);
		}
		return factory;
	}

	private Component readComponent(Element el) {
		Component component = new Component();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			// Runs before the name tests, so description, display-name and icon children are read
			// into the tool lists and the continue skips the setters below.
			if (readToolSupport(component, child))
				continue;
			// Type and class go through setters, so if a tag repeats, the last value read is the
			// one kept. Facets, attributes and properties are added in order.
			if ("component-type".equals(name)) //$NON-NLS-1$
				component.setComponentType(text(child));
			else if ("component-class".equals(name)) //$NON-NLS-1$
				component.setComponentClass(text(child));
			else if ("facet".equals(name)) //$NON-NLS-1$
				component.addFacet(readFacet(child));
			else if ("attribute".equals(name)) //$NON-NLS-1$
				component.addAttribute(readAttribute(child));
			else if ("property".equals(name)) //$NON-NLS-1$
				component.addProperty(readProperty(child));
		}
		return component;
	}

	private Converter readConverter(Element el) {
		Converter converter = new Converter();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(converter, child))
				continue;
			if ("converter-id".equals(name)) //$NON-NLS-1$
				converter.setConverterId(text(child));
			else if ("converter-for-class".equals(name)) //$NON-NLS-1$
				converter.setForClass(text(child));
			else if ("converter-class".equals(name)) //$NON-NLS-1$
				converter.setConverterClass(text(child));
			else if ("attribute".equals(name)) //$NON-NLS-1$
				converter.addAttribute(readAttribute(child));
			else if ("property".equals(name)) //$NON-NLS-1$
				converter.addProperty(readProperty(child));
		}
		return converter;
	}

	/**
	 * Scalar children and map-entries or list-entries go through setters, so when one repeats, the
	 * last one read replaces the earlier ones. Each managed-property is added.
	 */
	private ManagedBean readManagedBean(Element el) {
		ManagedBean bean = new ManagedBean();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(bean, child))
				continue;
			if ("managed-bean-name".equals(name)) //$NON-NLS-1$
				bean.setName(text(child));
			else if ("managed-bean-class".equals(name)) //$NON-NLS-1$
				bean.setBeanClass(text(child));
			else if ("managed-bean-scope".equals(name)) //$NON-NLS-1$
				bean.setScope(text(child));
			else if ("managed-property".equals(name)) //$NON-NLS-1$
				bean.addProperty(readManagedProperty(child));
			else if ("map-entries".equals(name)) //$NON-NLS-1$
				bean.setMapEntries(readMapEntries(child));
			else if ("list-entries".equals(name)) //$NON-NLS-1$
				bean.setListEntries(readListEntries(child));
		}
		return bean;
	}

	/**
	 * The value kind is the one of the last value child read: null-value, value, map-entries or
	 * list-entries.
	 */
	private ManagedProperty readManagedProperty(Element el) {
		// A null-value child sets the value kind without reading any text, so whatever it contains
		// is ignored.
		ManagedProperty property = new ManagedProperty();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(property, child))
				continue;
			if ("property-name".equals(name)) //$NON-NLS-1$
				property.setPropertyName(text(child));
			else if ("property-class".equals(name)) //$NON-NLS-1$
				property.setPropertyClass(text(child));
			else if ("null-value".equals(name)) //$NON-NLS-1$
				property.setNullValue();
			else if ("value".equals(name)) //$NON-NLS-1$
				property.setValue(text(child));
			else if ("map-entries".equals(name)) //$NON-NLS-1$
				property.setMapEntries(readMapEntries(child));
			else if ("list-entries".equals(name)) //$NON-NLS-1$
				property.setListEntries(readListEntries(child));
		}
		return property;
	}

	/**
	 * Key and value class go through setters. Each map-entry child gives one Entry, appended in
	 * document order.
	 */
	private MapEntries readMapEntries(Element el) {
		MapEntries entries = new MapEntries();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if ("key-class".equals(name)) { //$NON-NLS-1$
				entries.setKeyClass(text(child));
			} else if ("value-class".equals(name)) { //$NON-NLS-1$
				entries.setValueClass(text(child));
			} else if ("map-entry".equals(name)) { //$NON-NLS-1$
				// For example, the entry <key>a</key><value> 1 </value> gets key a and value 1,
				// because text() trims. Key, null-value and value are applied in the order they
				// appear.
				MapEntries.Entry entry = new MapEntries.Entry();
				Element[] parts = children(child);
				for (int j = 0; j < parts.length; j++) {
					String part = parts[j].getNodeName();
					if ("key".equals(part)) //$NON-NLS-1$
						entry.setKey(text(parts[j]));
					else if ("null-value".equals(part)) //$NON-NLS-1$
						entry.setNullValue();
					else if ("value".equals(part)) //$NON-NLS-1$
						entry.setValue(text(parts[j]));
				}
				// Added even when the map-entry has no key or value child, so an empty map-entry
				// still counts as an entry.
				entries.addEntry(entry);
			}
		}
		return entries;
	}

	/**
	 * Each null-value or value child becomes its own Entry. For example
	 * <value>x</value><null-value/> gives two entries in that order, the second holding a null
	 * value.
	 */
	private ListEntries readListEntries(Element el) {
		ListEntries entries = new ListEntries();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if ("value-class".equals(name)) { //$NON-NLS-1$
				entries.setValueClass(text(child));
			} else if ("null-value".equals(name)) { //$NON-NLS-1$
				ListEntries.Entry entry = new ListEntries.Entry();
				entry.setNullValue();
				entries.addEntry(entry);
			} else if ("value".equals(name)) { //$NON-NLS-1$
				ListEntries.Entry entry = new ListEntries.Entry();
				entry.setValue(text(child));
				entries.addEntry(entry);
			}
		}
		return entries;
	}

	/**
	 * Each navigation-case is read by readNavigationCase and appended, so the rule keeps its cases
	 * in document order.
	 */
	private NavigationRule readNavigationRule(Element el) {
		NavigationRule rule = new NavigationRule();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(rule, child))
				continue;
			if ("from-view-id".equals(name)) //$NON-NLS-1$
				rule.setFromViewId(text(child));
			else if ("navigation-case".equals(name)) //$NON-NLS-1$
				rule.addNavigationCase(readNavigationCase(child));
		}
		return rule;
	}

	/**
	 * Also reached directly when the root itself is a navigation-case element.
	 */
	private NavigationCase readNavigationCase(Element el) {
		NavigationCase nc = new NavigationCase();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(nc, child))
				continue;
			if ("from-action".equals(name)) //$NON-NLS-1$
				nc.setFromAction(text(child));
			else if ("from-outcome".equals(name)) //$NON-NLS-1$
				nc.setFromOutcome(text(child));
			else if ("to-view-id".equals(name)) //$NON-NLS-1$
				nc.setToViewId(text(child));
			else if ("redirect".equals(name)) //$NON-NLS-1$
				nc.setRedirect(true);
		}
		return nc;
	}

	/**
	 * Only the name and class are read; any other child besides the tool-support groups is
	 * skipped.
	 */
	private ReferencedBean readReferencedBean(Element el) {
		ReferencedBean bean = new ReferencedBean();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(bean, child))
				continue;
			if ("referenced-bean-name".equals(name)) //$NON-NLS-1$
				bean.setReferencedBeanName(text(child));
			else if ("referenced-bean-class".equals(name)) //$NON-NLS-1$
				bean.setReferencedBeanClass(text(child));
		}
		return bean;
	}

	/**
	 * Renderers are read by readRenderer and added in document order.
	 */
	private RenderKit readRenderKit(Element el) {
		RenderKit kit = new RenderKit();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(kit, child))
				continue;
			if ("render-kit-id".equals(name)) //$NON-NLS-1$
				kit.setId(text(child));
			else if ("render-kit-class".equals(name)) //$NON-NLS-1$
				kit.setRenderKitClass(text(child));
			else if ("renderer".equals(name)) //$NON-NLS-1$
				kit.addRenderer(readRenderer(child));
		}
		return kit;
	}

	private Renderer readRenderer(Element el) {
		Renderer renderer = new Renderer();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(renderer, child))
				continue;
			if ("component-family".equals(name)) //$NON-NLS-1$
				renderer.setComponentFamily(text(child));
			else if ("renderer-type".equals(name)) //$NON-NLS-1$
				renderer.setRendererType(text(child));
			else if ("renderer-class".equals(name)) //$NON-NLS-1$
				renderer.setRendererClass(text(child));
			else if ("facet".equals(name)) //$NON-NLS-1$
				renderer.addFacet(readFacet(child));
			else if ("attribute".equals(name)) //$NON-NLS-1$
				renderer.addAttribute(readAttribute(child));
			else if ("renderer-extension".equals(name)) //$NON-NLS-1$
				renderer.addRenderExtension(text(child));
		}
		return renderer;
	}

	/**
	 * Only phase-listener children are read. Lifecycle takes no description, display-name or icon,
	 * so readToolSupport is not called here.
	 */
	private Lifecycle readLifecycle(Element el) {
		Lifecycle lifecycle = new Lifecycle();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			if ("phase-listener".equals(children[i].getNodeName())) //$NON-NLS-1$
				lifecycle.addPhaseListener(text(children[i]));
		}
		return lifecycle;
	}

	/**
	 * Follows the same pattern as readConverter: scalar values go through setters and attributes
	 * and properties are added.
	 */
	private Validator readValidator(Element el) {
		Validator validator = new Validator();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(validator, child))
				continue;
			if ("validator-id".equals(name)) //$NON-NLS-1$
				validator.setValidatorId(text(child));
			else if ("validator-class".equals(name)) //$NON-NLS-1$
				validator.setValidatorClass(text(child));
			else if ("attribute".equals(name)) //$NON-NLS-1$
				validator.addAttribute(readAttribute(child));
			else if ("property".equals(name)) //$NON-NLS-1$
				validator.addProperty(readProperty(child));
		}
		return validator;
	}

	/**
	 * Shared by the component, converter, validator and renderer readers, and also used when the
	 * root is an attribute element.
	 */
	private Attribute readAttribute(Element el) {
		Attribute attribute = new Attribute();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(attribute, child))
				continue;
			if ("attribute-name".equals(name)) //$NON-NLS-1$
				attribute.setAttributeName(text(child));
			else if ("attribute-class".equals(name)) //$NON-NLS-1$
				attribute.setAttributeClass(text(child));
			else if ("default-value".equals(name)) //$NON-NLS-1$
				attribute.setDefaultValue(text(child));
			else if ("suggested-value".equals(name)) //$NON-NLS-1$
				attribute.setSuggestedValue(text(child));
			else if ("attribute-extension".equals(name)) //$NON-NLS-1$
				attribute.addAttributeExtension(text(child));
		}
		return attribute;
	}

	/**
	 * Mirrors readAttribute with property names. It is separate from readManagedProperty, whose
	 * value children are read differently.
	 */
	private Property readProperty(Element el) {
		Property property = new Property();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(property, child))
				continue;
			if ("property-name".equals(name)) //$NON-NLS-1$
				property.setPropertyName(text(child));
			else if ("property-class".equals(name)) //$NON-NLS-1$
				property.setPropertyClass(text(child));
			else if ("default-value".equals(name)) //$NON-NLS-1$
				property.setDefaultValue(text(child));
			else if ("suggested-value".equals(name)) //$NON-NLS-1$
				property.setSuggestedValue(text(child));
			else if ("property-extension".equals(name)) //$NON-NLS-1$
				property.addPropertyExtension(text(child));
		}
		return property;
	}

	/**
	 * Only the facet name and its extensions are read, besides the tool-support groups handled
	 * first.
	 */
	private Facet readFacet(Element el) {
		Facet facet = new Facet();
		Element[] children = children(el);
		for (int i = 0; i < children.length; i++) {
			Element child = children[i];
			String name = child.getNodeName();
			if (readToolSupport(facet, child))
				continue;
			if ("facet-name".equals(name)) //$NON-NLS-1$
				facet.setFacetName(text(child));
			else if ("facet-extension".equals(name)) //$NON-NLS-1$
				facet.addFacetExtension(text(child));
		}
		return facet;
	}

	/**
	 * Reads a description, display-name or icon child into the element and returns true; any
	 * other child returns false.
	 */
	private boolean readToolSupport(IJSFToolSupport support, Element child) {
		// Used first by each reader whose model type implements IJSFToolSupport, so these three
		// groups are read the same way for all of them.
		String name = child.getNodeName();
		if ("description".equals(name)) { //$NON-NLS-1$
			support.addDescription(text(child));
		} else if ("display-name".equals(name)) { //$NON-NLS-1$
			support.addDisplayName(text(child));
		} else if ("icon".equals(name)) { //$NON-NLS-1$
			// Each icon child yields a new Icon. If there is no small-icon or large-icon child,
			// that path stays null.
			Icon icon = new Icon();
			Element[] parts = children(child);
			for (int i = 0; i < parts.length; i++) {
				if ("small-icon".equals(parts[i].getNodeName())) //$NON-NLS-1$
					icon.setSmallIcon(text(parts[i]));
				else if ("large-icon".equals(parts[i].getNodeName())) //$NON-NLS-1$
					icon.setLargeIcon(text(parts[i]));
			}
			support.addIcon(icon);
		} else {
			// Returning false lets the calling reader test its own child names.
			return false;
		}
		return true;
	}

	/**
	 * Two passes over the same NodeList: the first counts element nodes so the array has exactly
	 * the right size, and the second fills it. Text, comments and processing instructions are
	 * skipped. For example, <a> <b/> <!--c--> <d/></a> gives an array of two, b then d.
	 */
	private static Element[] children(Element el) {
		NodeList nodes = el.getChildNodes();
		int count = 0;
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				count++;
		}
		Element[] result = new Element[count];
		count = 0;
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
				result[count++] = (Element) nodes.item(i);
		}
		return result;
	}

	/**
	 * The text of the node's children, including CDATA sections, trimmed.
	 */
	public static String text(Node el) {
		// Joins only the direct text and CDATA children in order. For example <value>
		// a<![CDATA[<b>]]>  </value> gives "  a<b>  " before trimming and a<b> after it.
		StringBuffer buffer = new StringBuffer();
		NodeList nodes = el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.TEXT_NODE
					|| node.getNodeType() == Node.CDATA_SECTION_NODE) {
				buffer.append(node.getNodeValue());
			}
		}
		// An element with no text gives an empty string, never null, so setters here always
		// receive a non-null value.
		return buffer.toString().trim();
	}
}
