package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.wizards.NewJSFSupportWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This delegate is used to manage actions that add JSF capabilities to a web
 * project. The following rules are used to enable/disable adding JSF support
 * action: 1: The web project must not be null 2: It must be invoked from a web
 * project that is not a JSF project.
 */
public class AddJSFCapabilitiesActionDelegate extends
		LicenseValidatingActionDelegate implements IObjectActionDelegate,
		IWorkbenchWindowActionDelegate {

	private IWebProject webProject;

	private IAction action;

	private IWorkbenchPart part;

	private ISelection selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}

	/**
	 * preRunValidate always runs before basicRun, and basicRun does nothing unless
	 * selectionChanged found an open web project that does not yet have the JSF nature.
	 */
	public void run(IAction action) {
		preRunValidate();
		basicRun();
	}

	public void basicRun() {
		if (webProject == null) {
			return;
		}
		// Without an active part, as when this runs as a workbench window action, the wizard is
		// parented on the active shell.
		Shell shell = (part != null) ? part.getSite().getShell() : UIUtil
				.getActiveShell();

		NewJSFSupportWizard wizard = new NewJSFSupportWizard(webProject);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		if (dialog.open() == Window.OK) {
			// The project now has JSF support, so the action is disabled, and the saved part,
			// action and selection are handed to reselectProject.
			setActionEnabled(action, false);
			Util.reselectProject(part, action, selection);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

		// save off the action and selection
		this.action = action;
		this.selection = selection;

		// null-check the selection
		if (!(selection instanceof IStructuredSelection)) {
			setActionEnabled(this.action, false);
			return;
		}

		// Cleared before any check so that an early return or an exception below never leaves an
		// older project for basicRun.
		webProject = null;
		try {

			// Find selected resource
			IResource selected = Util.extractSelection(selection);

			// no selection, disable the menu
			if (selected == null) {
				setActionEnabled(this.action, false);
				return;
			}

			// retrieves the current project
			IProject project = selected.getProject();

			// extract the web project
			if ((project != null) && (project.isOpen())
					&& (project.hasNature("com.privavik.eclipse.j2eedt.core.webnature"))) {
				webProject = J2EECore.getDefault().getWebProject(
						project.getName());
			} else {
				webProject = null;
			}

			// Projects that already have the JSF nature keep the action disabled.
			if ((webProject != null)
					&& webProject.getProject().hasNature("com.privavik.eclipse.jsf.jsfnature"))
				webProject = null;

			// Enable the action depending whether there is a web project
			setActionEnabled(this.action, webProject != null);

		} catch (Exception e) {
			// Any failure while inspecting the selection is logged and leaves the action disabled.
			J2EECore.getDefault().log("Error:", e);
			setActionEnabled(this.action, false);
		}
	}

	public void init(IWorkbenchWindow window) {
	}

	public void dispose() {
	}
}
