package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A label and a combo box. The field keeps the items, the text and the index of the selected
 * item (-1 when the text is not one of the items).
 */
public class ComboDialogField extends DialogField {

	private final int style;

	private Combo combo;

	private String[] items = new String[0];

	private String text = ""; //$NON-NLS-1$

	private int selectionIndex = -1;

	/**
	 * True while the field itself writes to the widget, so the widget's events are ignored.
	 */
	private boolean updating;

	/**
	 * @param style the SWT style of the combo, for example SWT.DROP_DOWN | SWT.READ_ONLY
	 */
	public ComboDialogField(int style) {
		this.style = style;
	}

	/**
	 * Label in the first column, the combo in the remaining ones.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent).setLayoutData(labelData(false));
		Combo c = getComboControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns - 1);
		c.setLayoutData(gd);
	}

	/**
	 * Creates the combo on first call (parent must then be given); later calls return it.
	 */
	public Combo getComboControl(Composite parent) {
		if (combo == null) {
			combo = new Combo(parent, style);
			combo.setEnabled(isEnabled());
			writeToWidget();
			combo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					widgetChanged();
				}
			});
			combo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					widgetChanged();
				}
			});
		}
		return combo;
	}

	private void widgetChanged() {
		if (updating) {
			return;
		}
		String newText = combo.getText();
		int newIndex = combo.getSelectionIndex();
		if (newIndex < 0) {
			newIndex = indexOf(newText);
		}
		if (newText.equals(text) && newIndex == selectionIndex) {
			return;
		}
		text = newText;
		selectionIndex = newIndex;
		dialogFieldChanged();
	}

	private void writeToWidget() {
		if (!isOkToUse(combo)) {
			return;
		}
		updating = true;
		try {
			combo.setItems(items);
			if (selectionIndex >= 0) {
				combo.select(selectionIndex);
			} else if (isReadOnly()) {
				combo.deselectAll();
			} else {
				combo.setText(text);
			}
		} finally {
			updating = false;
		}
	}

	private boolean isReadOnly() {
		return (style & SWT.READ_ONLY) != 0;
	}

	private int indexOf(String value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A read-only combo can only show one of its items, so any other text becomes empty.
	 */
	private void setValue(String newText, int newIndex) {
		if (newIndex < 0 && isReadOnly()) {
			newText = ""; //$NON-NLS-1$
		}
		text = newText == null ? "" : newText; //$NON-NLS-1$
		selectionIndex = newIndex;
		writeToWidget();
	}

	public String[] getItems() {
		return items.clone();
	}

	/**
	 * Replaces the items. The text stays selected if it is one of the new items; a read-only
	 * combo loses any other text. The listener is not told.
	 */
	public void setItems(String[] newItems) {
		items = newItems == null ? new String[0] : newItems.clone();
		setValue(text, indexOf(text));
	}

	public String getText() {
		return text;
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	/**
	 * Selects the item at index and tells the listener; an index outside the items clears the
	 * selection.
	 */
	public void selectItem(int index) {
		if (index >= 0 && index < items.length) {
			setValue(items[index], index);
		} else {
			setValue("", -1); //$NON-NLS-1$
		}
		dialogFieldChanged();
	}

	/**
	 * Sets the text and tells the listener.
	 */
	public void setText(String newText) {
		setTextWithoutUpdate(newText);
		dialogFieldChanged();
	}

	/**
	 * Sets the text without telling the listener.
	 */
	public void setTextWithoutUpdate(String newText) {
		setValue(newText, indexOf(newText));
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(combo)) {
			combo.setEnabled(isEnabled());
		}
	}
}
