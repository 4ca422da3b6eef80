package com.privavik.eclipse.core.ui.action;

import com.privavik.eclipse.core.vU;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionDelegate;

/**
 * An action delegate whose work runs only after the licence check accepts. Subclasses put the
 * work in basicRun().
 */
public abstract class LicenseValidatingActionDelegate implements IActionDelegate {

	/**
	 * Runs basicRun() if preRunValidate() accepts.
	 */
	public void run(IAction action) {
		if (preRunValidate()) {
			basicRun();
		}
	}

	/**
	 * Checks the licence, reporting a refusal.
	 *
	 * @return true if the work may run
	 */
	protected boolean preRunValidate() {
		return vU.A__111164asdfae2342fa(true);
	}

	/**
	 * The action's work.
	 */
	public abstract void basicRun();

	/**
	 * Enables or disables the given action; a null action is ignored.
	 */
	protected void setActionEnabled(IAction action, boolean enabled) {
		if (action != null) {
			action.setEnabled(enabled);
		}
	}
}
