package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Adds description, display-name and icon lists to the MyFaces managed property. The value kind
 * (map, null, value or list) is the one set last on the MyFaces element.
 */
public class ManagedProperty extends org.apache.myfaces.config.impl.digester.elements.ManagedProperty implements IJSFToolSupport {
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
