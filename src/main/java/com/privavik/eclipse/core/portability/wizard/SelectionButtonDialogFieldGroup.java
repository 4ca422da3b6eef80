package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A label followed by a row of check boxes or radio buttons, laid out in a given number of
 * columns. Each button's state is kept by index.
 */
public class SelectionButtonDialogFieldGroup extends DialogField {

	private final int buttonStyle;

	private final String[] buttonNames;

	private final int buttonColumns;

	private final boolean[] selected;

	private Composite group;

	private Button[] buttons;

	/**
	 * @param buttonStyle SWT.CHECK or SWT.RADIO
	 * @param buttonNames the text of each button
	 * @param buttonColumns how many buttons share a row
	 */
	public SelectionButtonDialogFieldGroup(int buttonStyle, String[] buttonNames, int buttonColumns) {
		this.buttonStyle = buttonStyle;
		this.buttonNames = buttonNames.clone();
		this.buttonColumns = Math.max(1, buttonColumns);
		this.selected = new boolean[buttonNames.length];
	}

	/**
	 * Label in the first column, the buttons in the remaining ones. Without a label text the
	 * buttons take every column.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		int span = nColumns;
		if (getLabelText().length() > 0) {
			getLabelControl(parent).setLayoutData(labelData(true));
			span = nColumns - 1;
		}
		if (group == null) {
			createButtons(parent);
		}
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, span);
		group.setLayoutData(gd);
	}

	private void createButtons(Composite parent) {
		group = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(Math.min(buttonColumns, Math.max(1, buttonNames.length)), true);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		group.setLayout(layout);
		buttons = new Button[buttonNames.length];
		for (int i = 0; i < buttonNames.length; i++) {
			final int index = i;
			Button button = new Button(group, buttonStyle);
			button.setText(buttonNames[i]);
			button.setSelection(selected[i]);
			button.setEnabled(isEnabled());
			button.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					boolean now = buttons[index].getSelection();
					if (now != selected[index]) {
						selected[index] = now;
						dialogFieldChanged();
					}
				}
			});
			buttons[i] = button;
		}
	}

	public boolean isSelected(int index) {
		return index >= 0 && index < selected.length && selected[index];
	}

	/**
	 * Changes one button without telling the listener (only clicks do); other radio buttons are
	 * left as they are. Pages set the kind while their fields are still being made, and follow up
	 * themselves.
	 */
	public void setSelection(int index, boolean select) {
		if (index < 0 || index >= selected.length) {
			return;
		}
		selected[index] = select;
		if (buttons != null && isOkToUse(buttons[index])) {
			buttons[index].setSelection(select);
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				if (isOkToUse(buttons[i])) {
					buttons[i].setEnabled(isEnabled());
				}
			}
		}
	}
}
