package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base of the dialog fields: a model value with a label that creates its widgets into a
 * GridLayout composite on request. Values and labels may be set before or after the widgets
 * exist; the listener is told about every change of the value.
 */
public class DialogField {

	private Label label;

	private String labelText = ""; //$NON-NLS-1$

	private IDialogFieldListener listener;

	private boolean enabled = true;

	public void setDialogFieldListener(IDialogFieldListener listener) {
		this.listener = listener;
	}

	/**
	 * Tells the listener, if any, that the value of this field changed.
	 */
	protected void dialogFieldChanged() {
		if (listener != null) {
			listener.dialogFieldChanged(this);
		}
	}

	public void setLabelText(String text) {
		labelText = text == null ? "" : text; //$NON-NLS-1$
		if (isOkToUse(label)) {
			label.setText(labelText);
		}
	}

	protected String getLabelText() {
		return labelText;
	}

	/**
	 * Creates the label on first call; later calls return it and ignore the parent.
	 */
	protected Label getLabelControl(Composite parent) {
		if (label == null) {
			label = new Label(parent, SWT.LEFT | SWT.WRAP);
			label.setText(labelText);
			label.setEnabled(enabled);
		}
		return label;
	}

	/**
	 * Puts the field's widgets into nColumns cells of the parent's grid. This base field only has
	 * its label, which spans all the columns.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		Label l = getLabelControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns);
		l.setLayoutData(gd);
	}

	/**
	 * A grid cell for a label placed left of its control.
	 */
	protected static GridData labelData(boolean alignTop) {
		return new GridData(SWT.BEGINNING, alignTop ? SWT.BEGINNING : SWT.CENTER, false, false);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		updateEnableState();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Brings the widgets in line with isEnabled(); subclasses add their own controls.
	 */
	protected void updateEnableState() {
		if (isOkToUse(label)) {
			label.setEnabled(enabled);
		}
	}

	protected static boolean isOkToUse(Control control) {
		return control != null && !control.isDisposed();
	}

	/**
	 * Fills one empty cell of the parent's grid.
	 */
	public static void createEmptySpace(Composite parent) {
		createEmptySpace(parent, 1);
	}

	/**
	 * Fills span empty cells of one row of the parent's grid.
	 */
	public static void createEmptySpace(Composite parent, int span) {
		Label filler = new Label(parent, SWT.NONE);
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, span);
		gd.widthHint = 0;
		gd.heightHint = 0;
		filler.setLayoutData(gd);
	}
}
