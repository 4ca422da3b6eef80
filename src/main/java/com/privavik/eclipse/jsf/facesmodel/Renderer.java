/*
 * Extends the MyFaces digester Renderer element with tooling data: descriptions, display names,
 * icons, facets, attributes and render extensions, each in a list created on first add, plus a
 * fixed type code of 15. Every getter except getDescriptions returns a shared empty iterator when
 * its list was never created; getDescriptions instead allocates an empty list and returns a
 * ListIterator over it.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Renderer extends org.apache.myfaces.config.impl.digester.elements.Renderer implements IJSFToolSupport {
	private static final int TYPE_CODE = 15;
	public static int getTypeCode() {
		return TYPE_CODE;
	}
	List description;
	List displayName;
	List icon;
	/**
	 * These lists stay null until their add method runs, and the matching getters treat null as
	 * empty.
	 */
	private List facets = null;
	private List attributes = null;
	private List renderExtensions = null;
	
	public void addDescription(String val) {
		if (description == null)
			description = new ArrayList();
		description.add(val);
	}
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
	public Iterator getAttributes() {
		if (attributes == null)
			return Collections.EMPTY_LIST.iterator();
		return attributes.iterator();
	}
	/**
	 * Takes any Object with no type check; items keep insertion order and duplicates are kept.
	 */
	public void addRenderExtension(Object extension) {
		if (renderExtensions == null)
			renderExtensions = new ArrayList();
		renderExtensions.add(extension);
	}
	public Iterator getRenderExtensions() {
		if (renderExtensions == null)
			return Collections.EMPTY_LIST.iterator();
		return renderExtensions.iterator();
	}
	
}
