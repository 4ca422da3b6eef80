/*
 * Classifies DOM nodes of a faces-config document by tag name, for editor features such as content
 * assist. Each tag name is a string constant, and the tags that need classifying also get an int
 * type: values below 100 mark top-level tags and higher values mark nested tags. A static map,
 * built once when the class loads, links names to those ints. getTagType reads that map,
 * isTopLevelTag compares its result with 100, and computeTopLevelTag climbs the parent chain until
 * that test passes, so every tree walk depends on the map's entries. Separate name sets answer
 * whether a tag holds a class name, a view path, or a class that may be abstract.
 */
package com.privavik.eclipse.jsf.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeSet;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/* A utility class useful to generate the Faces-Config content assist, as well as
 * for other GUI elements that need to operate on specific nodes.
 * A set of values is defined both for the top-level tags (which can be used to
 * provide the content assist in the correct element) as well as for the nested
 * tags that are specific to the top-level tag.
 * */
public class JSFTagsUtil {

	/**
	 * Returned for null nodes, for nodes that are neither elements nor text, and for element names
	 * absent from the map. At 999 it is above 100, so an unknown node never counts as top-level.
	 */
	public static final int UNKNOWN_TAG_TYPE = 999;
	public static final String FACESCONFIG_TAG = "faces-config";
	/**
	 * Types 1 to 11 form the top-level group, all below 100 as isTopLevelTag requires. Since
	 * faces-config itself is in this group, a walk up from any node inside a faces-config element
	 * stops there at the latest.
	 */
	public static final int FACESCONFIG_TAG_TYPE = 1;
	public static final String APPLICATION_TAG = "application";
	public static final int APPLICATION_TAG_TYPE = 2;
	public static final String FACTORY_TAG = "factory";
	public static final int FACTORY_TAG_TYPE = 3;
	public static final String COMPONENT_TAG = "component";
	public static final int COMPONENT_TAG_TYPE = 4;
	public static final String CONVERTER_TAG = "converter";
	public static final int CONVERTER_TAG_TYPE = 5;
	public static final String MANAGEDBEAN_TAG = "managed-bean";
	public static final int MANAGEDBEAN_TAG_TYPE = 6;
	public static final String NAVRULE_TAG = "navigation-rule";
	public static final int NAVRULE_TAG_TYPE = 7;
	public static final String REFERENCEDBEAN_TAG = "referenced-bean";
	public static final int REFERENCEDBEAN_TAG_TYPE = 8;
	public static final String RENDERKIT_TAG = "render-kit";
	public static final int RENDERKIT_TAG_TYPE = 9;
	public static final String LIFECYCLE_TAG = "lifecycle";
	public static final int LIFECYCLE_TAG_TYPE = 10;
	public static final String VALIDATOR_TAG = "validator";
	public static final int VALIDATOR_TAG_TYPE = 11;
	public static final String MANAGEDBEANNAME_TAG = "managed-bean-name";
	/**
	 * Nested types start at 101 and are not consecutive (property-name is 108). They must stay at
	 * or above 100 so isTopLevelTag rejects them.
	 */
	public static final int MANAGEDBEANNAME_TAG_TYPE = 101;
	public static final String MANAGEDBEANCLASS_TAG = "managed-bean-class";
	public static final int MANAGEDBEANCLASS_TAG_TYPE = 102;
	public static final String MANAGEDBEANSCOPE_TAG = "managed-bean-scope";
	public static final int MANAGEDBEANSCOPE_TAG_TYPE = 103;
	public static final String MANAGEDPROPERTY_TAG = "managed-property";
	public static final int MANAGEDPROPERTY_TAG_TYPE = 104;
	public static final String PROPERTYNAME_TAG = "property-name";
	public static final int PROPERTYNAME_TAG_TYPE = 108;
	public static final String PROPERTYCLASS_TAG = "property-class";
	public static final int PROPERTYCLASS_TAG_TYPE = 106;
	public static final String VALUE_TAG = "value";
	public static final int VALUE_TAG_TYPE = 107;
	/**
	 * Tag names without a matching _TYPE constant, such as this one, have no entry in the element
	 * map, so getTagType reports them as UNKNOWN_TAG_TYPE.
	 */
	public static final String PHASELISTENER_TAG 		= "phase-listener";

