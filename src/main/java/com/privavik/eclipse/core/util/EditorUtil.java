package com.privavik.eclipse.core.util;


import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

/**
 * Helpers for editors.
 */
public final class EditorUtil {

	private static final String CONFLICTING_EDITOR = "\"{0}\" is already open with unsaved changes in another editor. Save or close that editor first."; //$NON-NLS-1$

	private static final String OPEN_FAILED_TITLE = "Open Editor"; //$NON-NLS-1$

	private static final String OPEN_FAILED = "Cannot open an editor on \"{0}\"."; //$NON-NLS-1$

	private EditorUtil() {
	}

	/**
	 * The active page of the active window, or null.
	 */
	private static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = UIUtil.getActiveWorkbenchWindow();
		return window != null ? window.getActivePage() : null;
	}

	/**
	 * The active editor of the active page, or null when there is none.
	 */
	public static IEditorPart getActiveEditor() {
		IWorkbenchPage page = getActivePage();
		return page != null ? page.getActiveEditor() : null;
	}

	/**
	 * Opens the file in its default editor on the active page. A failure is shown to the user in
	 * an error dialog.
	 */
	public static void openDefaultEditor(IFile file) {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return;
		}
		try {
			IDE.openEditor(page, file, true);
		} catch (PartInitException e) {
			ErrorDialog.openError(page.getWorkbenchWindow().getShell(), OPEN_FAILED_TITLE,
					Util.format(OPEN_FAILED, file.getFullPath().toString()), e.getStatus());
		}
	}

	/**
	 * Refuses to open a second editor on an input that is already open, with unsaved changes, in
	 * an editor of the active page: saving either editor would lose the other's changes.
	 *
	 * @throws PartInitException if such an editor is open
	 */
	public static void checkConflictingEditor(IEditorInput input) throws PartInitException {
		IWorkbenchPage page = getActivePage();
		if (page == null || input == null) {
			return;
		}
		IEditorReference[] refs = page.getEditorReferences();
		for (int i = 0; i < refs.length; i++) {
			IEditorReference ref = refs[i];
			if (!ref.isDirty()) {
				continue;
			}
			IEditorInput other;
			try {
				other = ref.getEditorInput();
			} catch (PartInitException e) {
				continue;
			}
			if (input.equals(other)) {
				throw new PartInitException(Util.format(CONFLICTING_EDITOR, input.getName()));
			}
		}
	}
}
