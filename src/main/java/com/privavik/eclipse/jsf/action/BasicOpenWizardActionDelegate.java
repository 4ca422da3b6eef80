/*
 * Base for view actions that open a wizard. init keeps the view, selectionChanged keeps the latest
 * action and selection, and run checks the active JSF configuration editor before building the
 * subclass's wizard and opening it in a dialog. The dialog's parent shell comes from the view's
 * site when a view was given, otherwise from the active shell.
 */
package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public abstract class BasicOpenWizardActionDelegate implements IViewActionDelegate {

	private IViewPart viewPart;
	private ISelection selection;
	private IAction action;
	
	
	/**
	 * Called on each run that passes validation, so each launch gets a new wizard instance.
	 */
	protected abstract NewEasyStrutsWizard createWizard(); 
	
	public void init(IViewPart view) {
		setViewPart(view);
	}
	
	public void run(IAction action) {
		isLicenseValid(true);
		if(!validateRunnable(action)) return;
		launchWizard(createWizard());
	}
	
	/**
	 * Returns true only for an active JSFConfigEditor whose configuration root is valid. An
	 * invalid root first shows an error dialog on the editor's shell. Any other editor, or no
	 * editor, returns false without a message.
	 */
	public boolean validateRunnable(IAction action ) {
		IEditorPart editorPart = EditorUtil.getActiveEditor();
		if(editorPart != null && editorPart instanceof JSFConfigEditor) {
			JSFConfigEditor configEditor = (JSFConfigEditor)editorPart;
			if(!JSFConfigUtil.isConfigRootValid(configEditor)) {
				MessageDialog.openError(configEditor.getEditorSite().getShell(), com.privavik.eclipse.jsf.Messages.BasicOpenWizardActionDelegate_title_broken_document,
						com.privavik.eclipse.jsf.Messages.BasicOpenWizardActionDelegate_description_broken_document);
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
		setSelection(selection);
		setAction(action);
	}
	
	public void launchWizard(final IWizard wizard) {
		Runnable runnable = new Runnable(){
			public void run(){
				getSelection();	               
		        new WizardDialog(getShell(), wizard).open();
			}
		};
		// The busy cursor is shown on the calling thread's display while the modal wizard dialog
		// is open.
		BusyIndicator.showWhile(Display.getCurrent(), runnable );
	}
	
	final boolean isLicenseValid(boolean runningAction ) {
		return vU.A__111164asdfae2342fa(runningAction);
	}

	
	
	/**
	 * Prefers the shell of the view passed to init, and falls back to the active shell when no
	 * view was set.
	 */
	public Shell getShell() {
		return hasViewPart() ? getViewPart().getSite().getShell() : com.privavik.eclipse.core.util.UIUtil.getActiveShell();
	}

	public boolean hasViewPart() {
		if(getViewPart() != null) {
			return true;
		}
		return false;
	}
	public IViewPart getViewPart() {
		return viewPart;
	}

	public void setViewPart(IViewPart viewPart) {
		this.viewPart = viewPart;
	}
	
	public ISelection getSelection() {
		return selection;
	}

	public void setSelection(ISelection selection) {
		this.selection = selection;
	}

	public IAction getAction() {
		return action;
	}

	public void setAction(IAction action) {
		this.action = action;
	}
	
}