	public static final String ACTIONLISTENER_TAG = "action-listener";
	public static final String DEFAULTRENDERKITID_TAG = "default-render-kit-id";
	public static final String MESSAGEBUNDLE_TAG = "message-bundle";
	public static final String NAVIGATIONHANDLER_TAG = "navigation-handler";
	public static final String VIEWHANDLER_TAG = "view-handler";
	public static final String STATEMANAGER_TAG = "state-manager";
	public static final String PROPERTYRESOLVER_TAG = "property-resolver";
	public static final String VARIABLERESOLVER_TAG = "variable-resolver";
	public static final String LOCALECONFIG_TAG = "locale-config";
	public static final String DEFAULTLOCALE_TAG = "default-locale";
	public static final String SUPPORTEDLOCALECONFIG_TAG = "supported-locale";
	public static final String APPLICATIONFACTORY_TAG = "application-factory";
	public static final String FACESCONTEXTFACTORY_TAG = "faces-context-factory";
	public static final String LIFECYCLEFACTORY_TAG = "lifecycle-factory";
	public static final String RENDERKITFACTORY_TAG = "render-kit-factory";
	public static final String COMPONENTTYPE_TAG = "component-type";
	public static final String COMPONENTCLASS_TAG = "component-class";
	public static final String CONVERTERID_TAG = "converter-id";
	public static final String CONVERTERFORCLASS_TAG = "converter-for-class";
	public static final String CONVERTERCLASS_TAG = "converter-class";
	public static final String RENDERKITID_TAG = "render-kit-id";
	public static final String RENDERKITCLASS_TAG = "render-kit-class";
	public static final String RENDER_TAG = "renderer";
	public static final int RENDERER_TAG_TYPE = 115;
	public static final String COMPONENTFAMILY_TAG = "component-family";
	public static final String RENDERERTYPE_TAG = "renderer-type";
	public static final String RENDERERCLASS_TAG = "renderer-class";
	public static final String VALIDATORID_TAG = "validator-id";
	public static final String VALIDATORCLASS_TAG = "validator-class";
	public static final String ATTRIBUTE_TAG = "attribute";
	public static final int ATTRIBUTE_TAG_TYPE = 110;
	public static final String ATTRIBUTENAME_TAG 			= "attribute-name";
	public static final String ATTRIBUTECLASS_TAG 			= "attribute-class";
	public static final String DEFAULTVALUE_TAG 			= "default-value";
	public static final String SUGGESTEDVALUE_TAG 			= "suggested-value";
	public static final String ATTRIBUTEEXTENSION_TAG 		= "attribute-extension";
	public static final String PROPERTY_TAG 				= "property";
	public static final int PROPERTY_TAG_TYPE 			= 105;
	public static final String PROPERTYEXTENSION_TAG 		= "property-extension-class";
	public static final String FACET_TAG = "facet";
	public static final String FACETNAME_TAG 				= "facet-name";
	public static final String FACETEXTENSION_TAG 			= "facet-extension";
	public static final String MAPENTRIES_TAG = "map-entries";
	public static final String MAPENTRY_TAG = "map-entry";
	public static final String KEYCLASS_TAG = "key-class";
	public static final String VALUECLASS_TAG = "value-class";
	public static final String NULLVALUE_TAG = "null-value";
	public static final String LISTENTRIES_TAG 		= "list-entries";
	public static final String KEY_TAG 				= "key";
	public static final String REFERENCEDBEANNAME_TAG = "referenced-bean-name";
	public static final int REFERENCEDBEANNAME_TAG_TYPE = 150;
	public static final String REFERENCEDBEANCLASS_TAG = "referenced-bean-class";
	public static final int REFERENCEDBEANCLASS_TAG_TYPE = 151;
	public static final String FROMVIEWID_TAG 			= "from-view-id";
	public static final String NAVIGATION_CASE_TAG 		= "navigation-case";
	public static final int NAVIGATION_CASE_TAG_TYPE 		= 170;
	public static final String FROMACTION_TAG 			= "from-action";
	public static final String FROMOUTCOME_TAG 			= "from-outcome";
	public static final String TOVIEWID_TAG 			= "to-view-id";
	public static final String REDIRECT_TAG 			= "redirect";
	public static final String DESCRIPTION_TAG 			= "description";
	public static final String DISPLAYNAME_TAG 			= "display-name";
	public static final String ICON_TAG 				= "icon";
	public static final String SMALLICON_TAG 			= "small-icon";
	public static final String LARGEICON_TAG 			= "large-icon";

