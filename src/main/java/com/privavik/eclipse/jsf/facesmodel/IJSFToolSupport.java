package com.privavik.eclipse.jsf.facesmodel;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * The description, display-name and icon groups that most faces-config elements carry. The
 * transformer writes them through this interface, and ModelUtil edits the first description.
 */
public interface IJSFToolSupport {

	void addDescription(String description);

	/**
	 * Edits made through the returned iterator (add, set, remove) change the element.
	 */
	ListIterator getDescriptions();

	void addDisplayName(String displayName);

	Iterator getDisplayNames();

	void addIcon(Icon icon);

	Iterator getIcons();
}
