/*
 * Converts the in-memory faces configuration model into DOM elements created by a caller-supplied
 * Document. The model objects converted are application, factory, component, converter, navigation
 * rules and cases, managed and referenced beans, render kits, lifecycle and validators. Each
 * xxx2XML method creates its own element and appends children in a fixed order: the shared
 * description, display-name and icon lists first, then simple text children from
 * createSimpleElement, then nested elements from the other converters. The displayEmpty flag
 * decides whether a missing value still yields an element. No method here attaches its returned
 * element to the document; the caller places it.
 */
package com.privavik.eclipse.jsf.facesmodel;

import com.privavik.eclipse.core.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.myfaces.config.element.ListEntries;
import org.apache.myfaces.config.element.ListEntry;
import org.apache.myfaces.config.element.MapEntries;
import org.apache.myfaces.config.element.MapEntry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds only static methods; the private constructor at the end keeps it from being instantiated.
 */
public class ModelXMLTransformerUtil {
    //-------------------------------------------------------------------------------------------
    // Static methods used to transform discrete objects into their corresponding XML elements
    //-------------------------------------------------------------------------------------------
    public static void appendElementsTo(Element parent,List elements) {
        // Appends entries in list order, so the list order becomes the child order. Every entry
        // must be an Element or the cast throws ClassCastException. An empty list, as the
        // description, display-name and icon converters return when there is nothing to write,
        // leaves parent unchanged.
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            Element child = (Element)iter.next();
            parent.appendChild(child);
        }
    }

    public static Element createSimpleElement(String elementName,String value,Document doc,boolean displayEmpty) {
        // When Util.isNullOrEmpty is true for value and displayEmpty is false, no element is built
        // and null is returned, so every caller must check before appending. This is how optional
        // children drop out of the output.
        if (Util.isNullOrEmpty(value) && !displayEmpty) {
            return null;
        }
        // Otherwise the element gets one text child holding value. Mandatory fields pass
        // displayEmpty true, so their element appears even when the model has no value yet.
        Element element = doc.createElement(elementName);
        element.appendChild(doc.createTextNode(value));
        return element;
    }

    /*
     * appends only if node element produced is not null
     */
    public static Element createAndAppendSimpleElement(
        String elementName,
        String value,
        Document doc,
        boolean displayEmpty,
        Element root)
    {
        // Returns the same possibly-null node so callers can still inspect it. Only a non-null
        // node is attached, after root's existing children.
        Element node = createSimpleElement(elementName,value,doc,displayEmpty);
        if (node != null) {
            root.appendChild(node);
        } 
        return node;
    }

    public static Element application2XML(Application app,Document doc) {
        // Each string in each application setting list becomes its own child, grouped by setting
        // in the order below. Empty entries are skipped because displayEmpty is false, so a
        // setting with only empty strings writes nothing. One locale-config element per
        // LocaleConfig comes last.
        Element element = doc.createElement("application");
        // action-listener
        Iterator iter = app.getActionListener().iterator();
        // A list with two action listeners, for example, writes two sibling action-listener
        // elements.
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("action-listener",value,doc,false,element);
        }
        // default-renderkit-id
        iter = app.getDefaultRenderkitId().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("default-render-kit-id",value,doc,false,element);
        }
        // message-bundle
        iter = app.getMessageBundle().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("message-bundle",value,doc,false,element);
        }
        // navigation-handler
        iter = app.getNavigationHandler().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("navigation-handler",value,doc,false,element);
        }
        // view-handler
        iter = app.getViewHandler().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("view-handler",value,doc,false,element);
        }
        // state-manager
        iter = app.getStateManager().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("state-manager",value,doc,false,element);
        }
        // property-resolver
        iter = app.getPropertyResolver().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("property-resolver",value,doc,false,element);
        }
        // variable-resolver
        iter = app.getVariableResolver().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("variable-resolver",value,doc,false,element);
        }

        // locale-config(S)
        iter = app.getLocaleConfig().iterator();
        // localeConfig2XML always returns an element, so it is appended without a null check.
        while (iter.hasNext()) {
            LocaleConfig config = (LocaleConfig)iter.next();
            element.appendChild(localeConfig2XML(config,doc));
        }
        return element;
    }

    public static Element localeConfig2XML(LocaleConfig config,Document doc) {
        // default-locale is written only when set; each non-empty supported locale string follows
        // as its own supported-locale child.
        Element element = doc.createElement("locale-config");
        // default-locale
        createAndAppendSimpleElement("default-locale",config.getDefaultLocale(),doc,false,element);
        // supported-locale(S)
        Iterator iter = config.getSupportedLocales().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("supported-locale",value,doc,false,element);
        }
        return element;
    }

    public static Element factory2XML(Factory factory,Document doc) {
        // Each of the four factory lists writes one element per non-empty class name, grouped in
        // the order application, faces-context, lifecycle, render-kit.
        Element element = doc.createElement("factory");
        // application-factory(S)
        Iterator iter = factory.getApplicationFactory().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("application-factory",value,doc,false,element);
        }
        // faces-context-factory(S)
        iter = factory.getFacesContextFactory().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("faces-context-factory",value,doc,false,element);
        }
        // lifecycle-factory(S)
        iter = factory.getLifecycleFactory().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("lifecycle-factory",value,doc,false,element);
        }
        // render-kit-factory(S)
        iter = factory.getRenderkitFactory().iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            createAndAppendSimpleElement("render-kit-factory",value,doc,false,element);
        }
        return element;
    }

    public static Element component2XML(Component component,Document doc) {
        // Descriptive children come first. They are followed by component-type and
        // component-class, which are forced with displayEmpty true so they appear even when empty,
        // and then facets, attributes and properties in the order their iterators yield them.
        Element element = doc.createElement("component");
        // description(S)
        appendElementsTo(element,descriptions2XML(component,doc));
        // display-name
        appendElementsTo(element,displayName2XML(component,doc));
        // icon(S)
        appendElementsTo(element,icons2XML(component,doc));
        // component-type (M)
        createAndAppendSimpleElement("component-type",component.getComponentType(),doc,true,element);
        // component-class (M)
        createAndAppendSimpleElement("component-class",component.getComponentClass(),doc,true,element);
        // facet(S)
        Iterator iter = component.getFacets();
        // facet2XML, attribute2XML and property2XML build a fresh element on every call and never
        // return null.
        while (iter.hasNext()) {
            Facet facet = (Facet)iter.next();
            Element theElem = facet2XML(facet,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        // attribute(S)
        iter = component.getAttributes();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute)iter.next();
            Element theElem = attribute2XML(attribute,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        // property(S)
        iter = component.getProperties();
        while (iter.hasNext()) {
            Property property = (Property)iter.next();
            Element theElem = property2XML(property,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        return element;
    }

    public static Element converter2XML(Converter converter,Document doc) {
        // Unlike component2XML, all three identifying children are optional here (displayEmpty
        // false), so a converter with no id, for-class or class writes none of them.
        Element element = doc.createElement("converter");
        // description
        appendElementsTo(element,descriptions2XML(converter,doc));
        // display-name
        appendElementsTo(element,displayName2XML(converter,doc));
        // icons(s)
        appendElementsTo(element,icons2XML(converter,doc));
        // converter-id
        createAndAppendSimpleElement("converter-id",converter.getConverterId(),doc,false,element);
        // converter-for-class
        createAndAppendSimpleElement("converter-for-class",converter.getForClass(),doc,false,element);
        // converter-class
        createAndAppendSimpleElement("converter-class",converter.getConverterClass(),doc,false,element);
        // attributes(s)
        Iterator iter = converter.getAttributes();
        // Attributes come before properties, matching the order used by component2XML and
        // validator2XML.
        while (iter.hasNext()) {
            Attribute attribute = (Attribute)iter.next();
            Element theElem = attribute2XML(attribute,doc);
            if (theElem != null) {
                element.appendChild(theElem);
            }
        }
        // property(s)
        iter = converter.getProperties();
        while (iter.hasNext()) {
            Property property = (Property)iter.next();
            Element theElem = property2XML(property,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        return element;
    }

    /**
     * Null-preserving trim: null stays null so createSimpleElement can drop it, and other strings
     * lose leading and trailing whitespace. For example " /home.jsp " becomes "/home.jsp".
     */
    private static String trim(String str) {
        if (str == null) {
            return null;
        } else {
            return str.trim();
        }
    }
    
    public static Element navigationRule2XML(NavigationRule rule,Document doc) {
        // from-view-id passes through the null-safe trim, so a rule without it simply omits the
        // element. Navigation cases follow in the rule's list order.
        Element element = doc.createElement("navigation-rule");
        // description(S)
        appendElementsTo(element,descriptions2XML(rule,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(rule,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(rule,doc));
        // from-view-id
        createAndAppendSimpleElement("from-view-id",trim(rule.getFromViewId()),doc,false,element);
        // navigation-case(S)
        Iterator iter = rule.getNavigationCases().iterator();
        // navigationCase2XML builds a fresh element each time, so every case in the list produces
        // a navigation-case child.
        while (iter.hasNext()) {
            NavigationCase nc = (NavigationCase)iter.next();
            Element theElem = navigationCase2XML(nc,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        return element;
    }

    public static Element navigationCase2XML(NavigationCase nc,Document doc) {
        // from-action and from-outcome go through the null-preserving trim and are dropped when
        // missing. to-view-id is trimmed with String.trim directly. For redirect, the stored flag
        // is passed as displayEmpty: a true flag forces a redirect element with empty text, while
        // a false flag leaves its presence to the empty-value check in createSimpleElement.
        Element element = doc.createElement("navigation-case");
        // description(S)
        appendElementsTo(element,descriptions2XML(nc,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(nc,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(nc,doc));
        // from-action
        createAndAppendSimpleElement("from-action",trim(nc.getFromAction()),doc,false,element);
        // from-outcome
        createAndAppendSimpleElement("from-outcome",trim(nc.getFromOutcome()),doc,false,element);
        // to-view-id
        createAndAppendSimpleElement("to-view-id",nc.getToViewId().trim(),doc,false,element);
        // redirect
        createAndAppendSimpleElement("redirect","",doc,nc.isRedirect(),element);
        return element;
    }

    public static Element managedBean2XML(ManagedBean managedBean,Document doc) {
        // Name, class and scope are always written, even if empty. Managed properties follow, then
        // the optional map-entries and list-entries blocks.
        Element element = doc.createElement("managed-bean");
        // description(S)
        appendElementsTo(element,descriptions2XML(managedBean,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(managedBean,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(managedBean,doc));
        // managed-bean-name
        createAndAppendSimpleElement("managed-bean-name", managedBean.getManagedBeanName(),doc,true,element);
        // managed-bean-class
        createAndAppendSimpleElement("managed-bean-class", managedBean.getManagedBeanClassName(),doc,true,element);
        //  managed-bean-scope
        createAndAppendSimpleElement("managed-bean-scope", managedBean.getManagedBeanScope(),doc,true,element);
        // managed-property(S)
        Iterator iter = managedBean.getManagedProperties();
        // Each managed property becomes one managed-property child in iterator order.
        while (iter.hasNext()) {
            ManagedProperty managedProperty = (ManagedProperty)iter.next();
            Element theElem = managedProperty2XML(managedProperty,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        // map-entries
        Element theMapElem = mapEntries2XML(managedBean.getMapEntries(),doc); 
        // mapEntries2XML and listEntries2XML return null when the bean holds no such object; these
        // checks keep a null child out of the tree.
        if (theMapElem != null) {
            element.appendChild(theMapElem); 
        }
        // list-entries
        Element theListElem = listEntries2XML(managedBean.getListEntries(),doc);
        if (theListElem != null) {
            element.appendChild(theListElem); 
        }
        
        return element;
    }

    public static Element managedProperty2XML(ManagedProperty managedProperty,Document doc) {
        // property-name is always written and property-class only when set. The output order is
        // map-entries, then either null-value or value, then list-entries.
        Element element = doc.createElement("managed-property");
        // description(S)
        appendElementsTo(element,descriptions2XML(managedProperty,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(managedProperty,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(managedProperty,doc));
        // property-name
        createAndAppendSimpleElement("property-name", managedProperty.getPropertyName(),doc,true,element);
        // property-class
        createAndAppendSimpleElement("property-class", managedProperty.getPropertyClass(),doc,false,element);
        // map-entries(s)
        Element theMapElem = mapEntries2XML(managedProperty.getMapEntries(),doc); 
        if (theMapElem != null) {
            element.appendChild(theMapElem); 
        }
        // null-value / value
        if (managedProperty.isNullValue()) {
            createAndAppendSimpleElement("null-value", "",doc,true,element);
        } else {
            // displayEmpty is tied to the value being non-null. A non-null value is therefore
            // always written, even when empty, and a null value is left to the empty check, which
            // drops it.
            String theValue = managedProperty.getValue();
            createAndAppendSimpleElement("value", theValue,doc,theValue != null,element);
        }
        // list-entries(s)
        Element theListElem = listEntries2XML(managedProperty.getListEntries(),doc);
        if (theListElem != null) {
            element.appendChild(theListElem); 
        }
        
        return element;
        
    }

    public static Element mapEntries2XML(MapEntries mapEntries, Document doc) {
        // A null MapEntries yields null rather than an empty map-entries element. key-class and
        // value-class are written only when set, followed by one map-entry per entry in iterator
        // order.
        if (mapEntries != null) {
            Element element = doc.createElement("map-entries");
            // key-class
            createAndAppendSimpleElement("key-class", mapEntries.getKeyClass(),doc,false,element);
            // value-class
            createAndAppendSimpleElement("value-class", mapEntries.getValueClass(),doc,false,element);
            // map-entry(S)
            Iterator iter = mapEntries.getMapEntries();
            // mapEntry2XML builds a fresh element on every call, so every entry is written.
            while (iter.hasNext()) {
                MapEntry mapEntry = (MapEntry)iter.next();
                Element theElem = mapEntry2XML(mapEntry,doc);
                if (theElem != null) {
                    element.appendChild(theElem);
                }
            }
            return element;
        } else {
            return null;
        }
    }

    public static Element mapEntry2XML(MapEntry mapEntry, Document doc) {
        // The key is always written. Exactly one of a forced empty null-value element or a value
        // element (also forced, even when empty) follows, so every map-entry has exactly two
        // children.
        Element element = doc.createElement("map-entry");
        // key
        createAndAppendSimpleElement("key", mapEntry.getKey(),doc,true,element);
        // null-value / value
        if (mapEntry.isNullValue()) {
            createAndAppendSimpleElement("null-value", "",doc,true,element);
        } else {
            createAndAppendSimpleElement("value", mapEntry.getValue(),doc,true,element);
        }
        return element;
    }
    
    public static Element listEntries2XML(ListEntries listEntries, Document doc) {
        // A null ListEntries yields null. Each entry becomes a null-value element when flagged,
        // and a value element otherwise.
        if (listEntries != null) {
            Element element = doc.createElement("list-entries");
            // value-class
            createAndAppendSimpleElement("value-class", listEntries.getValueClass(),doc,false,element);
            // null-values / value(s)
            Iterator iter = listEntries.getListEntries();
            // Unlike map entries, an empty list value is dropped because displayEmpty is false.
            // The number of written children can therefore be lower than the number of entries,
            // which shifts positions in the written list.
            while (iter.hasNext()) {
                ListEntry listEntry = (ListEntry)iter.next();
                if (listEntry.isNullValue()) { 
                    createAndAppendSimpleElement("null-value", "",doc,true,element);
                } else {
                    createAndAppendSimpleElement("value", listEntry.getValue(),doc,false,element);
                }
            }
            return element;
        } else {
            return null;
        }
    }

    public static Element referencedBean2XML(ReferencedBean refBean, Document doc) {
        // Both name and class are trimmed with String.trim and then always written, even when the
        // trimmed text is empty.
        Element element = doc.createElement("referenced-bean");
        // description(S)
        appendElementsTo(element,descriptions2XML(refBean,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(refBean,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(refBean,doc));
        // referenced-bean-name
        createAndAppendSimpleElement("referenced-bean-name", refBean.getReferencedBeanName().trim(),doc,true,element);
        // referenced-bean-class
        createAndAppendSimpleElement("referenced-bean-class", refBean.getReferencedBeanClass().trim(),doc,true,element);
        return element;
    }
    
    public static Element renderKit2XML(RenderKit renderKit, Document doc) {
        // render-kit-id and render-kit-class are optional here and are omitted when empty.
        // Renderers follow in iterator order, each converted by renderer2XML.
        Element element = doc.createElement("render-kit");
        // description(S)
        appendElementsTo(element,descriptions2XML(renderKit,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(renderKit,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(renderKit,doc));
        // render-kit-id
        createAndAppendSimpleElement("render-kit-id", renderKit.getId(),doc,false,element);
        // render-kit-class
        createAndAppendSimpleElement("render-kit-class", renderKit.getRenderKitClass(),doc,false,element);
        // renderer(S)
        Iterator iter = renderKit.getRenderers();
        while (iter.hasNext()) {
            Renderer renderer = (Renderer)iter.next();
            Element theElem = renderer2XML(renderer,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        return element;
    }
    
    public static Element renderer2XML(Renderer renderer,Document doc) {
        // component-family, renderer-type and renderer-class are always written. Facets,
        // attributes and non-empty renderer-extension strings follow, in that order.
        Element element = doc.createElement("renderer");
        // description(S)
        appendElementsTo(element,descriptions2XML(renderer,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(renderer,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(renderer,doc));
        // component-family (M)
        createAndAppendSimpleElement("component-family",renderer.getComponentFamily(),doc,true,element);
        // renderer-type (M)
        createAndAppendSimpleElement("renderer-type",renderer.getRendererType(),doc,true,element);
        // renderer-class (M)
        createAndAppendSimpleElement("renderer-class",renderer.getRendererClass(),doc,true,element);
        // facet(S)
        Iterator iter = renderer.getFacets();
        while (iter.hasNext()) {
            Facet facet = (Facet)iter.next();
            Element theElem = facet2XML(facet,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        // attribute(S)
        iter = renderer.getAttributes();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute)iter.next();
            Element theElem = attribute2XML(attribute,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        // renderer-extension(S)
        iter = renderer.getRenderExtensions();
        while (iter.hasNext()) {
            String extension = (String)iter.next();
            Element theElem = createSimpleElement("renderer-extension", extension, doc, false); //don't add if empty
            if (theElem != null) {
                element.appendChild(theElem);
            }
        }
        return element;
    }

    public static Element lifecycle2XML(Lifecycle lifecycle,Document doc) {
        // Each phase listener entry is cast to String and trimmed before the empty check, so
        // whitespace-only entries that trim to empty are left out if the empty check rejects them.
        Element element = doc.createElement("lifecycle");
        lifecycle.getPhaseListeners();
        // phase-listener(S)
        Iterator iter = lifecycle.getPhaseListeners();
        while (iter.hasNext()) {
            String value = ((String)iter.next()).trim();
            createAndAppendSimpleElement("phase-listener",value,doc,false,element);
        }
        return element;
    }
    
    public static Element validator2XML(Validator validator,Document doc) {
        // validator-id and validator-class are always written, followed by attributes and then
        // properties in iterator order.
        Element element = doc.createElement("validator");
        // description(S)
        appendElementsTo(element,descriptions2XML(validator,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(validator,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(validator,doc));
        // validator-id (M)
        createAndAppendSimpleElement("validator-id",validator.getValidatorId(),doc,true,element);
        // validator-class (M)
        createAndAppendSimpleElement("validator-class",validator.getValidatorClass(),doc,true,element);
        // attribute(S)
        Iterator iter = validator.getAttributes();
        while (iter.hasNext()) {
            Attribute attribute = (Attribute)iter.next();
            Element theElem = attribute2XML(attribute,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        // property(S)
        iter = validator.getProperties();
        while (iter.hasNext()) {
            Property property = (Property)iter.next();
            Element theElem = property2XML(property,doc);
            if (theElem != null) {
                element.appendChild(theElem); 
            }
        }
        return element;
    }
    public static Element attribute2XML(Attribute attribute, Document doc) {
        // Name and class are always written, default and suggested values only when set. Any
        // extension strings come last, one attribute-extension element each.
        Element element = doc.createElement("attribute");
        // description(S)
        appendElementsTo(element,descriptions2XML(attribute,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(attribute,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(attribute,doc));
        // attribute-name (M)
        createAndAppendSimpleElement("attribute-name",attribute.getAttributeName(),doc,true,element);
        // attribute-class (M)
        createAndAppendSimpleElement("attribute-class",attribute.getAttributeClass(),doc,true,element);
        // default-value
        createAndAppendSimpleElement("default-value",attribute.getDefaultValue(),doc,false,element);
        // suggested-value
        createAndAppendSimpleElement("suggested-value",attribute.getSuggestedValue(),doc,false,element);
        // attribute-extension(S) 
        Iterator iter = attribute.getAttributeExtensions();
        while (iter.hasNext()) {
            String extension = (String)iter.next();
            Element theElem = createSimpleElement("attribute-extension", extension, doc, false); //don't add if empty
            if (theElem != null) {
                element.appendChild(theElem);
            }
        }
        return element;
    }
    public static Element property2XML(Property property, Document doc) {
        // Same shape as attribute2XML. Name and class are forced, default and suggested values are
        // optional, and extensions are written last.
        Element element = doc.createElement("property");
        // description(S)
        appendElementsTo(element,descriptions2XML(property,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(property,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(property,doc));
        // property-name (M)
        createAndAppendSimpleElement("property-name",property.getPropertyName(),doc,true,element);
        // property-class (M)
        createAndAppendSimpleElement("property-class",property.getPropertyClass(),doc,true,element);
        // default-value
        createAndAppendSimpleElement("default-value",property.getDefaultValue(),doc,false,element);
        // suggested-value
        createAndAppendSimpleElement("suggested-value",property.getSuggestedValue(),doc,false,element);
        // property-extension(S)
        Iterator iter = property.getPropertyExtensions();
        while (iter.hasNext()) {
            String extension = (String)iter.next();
            Element theElem = createSimpleElement("property-extension", extension, doc, false); //don't add if empty
            if (theElem != null) {
                element.appendChild(theElem);
            }
        }
        return element;
    }
    public static Element facet2XML(Facet facet, Document doc) {
        // Only facet-name is forced. Extension strings follow, one facet-extension element each.
        Element element = doc.createElement("facet");
        // description(S)
        appendElementsTo(element,descriptions2XML(facet,doc));
        // display-name(S)
        appendElementsTo(element,displayName2XML(facet,doc));
        // icons(S)
        appendElementsTo(element,icons2XML(facet,doc));
        // facet-name (M)
        createAndAppendSimpleElement("facet-name",facet.getFacetName(),doc,true,element);

        // facet-extension(S)
        Iterator iter = facet.getFacetExtensions();
        while (iter.hasNext()) {
            String extension = (String)iter.next();
            Element theElem = createSimpleElement("facet-extension", extension, doc, false); //don't add if empty
            if (theElem != null) {
                element.appendChild(theElem);
            }
        }
        return element;
    }
    
    public static List descriptions2XML(IJSFToolSupport support, Document doc) {
        // Emptiness is decided by ModelUtil.hasDescriptions before getDescriptions is called. The
        // empty result is the shared immutable Collections.EMPTY_LIST, so callers may only read
        // it, as appendElementsTo does.
        if (!ModelUtil.hasDescriptions(support)) {
            return Collections.EMPTY_LIST; 
        } else {
            // The list holds only descriptions that pass the empty check, so it can still end up
            // empty even though hasDescriptions was true.
            List elements = new ArrayList(1);
            Iterator iter = support.getDescriptions();
            while (iter.hasNext()) {
                String value = (String)iter.next();
                Element theElem = createSimpleElement("description", value, doc, false); //don't add if empty
                if (theElem != null) {
                    elements.add(theElem);
                }
            }
            return elements;
        }
    }
    
    public static List displayName2XML(IJSFToolSupport support, Document doc) {
        // Unlike descriptions2XML, emptiness is taken from the iterator itself. The immutable
        // shared empty list is returned when no display names exist, so callers must not add to
        // the result.
        List elements = null;
        Iterator iter = support.getDisplayNames();
        if (!iter.hasNext()) {
            elements = Collections.EMPTY_LIST; 
        } else {
            elements = new ArrayList(1);
            while (iter.hasNext()) {
                String value = (String)iter.next();
                Element theElem = createSimpleElement("display-name", value, doc, false); //don't add if empty
                if (theElem != null) {
                    elements.add(theElem);
                }
            }
        }
        return elements;
    }
    
    public static List icons2XML(IJSFToolSupport support, Document doc) {
        List elements = null;
        Iterator iter = support.getIcons();
        if (!iter.hasNext()) {
            elements = Collections.EMPTY_LIST; 
        } else {
            elements = new ArrayList(1);
            // One icon element is made per Icon.
            while (iter.hasNext()) {
                Icon icon = (Icon)iter.next();
                // Every Icon yields an icon element, even when both small-icon and large-icon are
                // missing and dropped. Such an icon therefore writes an empty icon element.
                Element iconElement = doc.createElement("icon");
                // small-icon
                createAndAppendSimpleElement("small-icon",icon.getSmallIcon(),doc,false,iconElement);
                // large-icon
                createAndAppendSimpleElement("large-icon",icon.getLargeIcon(),doc,false,iconElement);
                elements.add(iconElement);
            }
        }
        return elements;
    }
    /**
     * Private so the class is used only through its static methods.
     */
    private ModelXMLTransformerUtil() {
    } 
}
