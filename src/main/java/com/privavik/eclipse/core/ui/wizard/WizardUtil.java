package com.privavik.eclipse.core.ui.wizard;

import com.privavik.eclipse.core.util.UIUtil;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

/**
 * Opens wizards from actions, editors and other wizards.
 */
public final class WizardUtil {

	private WizardUtil() {
	}

	/**
	 * Opens the wizard in a modal dialog over the active shell and returns when it is closed. A
	 * workbench wizard is first initialised with the workbench and the current selection.
	 */
	public static void launchWizard(IWizard wizard) {
		if (wizard instanceof IWorkbenchWizard) {
			((IWorkbenchWizard) wizard).init(PlatformUI.getWorkbench(), getCurrentSelection());
		}
		WizardDialog dialog = new WizardDialog(getParentShell(), wizard);
		dialog.create();
		dialog.open();
	}

	private static Shell getParentShell() {
		Display display = Display.getCurrent();
		Shell shell = display != null ? display.getActiveShell() : null;
		if (shell == null) {
			IWorkbenchWindow window = UIUtil.getActiveWorkbenchWindow();
			if (window != null) {
				shell = window.getShell();
			}
		}
		return shell;
	}

	/**
	 * The structured selection of the active workbench window, or an empty one.
	 */
	static IStructuredSelection getCurrentSelection() {
		IWorkbenchWindow window = UIUtil.getActiveWorkbenchWindow();
		if (window != null) {
			ISelection selection = window.getSelectionService().getSelection();
			if (selection instanceof IStructuredSelection) {
				return (IStructuredSelection) selection;
			}
		}
		return StructuredSelection.EMPTY;
	}
}
