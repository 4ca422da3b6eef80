package com.privavik.eclipse.jsf.facesmodel;

import java.util.ListIterator;

/**
 * The wizards show and edit only the first description of an element; these helpers read and
 * write it.
 */
public class ModelUtil {

	public static boolean hasDescriptions(IJSFToolSupport support) {
		return support.getDescriptions().hasNext();
	}

	/**
	 * Returns null when the element has no description.
	 */
	public static String getFirstDescription(IJSFToolSupport support) {
		ListIterator iter = support.getDescriptions();
		return iter.hasNext() ? (String) iter.next() : null;
	}

	/**
	 * Replaces the first description, or adds one when there is none. A null or blank text
	 * removes the first description instead, so no empty description is kept; any further
	 * descriptions stay.
	 */
	public static void updateFirstDescription(IJSFToolSupport support, String description) {
		boolean empty = description == null || description.trim().length() == 0;
		ListIterator iter = support.getDescriptions();
		if (iter.hasNext()) {
			iter.next();
			if (empty) {
				iter.remove();
			} else {
				iter.set(description);
			}
		} else if (!empty) {
			iter.add(description);
		}
	}

	private ModelUtil() {
	}
}
