/*
 * Stand-in for org.eclipse.wst.xml.ui's XMLCommonResources (Web Tools XML UI, not served): the
 * shared XML UI texts, looked up by key. Holds the texts of the keys this product reads.
 */
package org.eclipse.wst.xml.ui.internal.util;

import java.util.HashMap;
import java.util.Map;

public class XMLCommonResources {

	private static XMLCommonResources instance;

	private final Map strings = new HashMap();

	private XMLCommonResources() {
		strings.put("_UI_MENU_CDATA_SECTION", "CDATA Section"); //$NON-NLS-1$ //$NON-NLS-2$
		strings.put("_UI_MENU_ADD_CDATA_SECTION", "Add CDATA Section"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public synchronized static XMLCommonResources getInstance() {
		if (instance == null)
			instance = new XMLCommonResources();
		return instance;
	}

	/**
	 * Returns the text for the key, or the key itself when no text is known for it.
	 */
	public String getString(String key) {
		String value = (String) strings.get(key);
		return value != null ? value : key;
	}
}
