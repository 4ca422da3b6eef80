/*
 * Implements a workbench action that adds Facelets support to a JSF project taken from the current
 * selection. selectionChanged records the action and selection and enables the action only when
 * they resolve to an open project that has the JSF nature and lacks the Facelets nature. run
 * checks the license through preRunValidate, then basicRun opens NewFaceletsSupportWizard for that
 * project. setActivePart supplies the part whose shell parents the dialog and which is passed on
 * for reselection.
 */
package com.privavik.eclipse.jsf.facelets;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * 
 * The AddFacelets action delegate class.
 */
public class  AddFaceletsCapabilitiesActionDelegate extends LicenseValidatingActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	private JSFProject webProject;
	private IAction action;
	private IWorkbenchPart part;
	private ISelection selection;
	
	
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}


	public void run(IAction action) {
		preRunValidate();
		basicRun();
	}

	public void basicRun() {
		// Nothing happens unless selectionChanged resolved an eligible project.
		if (webProject==null)
			return;
		// When used as a window action no part is set, so the active shell parents the dialog.
		Shell shell = part!=null?part.getSite().getShell():UIUtil.getActiveShell();

		NewFaceletsSupportWizard wiz = new NewFaceletsSupportWizard(webProject);
	    WizardDialog dialog = new WizardDialog(shell, wiz);
	    if (dialog.open() == WizardDialog.OK){
			// Disabled after the wizard completes with OK; the next selectionChanged evaluates the
			// project again.
			setActionEnabled(action, false);
			Util.reselectProject(part, action, selection);
	    }		
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		this.action = action;
		this.selection = selection;
		if (!(selection instanceof IStructuredSelection)) {
			setActionEnabled(this.action, false);
			return;
		}
		// Cleared before the lookup so that each rejected or failing case below ends with no
		// project.
		webProject = null;
		try {
			IResource resource = Util.extractSelection(selection);
			if (resource==null) {
				setActionEnabled(this.action, false);
				return;
			}
			IProject project = resource.getProject();
			// The project must be open and carry the JSF nature; its JSFProject is then looked up
			// by name.
			if (project!=null && project.isOpen() && project.hasNature("com.privavik.eclipse.jsf.jsfnature"))
				webProject = JSFCore.getProject(project.getName());
			else
				webProject = null;
			// Projects that already have the Facelets nature are rejected.
			if (webProject!=null && webProject.getProject().hasNature("com.privavik.eclipse.jsf.faceletsnature"))
				webProject = null;
			setActionEnabled(this.action, webProject!=null);
		} catch (Exception e) {
			// Failures such as hasNature throwing are logged, and the action is disabled.
			J2EECore.getDefault().log("Error:", e);
			setActionEnabled(this.action, false);
		} 
	}
	
	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}
}