	/**
	 * Tags whose text content is a class name; isClassnameTag checks against this list through
	 * CLASS_TAGS.
	 */
	private static final String[] CLASS_TAG_ARRAY
		= new String[] {
		ACTIONLISTENER_TAG,		NAVIGATIONHANDLER_TAG,	MANAGEDBEANCLASS_TAG,	VIEWHANDLER_TAG,
		STATEMANAGER_TAG,		PROPERTYRESOLVER_TAG,	VARIABLERESOLVER_TAG,	APPLICATIONFACTORY_TAG,
		FACESCONTEXTFACTORY_TAG,LIFECYCLEFACTORY_TAG,	RENDERKITFACTORY_TAG,	PROPERTYCLASS_TAG,
		COMPONENTCLASS_TAG, 	CONVERTERCLASS_TAG,		RENDERKITCLASS_TAG,		RENDERERCLASS_TAG,
		VALIDATORCLASS_TAG,		ATTRIBUTECLASS_TAG, 	KEYCLASS_TAG,			VALUECLASS_TAG,
		REFERENCEDBEANCLASS_TAG,PHASELISTENER_TAG };
	/**
	 * Every entry here also appears in CLASS_TAG_ARRAY, so when canBeAbstract returns true for a
	 * tag, isClassnameTag returns true for it as well.
	 */
	private static final String[] ABSTRACT_CLASS_TAG_ARRAY
		= new String[] {
		PROPERTYCLASS_TAG,	ATTRIBUTECLASS_TAG, KEYCLASS_TAG,
		VALUECLASS_TAG,		REFERENCEDBEANCLASS_TAG };

	/**
	 * These are TreeSets copied from the arrays and ordered by natural String order, so
	 * contains(null) throws NullPointerException; isClassnameTag and canBeAbstract therefore need
	 * a non-null tag.
	 */
	private static final Collection ABSTRACT_CLASS_TAGS = new TreeSet(Arrays.asList(ABSTRACT_CLASS_TAG_ARRAY));
	private static final Collection CLASS_TAGS = new TreeSet(Arrays.asList(CLASS_TAG_ARRAY));

	/**
	 * Maps tag names to their tag type constants; used by getTagType.
	 * */
	private static HashMap elementMap = new HashMap();
	static {
		// The later put of FACTORY_TAG replaces this entry, so factory maps to FACTORY_TAG_TYPE
		// (3), not 1.
		elementMap.put(FACTORY_TAG, new Integer(FACESCONFIG_TAG_TYPE));

		elementMap.put(FACESCONFIG_TAG, new Integer(FACESCONFIG_TAG_TYPE));
		elementMap.put(APPLICATION_TAG, new Integer(APPLICATION_TAG_TYPE));
		elementMap.put(FACTORY_TAG, new Integer(FACTORY_TAG_TYPE));
		elementMap.put(COMPONENT_TAG, new Integer(COMPONENT_TAG_TYPE));
		elementMap.put(CONVERTER_TAG, new Integer(CONVERTER_TAG_TYPE));
		elementMap.put(MANAGEDBEAN_TAG, new Integer(MANAGEDBEAN_TAG_TYPE));
		elementMap.put(NAVRULE_TAG, new Integer(NAVRULE_TAG_TYPE));
		elementMap.put(REFERENCEDBEAN_TAG, new Integer(REFERENCEDBEAN_TAG_TYPE));
		elementMap.put(RENDERKIT_TAG, new Integer(RENDERKIT_TAG_TYPE));
		elementMap.put(LIFECYCLE_TAG, new Integer(LIFECYCLE_TAG_TYPE));
		elementMap.put(VALIDATOR_TAG, new Integer(VALIDATOR_TAG_TYPE));
		elementMap.put(REFERENCEDBEANNAME_TAG, new Integer(REFERENCEDBEANNAME_TAG_TYPE));
		elementMap.put(REFERENCEDBEANCLASS_TAG, new Integer(REFERENCEDBEANCLASS_TAG_TYPE));
		elementMap.put(MANAGEDBEANNAME_TAG, new Integer(MANAGEDBEANNAME_TAG_TYPE));
		elementMap.put(MANAGEDBEANCLASS_TAG, new Integer(MANAGEDBEANCLASS_TAG_TYPE));
		elementMap.put(MANAGEDBEANSCOPE_TAG, new Integer(MANAGEDBEANSCOPE_TAG_TYPE));
		elementMap.put(MANAGEDPROPERTY_TAG, new Integer(MANAGEDPROPERTY_TAG_TYPE));
		elementMap.put(PROPERTYNAME_TAG, new Integer(PROPERTYNAME_TAG_TYPE));
		elementMap.put(PROPERTYCLASS_TAG, new Integer(PROPERTYCLASS_TAG_TYPE));
		elementMap.put(VALUE_TAG, new Integer(VALUE_TAG_TYPE));
		elementMap.put(NAVIGATION_CASE_TAG, new Integer(NAVIGATION_CASE_TAG_TYPE));
		elementMap.put(ATTRIBUTE_TAG, new Integer(ATTRIBUTE_TAG_TYPE));
		elementMap.put(PROPERTY_TAG, new Integer(PROPERTY_TAG_TYPE));
		elementMap.put(RENDER_TAG, new Integer(RENDERER_TAG_TYPE));

	}

