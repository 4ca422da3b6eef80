package com.privavik.eclipse.jsf.facelets;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.core.JSFProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

/**
 * Adds Facelets support to a project that already has JSF support. Its single page asks for the
 * default page suffix; Finish applies the changes through FaceletsProjectUtils.
 */
public class NewFaceletsSupportWizard extends Wizard {

	private final JSFProject project;
	private NewFaceletsSupportWizardPage page;

	public NewFaceletsSupportWizard(JSFProject project) {
		this.project = project;
		setWindowTitle(Messages.NewFaceletsSupportWizard_TITLE_ADD_FACELETS);
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.JSF_ENABLE_WIZ_ICON));
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page = new NewFaceletsSupportWizardPage(project.getWebProject());
		// Run on its own, for a project that may use JSF 1.1, so the page shows that warning.
		page.setStandalone(true);
		addPage(page);
	}

	/**
	 * Runs on the UI thread and cannot be cancelled, so the project is never left half changed by
	 * the user. FaceletsProjectUtils logs its own failures.
	 */
	public boolean performFinish() {
		try {
			getContainer().run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					FaceletsProjectUtils.addToProject(project, page,
							getContainer(), monitor);
				}
			});
		} catch (InvocationTargetException e) {
			JSFCore.getDefault().log(e);
			return false;
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}
}
