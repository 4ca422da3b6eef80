package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Adds description, display-name, icon, facet, attribute and property lists to the MyFaces
 * component, which holds only the component type and class. Each list is null until its first
 * add and keeps insertion order.
 */
public class Component extends org.apache.myfaces.config.impl.digester.elements.Component implements IJSFToolSupport {
	private List description;
	private List displayName;
	private List icon;

	public void addDescription(String val) {
		if (description == null)
			description = new ArrayList();
		description.add(val);
	}

	/**
	 * Creates the list if needed, so entries added or removed through the returned ListIterator
	 * change this element.
	 */
	public ListIterator getDescriptions() {
		if (description == null)
			description = new ArrayList(1);
		return description.listIterator();
	}

	public void addDisplayName(String val) {
		if (displayName == null)
			displayName = new ArrayList();
		displayName.add(val);
	}

	public Iterator getDisplayNames() {
		if (displayName == null)
			return Collections.EMPTY_LIST.iterator();
		return displayName.iterator();
	}

	public void addIcon(Icon val) {
		if (icon == null)
			icon = new ArrayList();
		icon.add(val);
	}

	public Iterator getIcons() {
		if (icon == null)
			return Collections.EMPTY_LIST.iterator();
		return icon.iterator();
	}
	private List facets;
	private List attributes;
	private List properties;

	public void addFacet(Facet val) {
		if (facets == null)
			facets = new ArrayList();
		facets.add(val);
	}

	public Iterator getFacets() {
		if (facets == null)
			return Collections.EMPTY_LIST.iterator();
		return facets.iterator();
	}

	public void addAttribute(Attribute val) {
		if (attributes == null)
			attributes = new ArrayList();
		attributes.add(val);
	}

	/**
	 * Once an attribute exists, remove on the returned iterator drops it from this component.
	 */
	public Iterator getAttributes() {
		if (attributes == null)
			return Collections.EMPTY_LIST.iterator();
		return attributes.iterator();
	}

	public void addProperty(Property val) {
		if (properties == null)
			properties = new ArrayList();
		properties.add(val);
	}

	/**
	 * Once a property exists, remove on the returned iterator drops it from this component.
	 */
	public Iterator getProperties() {
		if (properties == null)
			return Collections.EMPTY_LIST.iterator();
		return properties.iterator();
	}
}
