package com.privavik.eclipse.core.util;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Helpers for the workbench preferences.
 */
public final class PreferencesUtils {

	private PreferencesUtils() {
	}

	/**
	 * Opens the workbench preferences dialog on the given page.
	 *
	 * @param pageId the id of the preference page to show
	 */
	public static void openCapabilitiesPreferences(String pageId) {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(UIUtil.getActiveShell(), pageId, null, null);
		if (dialog != null) {
			dialog.open();
		}
	}
}