	/**
	 * Looks up an element's type by getNodeName, so a prefixed name such as f:managed-bean finds
	 * no entry. An element named managed-bean gives 6, and one named foo gives 999. Null,
	 * attributes, comments and the document node all give UNKNOWN_TAG_TYPE.
	 */
	public static int getTagType(Node aNode) {
		int type = UNKNOWN_TAG_TYPE;

		if (aNode == null) {
			return type;
		}
		// A text node has no tag name of its own, so it takes its parent's type; this lets a
		// caller positioned in an element's text see that element's type. A text node without a
		// parent ends at the null check above.
		if (aNode.getNodeType() == Node.TEXT_NODE){
			type = getTagType(aNode.getParentNode());
		} else {
			if (aNode.getNodeType() == Node.ELEMENT_NODE) {
				Integer value = (Integer) getElementValue(aNode.getNodeName());
				if (value != null) {
					type = value.intValue();
				}
			}
		}
		return type;
	}

  /**
   * True only for a known type below 100. Unknown nodes (999), null (which maps to 999) and every
   * nested type from 101 up return false.
   */
  public static boolean isTopLevelTag(Node El) {
  	if (getTagType(El) < 100) {
  		return true;
  	}
    return false;
  }

	/**
	 * Returns the nearest top-level tag enclosing the given node (an attribute is
	 * resolved through its owner element), or null if there is none.
	 */
	public static Node computeTopLevelTag(Node El) {
		if (El == null) {
			return null;
		}
		Node TopLevelNode = El;
		// In DOM an attribute's parent node is null, so the walk must start from its owner element
		// instead.
		if (El.getNodeType() == Node.ATTRIBUTE_NODE)
			TopLevelNode = ((Attr) TopLevelNode).getOwnerElement();

		// Climbs one parent per recursion until isTopLevelTag holds. The document node is not an
		// element, so it never passes the test, and its null parent ends the walk with null.
		// Example: text inside managed-bean-name (101) climbs to managed-bean-name, then to
		// managed-bean (6), which is returned.
		if (TopLevelNode != null && !isTopLevelTag(TopLevelNode)) {
			TopLevelNode = computeTopLevelTag(TopLevelNode.getParentNode());
		}
		return TopLevelNode;
	}

	/**
	 * Gives UNKNOWN_TAG_TYPE when no top-level ancestor exists, because getTagType(null) returns
	 * 999.
	 */
	public static int computeTopLevelTagType(Node El) {
		return getTagType(computeTopLevelTag(El));
	}

  /**
   * Returns the tag type of the given node, or of its nearest enclosing top-level tag
   * when the node's own type is unknown.
   */
	public static int computeTopLevelTagTypeOLD(Node El) {
		int index = UNKNOWN_TAG_TYPE;
		if (El==null) return index;
		Node TopLevelNode = El;


		// Unlike computeTopLevelTagType, a known nested element returns its own type:
		// managed-bean-name gives 101. An unknown element foo inside a managed-bean falls through
		// to the parent walk and gives 6.
		short nodeType = El.getNodeType();
		// Attributes go straight to the top-level lookup on their owner element. Text and other
		// node kinds leave index at 999 and so fall into the parent walk below.
		if (nodeType == Node.ATTRIBUTE_NODE)
			index = computeTopLevelTagType(((Attr)TopLevelNode).getOwnerElement());
		else if (nodeType == Node.ELEMENT_NODE)
			index = getTagType(TopLevelNode);
		if (index == UNKNOWN_TAG_TYPE && El != null) {
			index = computeTopLevelTagType(El.getParentNode());
		}
		return index;

	}

	/**
	 * Looks up the tag type registered for the given tag name.
	 * Only used by getTagType.
	 * */
	private static Object getElementValue(Object key) {
		return getElementMap().get(key);
	}

	/**
	 * Returns the tag name to tag type map.
	 * */
	private static HashMap getElementMap() {
		return elementMap;
	}


	/**
	 * Private because the class has only static members and is never instantiated.
	 */
	private JSFTagsUtil() {
	}

	/**
	 * @return true if this field represents a classname
	 */
	public static boolean isClassnameTag(String tag) {
		return CLASS_TAGS.contains(tag);
	}


	/**
	 * @return true if this field is a pointer to another view
	 */
	public static boolean isResourceLocationTag(String tag) {
		// A null tag returns false, because equals is called on the constants rather than on the
		// argument.
		return FROMVIEWID_TAG.equals(tag) || TOVIEWID_TAG.equals(tag);
	}

	/**
	 * @return true if the class named by this field may be abstract
	 */
	public static boolean canBeAbstract(String tag) {
		return ABSTRACT_CLASS_TAGS.contains(tag);
	}

}
