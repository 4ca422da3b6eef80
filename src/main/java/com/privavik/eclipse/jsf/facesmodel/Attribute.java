package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * The attribute element of a component, converter, renderer or validator. Descriptions and icons
 * are kept here, because the MyFaces element stores icons as plain strings and hands out its
 * descriptions through a read-only iterator.
 */
public class Attribute extends org.apache.myfaces.config.impl.digester.elements.Attribute implements IJSFToolSupport {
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
}
