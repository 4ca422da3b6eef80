package com.privavik.eclipse.core.portability;

/**
 * Texts of workbench-style actions.
 */
public final class WorkbenchMessages {

	public static final String Workbench_delete = "&Delete"; //$NON-NLS-1$

	public static final String Workbench_deleteToolTip = "Delete"; //$NON-NLS-1$

	private WorkbenchMessages() {
	}
}
