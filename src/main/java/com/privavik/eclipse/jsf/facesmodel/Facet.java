package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * The facet element of a component or renderer: a facet name, its extensions and the
 * description, display-name and icon lists.
 */
public class Facet implements IJSFToolSupport {
	private String facetName;
	private List facetExtensions;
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

	public String getFacetName() {
		return facetName;
	}

	public void setFacetName(String facetName) {
		this.facetName = facetName;
	}

	public void addFacetExtension(String extension) {
		if (facetExtensions == null)
			facetExtensions = new ArrayList();
		facetExtensions.add(extension);
	}

	public Iterator getFacetExtensions() {
		if (facetExtensions == null)
			return Collections.EMPTY_LIST.iterator();
		return facetExtensions.iterator();
	}
}
