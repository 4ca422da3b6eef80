package com.privavik.eclipse.core.util;

import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.ui.util.SWTUtil;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Helpers for the workbench user interface.
 */
public final class UIUtil {

	private static final String PICK_FILE_TITLE = "File Selection"; //$NON-NLS-1$

	private static final String PICK_FILE_MESSAGE = "Choose a file:"; //$NON-NLS-1$

	private static final String PICK_FILE_NOT_A_FILE = "Select a file."; //$NON-NLS-1$

	private UIUtil() {
	}

	/**
	 * The active workbench window, or null when there is none (or no workbench).
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * The shell of the active workbench window, else the display's active shell (may be null).
	 */
	public static Shell getActiveShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}
		return SWTUtil.getStandardDisplay().getActiveShell();
	}

	/**
	 * Lets the user choose one file below the container.
	 *
	 * @param container the root of the tree shown
	 * @param initialSelection the elements selected at first
	 * @param filter the filter applied to the tree, or null
	 * @return the chosen file, or null if the dialog was cancelled
	 */
	public static IFile pickFile(IContainer container, List initialSelection, ViewerFilter filter) {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getActiveShell(),
				new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		dialog.setTitle(PICK_FILE_TITLE);
		dialog.setMessage(PICK_FILE_MESSAGE);
		dialog.setInput(container);
		dialog.setAllowMultiple(false);
		if (filter != null) {
			dialog.addFilter(filter);
		}
		if (initialSelection != null) {
			dialog.setInitialSelections(initialSelection.toArray());
		}
		dialog.setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				if (selection != null && selection.length == 1 && selection[0] instanceof IFile) {
					return StatusInfo.OK_STATUS;
				}
				return new StatusInfo(IStatus.ERROR, PICK_FILE_NOT_A_FILE);
			}
		});
		if (dialog.open() != Window.OK) {
			return null;
		}
		Object result = dialog.getFirstResult();
		return (result instanceof IFile) ? (IFile) result : null;
	}
}
