package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.Action;

/**
 * An action whose work runs only after the licence check accepts. Subclasses put the work in
 * basicRun().
 */
public abstract class LicenseValidatingAction extends Action {

	protected LicenseValidatingAction() {
		super();
	}

	/**
	 * Runs basicRun() if the licence check accepts; a refusal is reported by the check.
	 */
	public void run() {
		if (vU.A__111164asdfae2342fa(true)) {
			basicRun();
		}
	}

	/**
	 * The action's work.
	 */
	public abstract void basicRun();
}
