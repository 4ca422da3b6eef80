/*
 * Abstract base for JSF wizard pages that turns validation results into page completion and
 * status-line messages. completeControl registers the container as the page control and validates
 * it once; in editor mode it first calls initializeAsEditor and leaves the page incomplete.
 * updateStatus gates status-line output on the visibility recorded by setVisible.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.Separator;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.jsf.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class JSFWizardPage extends NewCoreWizardPage {

	public static final String DEFAULT_SUPERTYPE_TEXT = Messages.JSFWizardPage_label_default;

	public static final StatusInfo OK_STATUS = new StatusInfo();

	public static final int TAB_PAGE_MARGIN_HT = 15;

	public static final int TAB_PAGE_MARGIN_WIDTH = 15;

	private boolean pageVisible;

	protected JSFWizardPage(String pageName, String title, String description) {
		super(pageName);
		setTitle(title);
		setDescription(description);
		pageVisible = false;
	}

	public void createControl(Composite container) {
		initializeDialogUnits(container);
	}

	protected void completeControl(Composite container) {
		if (isEditor()) {
			initializeAsEditor();
		}
		setControl(container);
		IStatus status = validate();
		// In editor mode the status is shown, but the page starts incomplete whatever its
		// severity.
		if (isEditor() ) {
			StatusUtil.applyToStatusLine(this, status);
			setPageComplete(false);
		} else {
			// Pages that opt into initial validation show the message at once; others only set
			// completion, so a new page opens without error text.
			if (doInitialValidate()) {
				updateStatus(status);
				StatusUtil.applyToStatusLine(this, status);			
			} else {
				setPageComplete(status.isOK());
			}
		}
	}
	
	protected abstract void initializeAsEditor();
	
	protected abstract void updateEditData() ;

	protected boolean doInitialValidate() {
		return false;
	}

	protected IStatus validate() {
		return OK_STATUS;
	}

	protected JSFWizard getJSFWizard() {
		return (JSFWizard) getWizard();
	}

	/**
	 * Goes through getJSFWizard's cast, so the page must belong to a JSFWizard.
	 */
	public boolean isEditor() {
		return getJSFWizard().isEditor();
	}
	
	protected void updateStatus(IStatus[] status) {
		updateStatus(StatusUtil.getMostSevere(status));
	}

	protected void updateStatus(IStatus status) {
		// Warnings and infos leave the page completable; only an error blocks it.
		setPageComplete(!status.matches(IStatus.ERROR));
		if (pageVisible)
			StatusUtil.applyToStatusLine(this, status);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Recorded so that updateStatus writes to the status line only while the page is shown.
		pageVisible = visible;
	}

	protected void closeWizard() {
		// Closes the container's shell first, then disposes the wizard.
		getWizard().getContainer().getShell().close();
		getWizard().dispose();
	}

	protected void dialogFieldControlPressed(DialogField field) {
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
	}

	protected void dialogFieldChanged(DialogField field) {
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
	}

	protected int getMaxFieldWidth() {
		// Sixty characters converted with the font metrics that initializeDialogUnits sets up in
		// createControl, so this needs createControl to have run first.
		return convertWidthInCharsToPixels(60);
	}

	protected int getMaxFieldWidth(int widthChars) {
		return convertWidthInCharsToPixels(widthChars);
	}

	protected void createSeparator(Composite parent, int span) {
		// The separator spans the given number of columns with a height hint of one character
		// line.
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(parent,
				span, convertHeightInCharsToPixels(1));
	}
}
