package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A single check box, radio or toggle button; the label text is the button's own text.
 */
public class SelectionButtonDialogField extends DialogField {

	private final int style;

	private Button button;

	private boolean selected;

	/**
	 * @param style SWT.CHECK, SWT.RADIO or SWT.TOGGLE
	 */
	public SelectionButtonDialogField(int style) {
		this.style = style;
	}

	public void setLabelText(String text) {
		super.setLabelText(text);
		if (isOkToUse(button)) {
			button.setText(getLabelText());
		}
	}

	/**
	 * The button spans all nColumns cells.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		if (button == null) {
			button = new Button(parent, style);
			button.setText(getLabelText());
			button.setSelection(selected);
			button.setEnabled(isEnabled());
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean now = button.getSelection();
					if (now != selected) {
						selected = now;
						dialogFieldChanged();
					}
				}
			});
		}
		GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns);
		button.setLayoutData(gd);
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Changes the selection; the listener is told only when the state really changes.
	 */
	public void setSelection(boolean selected) {
		boolean changed = this.selected != selected;
		this.selected = selected;
		if (isOkToUse(button)) {
			button.setSelection(selected);
		}
		if (changed) {
			dialogFieldChanged();
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(button)) {
			button.setEnabled(isEnabled());
		}
	}
}
