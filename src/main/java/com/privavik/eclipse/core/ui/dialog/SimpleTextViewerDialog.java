/*
 * Shows a string in a read-only, scrollable multi-line text inside a resizable dialog that does
 * not block other windows and has a single Close button. The constructor fixes the text, title and
 * shell style before the dialog is opened, and configureShell and createDialogArea read them when
 * the shell is built.
 */
package com.privavik.eclipse.core.ui.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A modeless, resizable dialog that shows a text read-only, with a Close button.
 */
public class SimpleTextViewerDialog extends Dialog {

	private final String text;

	private final String title;

	/**
	 * @param parent the parent shell
	 * @param text the text shown
	 * @param title the dialog title
	 */
	public SimpleTextViewerDialog(Shell parent, String text, String title) {
		super(parent);
		// A null text becomes the empty string, so setText below always receives a string.
		this.text = text != null ? text : ""; //$NON-NLS-1$
		this.title = title;
		// MODELESS lets the user keep working in other windows while the text is shown.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.MODELESS);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// With a null title the shell keeps whatever text the base class gave it.
		if (title != null) {
			shell.setText(title);
		}
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Text viewer = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setText(text);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// The initial size is 80 characters by 25 lines in the dialog font; FILL_BOTH lets the
		// text grow when the shell is resized.
		gd.widthHint = convertWidthInCharsToPixels(80);
		gd.heightHint = convertHeightInCharsToPixels(25);
		viewer.setLayoutData(gd);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	/**
	 * The base Dialog acts only on the OK and Cancel ids, so the Close id has to be handled here.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.CLOSE_ID) {
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}
}
