/*
 * Creates a JSF configuration file through a single wizard page. addPages turns the first selected
 * workbench element into a starting folder and hands it to the page. performFinish asks the page
 * to create the file, then selects it and opens it in an editor. The Class objects for IProject,
 * IFolder and IFile are looked up by name once and kept in static fields shared by every instance.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;

/**
 * Eclipse wizard for creating JSF configuration files.
 * 
 */
public final class NewJSFConfigWizard extends BasicNewFileResourceWizard {
	/**
	 * Initializes the wizard.
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setWindowTitle(IWizardStrings.WIZARD_JSF_CONFIG_FILE);
	}

	protected void initializeDefaultPageImageDescriptor() {
		super.initializeDefaultPageImageDescriptor();
	}

	/**
	 * Create the page to accept data
	 */
	public void addPages() {
		// Stays null when the selection is empty or its first element is not IAdaptable, so the
		// page then starts with no location.
		String basePath = null;

		if (!selection.isEmpty()) {
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof IAdaptable)
				basePath = adaptToResource(firstElement);
		}

		page = new NewJSFConfigWizardPage(basePath);
		addPage(page);
	}

	private String adaptToResource(Object element) {
		IAdaptable adaptable = (IAdaptable) element;
		Class projectClass = projectClassCache;
		if (projectClass == null) {
			try {
				projectClass = Class.forName("org.eclipse.core.resources.IProject");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			projectClassCache = projectClass;
		}
		// Adapters are tried in order: project, then folder, then file. For a file its parent
		// container is used, so a selected /p/web/a.xml yields /p/web.
		IResource res = (IResource) adaptable.getAdapter(projectClass);
		if (res == null) {
			Class folderClass = folderClassCache;
			if (folderClass == null) {
				try {
					folderClass = Class.forName("org.eclipse.core.resources.IFolder");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				folderClassCache = folderClass;
			}
			res = (IResource) adaptable.getAdapter(folderClass);
			if (res == null) {
				Class fileClass = fileClassCache;
				if (fileClass == null) {
					try {
						fileClass = Class.forName("org.eclipse.core.resources.IFile");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					fileClassCache = fileClass;
				}
				res = (IResource) adaptable.getAdapter(fileClass);
				if (res != null)
					res = res.getParent();
			}
		} else {
			// Only the project branch checks for a web project. A project that is not one falls
			// through and returns its own full path.
			IWebProject project = J2EECore.getDefault().getWebProject(res.getName());
			if (project != null) {
				return project.getFullWebRootPath().append("WEB-INF")
						.toString();
			}
		}

		if (res != null)
			return res.getFullPath().toString();
		return null;
	}

	public boolean performFinish() {
		IFile newFile = page.createNewFile();
		// The page returns null when the workspace operation throws, so the wizard stays open.
		if (newFile == null)
			return false; // false if operation failed
		selectAndReveal(newFile);
		IWorkbenchWindow dw = getWorkbench().getActiveWorkbenchWindow();
		try {
			if (dw != null) {
				IWorkbenchPage page = dw.getActivePage();
				if (page != null) {
					IDE.openEditor(page, newFile, true);
				}
			}
		} catch (PartInitException e) {
			// dw cannot be null here, because openEditor is only reached inside the dw != null
			// branch.
			DialogUtil.openError(dw.getShell(),
					IWizardStrings.ERROR_CANNOT_OPEN_EDITOR, e.getMessage(), e);
		}
		// Returns true even if the editor failed to open, since the file was already created.
		return true;
	}

	/** Wizard page of this wizard. */
	private NewJSFConfigWizardPage page;

	/**
	 * Filled lazily by adaptToResource. A failed Class.forName is rethrown as
	 * NoClassDefFoundError.
	 */
	static Class projectClassCache;

	static Class folderClassCache;

	static Class fileClassCache;

}
