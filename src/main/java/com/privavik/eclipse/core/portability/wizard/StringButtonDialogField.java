package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A label, a text entry and a push button (typically "Browse...") whose press is passed to an
 * IStringButtonAdapter.
 */
public class StringButtonDialogField extends StringDialogField {

	private final IStringButtonAdapter adapter;

	private Button button;

	private String buttonLabel = ""; //$NON-NLS-1$

	private boolean buttonEnabled = true;

	public StringButtonDialogField(IStringButtonAdapter adapter) {
		this.adapter = adapter;
	}

	public void setButtonLabel(String label) {
		buttonLabel = label == null ? "" : label; //$NON-NLS-1$
		if (isOkToUse(button)) {
			button.setText(buttonLabel);
		}
	}

	/**
	 * Label in the first column, the button in the last one and the text in between.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		super.doFillIntoGrid(parent, nColumns - 1);
		Button b = getButtonControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.widthHint = Math.max(b.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x, 80);
		b.setLayoutData(gd);
	}

	private Button getButtonControl(Composite parent) {
		if (button == null) {
			button = new Button(parent, SWT.PUSH);
			button.setText(buttonLabel);
			button.setEnabled(isEnabled() && buttonEnabled);
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (adapter != null) {
						adapter.changeControlPressed(StringButtonDialogField.this);
					}
				}
			});
		}
		return button;
	}

	/**
	 * Enables or disables the button alone; it is also disabled while the whole field is.
	 */
	public void enableButton(boolean enable) {
		buttonEnabled = enable;
		if (isOkToUse(button)) {
			button.setEnabled(isEnabled() && buttonEnabled);
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(button)) {
			button.setEnabled(isEnabled() && buttonEnabled);
		}
	}
}
