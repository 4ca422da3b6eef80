/*
 * Extends the MyFaces digester RenderKit element with tooling data: descriptions, display names
 * and icons kept in lists created on first add, plus a fixed type code of 16. getRenderers wraps
 * the renderer list inherited from the superclass.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class RenderKit extends
		org.apache.myfaces.config.impl.digester.elements.RenderKit implements
		IJSFToolSupport {
	/**
	 * Returned by the static getTypeCode; Renderer in this package uses 15, so each model class
	 * carries its own code.
	 */
	private static final int TYPE_CODE = 16;

	public static int getTypeCode() {
		return TYPE_CODE;
	}

	private List description;
	private List displayName;
	private List icon;

	public void addDescription(String val) {
		if (description == null)
			description = new ArrayList();
		description.add(val);
	}

	/**
	 * Allocates a capacity-one list so callers get a ListIterator even before any description was
	 * added.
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

	public Iterator getRenderers() {
		// The null check turns a missing renderer list into an empty iterator, so callers can loop
		// without guarding.
		List temp = getRenderer();
		return temp == null ? Collections.EMPTY_LIST.iterator() : temp
				.iterator();
	}

}
