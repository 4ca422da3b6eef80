/*
 * Holds the data of a referenced bean entry: its name and class strings plus lists of
 * descriptions, display names and icons, each list created on its first add. Reading descriptions
 * differs from the other lists: getDescriptions creates an empty list if none exists and returns a
 * ListIterator over that field list, while getDisplayNames and getIcons return an empty iterator
 * without allocating.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReferencedBean implements IJSFToolSupport {
	List description;
	List displayName;
	List icon;
	String referencedBeanName;
	String referencedBeanClass;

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

	/**
	 * Returns false both when the list was never created and when it exists but is empty, as after
	 * a getDescriptions call with no prior add.
	 */
	public boolean hasDescriptions() {
		if (description == null || description.isEmpty())
			return false;
		return true;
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

	public String getReferencedBeanClass() {
		return referencedBeanClass;
	}

	public void setReferencedBeanClass(String referencedBeanClass) {
		this.referencedBeanClass = referencedBeanClass;
	}

	public String getReferencedBeanName() {
		return referencedBeanName;
	}

	public void setReferencedBeanName(String referencedBeanName) {
		this.referencedBeanName = referencedBeanName;
	}


}
