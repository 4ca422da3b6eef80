package com.privavik.eclipse.core.ui.wizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Base of the wizards that create things in the workbench. It keeps the workbench and selection
 * it was started with and reports a failed finish to the user.
 */
public abstract class NewCoreWizard extends Wizard implements INewWizard {

	private static final String PLUGIN_ID = "com.privavik.eclipse.core"; //$NON-NLS-1$

	private IWorkbench workbench;

	private IStructuredSelection selection;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	/**
	 * The workbench given to init, or the running workbench when init was not called.
	 */
	public IWorkbench getWorkbench() {
		return workbench != null ? workbench : PlatformUI.getWorkbench();
	}

	/**
	 * The selection given to init; without one, the current selection of the active workbench
	 * window (empty if that is not a structured selection).
	 */
	public IStructuredSelection getSelection() {
		if (selection == null) {
			selection = WizardUtil.getCurrentSelection();
		}
		return selection;
	}

	/**
	 * Logs the cause of a failed finish and shows it in an error dialog.
	 */
	protected void handleFinishException(Shell shell, InvocationTargetException e) {
		Throwable cause = e.getTargetException() != null ? e.getTargetException() : e;
		IStatus status;
		if (cause instanceof CoreException) {
			status = ((CoreException) cause).getStatus();
		} else {
			String message = cause.getLocalizedMessage();
			if (message == null) {
				message = cause.getClass().getName();
			}
			status = new Status(IStatus.ERROR, PLUGIN_ID, 0, message, cause);
		}
		Policy.getLog().log(status);
		String title = getWindowTitle() != null ? getWindowTitle() : WizardMessages.FINISH_ERROR_TITLE;
		ErrorDialog.openError(shell, title, WizardMessages.FINISH_ERROR_MESSAGE, status);
	}
}
