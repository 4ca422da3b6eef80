package com.privavik.eclipse.core;

import org.eclipse.core.runtime.IStatus;

/**
 * Licence check. No licence can be obtained for this product, so the check never accepts.
 */
public final class vU {

	private static final String NO_LICENCE = "This feature needs a product licence, and no licence is available."; //$NON-NLS-1$

	private vU() {
	}

	/**
	 * Checks the licence. There is none, so the answer is always false. When tellUser is true the
	 * refusal is written to the plug-in's log (no dialog is shown).
	 *
	 * @param tellUser whether to report the refusal
	 * @return false
	 */
	public static boolean A__111164asdfae2342fa(boolean tellUser) {
		if (tellUser) {
			PrivavikPlugin plugin = PrivavikPlugin.current;
			if (plugin != null) {
				plugin.log(NO_LICENCE, null, IStatus.WARNING);
			}
		}
		return false;
	}
}
