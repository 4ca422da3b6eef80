/*
 * Stand-in for com.aston.NewCreationWizard (page-creation wizard library, not served): the base
 * of the wizards that create a new file. After a successful finish it reports the workspace
 * folder and the name of the created file and, when asked to, offers to open the file in an
 * editor.
 */
package com.aston;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public abstract class NewCreationWizard extends Wizard {

	private boolean promptOpenInEditor;
	private String resultFilePath;
	private String resultFileName;

	/**
	 * Whether the user is asked, after the file is created, if it should be opened in an editor.
	 */
	public void setPromptOpenInEditor(boolean prompt) {
		promptOpenInEditor = prompt;
	}

	/**
	 * The workspace path of the folder holding the created file (for example
	 * "/project/WebRoot/pages"); null until the wizard finished.
	 */
	public String getResultFilePath() {
		return resultFilePath;
	}

	/**
	 * The name of the created file; null until the wizard finished.
	 */
	public String getResultFileName() {
		return resultFileName;
	}

	/**
	 * Creates the file the user asked for; returns null when it could not be created.
	 */
	protected abstract IFile createFile();

	public boolean performFinish() {
		IFile file = createFile();
		if (file == null)
			return false;
		resultFilePath = file.getParent().getFullPath().toString();
		resultFileName = file.getName();
		if (promptOpenInEditor && MessageDialog.openQuestion(getShell(), getWindowTitle(), "Open " + file.getName() + " in an editor?")) { //$NON-NLS-1$ //$NON-NLS-2$
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window != null ? window.getActivePage() : null;
			if (page != null) {
				try {
					IDE.openEditor(page, file, true);
				} catch (PartInitException e) {
					MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
				}
			}
		}
		return true;
	}
}
