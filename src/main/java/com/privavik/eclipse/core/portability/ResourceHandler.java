package com.privavik.eclipse.core.portability;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the XML editing support, looked up by key. An unknown key is returned as it is.
 */
public final class ResourceHandler {

	private static final Map TEXTS = new HashMap();

	static {
		TEXTS.put("JFaceNodeAdapter.0", "Refreshing the outline"); //$NON-NLS-1$ //$NON-NLS-2$
		TEXTS.put("JFaceNodeAdapter.1", "Refreshing the properties"); //$NON-NLS-1$ //$NON-NLS-2$
		TEXTS.put("8concat", "Element \"{0}\" has no known child elements."); //$NON-NLS-1$ //$NON-NLS-2$
		TEXTS.put("27concat", "No known child element of \"{0}\" begins with \"{1}\"."); //$NON-NLS-1$ //$NON-NLS-2$
		TEXTS.put("28concat", "No child element can be proposed for \"{0}\" here."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private ResourceHandler() {
	}

	public static String getString(String key) {
		String text = (String) TEXTS.get(key);
		return text != null ? text : key;
	}

	/**
	 * The text for the key with {0}, {1}, ... replaced by the arguments.
	 */
	public static String getString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
