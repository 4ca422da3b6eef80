package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a one-line text entry.
 */
public class StringDialogField extends DialogField {

	private Text textControl;

	private String text = ""; //$NON-NLS-1$

	/**
	 * True while the field itself writes to the widget, so the widget's event is not reported a
	 * second time.
	 */
	private boolean updating;

	/**
	 * Label in the first column, the text in the remaining ones.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		getLabelControl(parent).setLayoutData(labelData(false));
		Text t = getTextControl(parent);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd.horizontalSpan = Math.max(1, nColumns - 1);
		t.setLayoutData(gd);
	}

	/**
	 * Creates the text widget on first call (parent must then be given); later calls return it.
	 */
	public Text getTextControl(Composite parent) {
		if (textControl == null) {
			textControl = createText(parent);
			textControl.setText(text);
			textControl.setEnabled(isEnabled());
			textControl.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (!updating) {
						text = textControl.getText();
						dialogFieldChanged();
					}
				}
			});
		}
		return textControl;
	}

	protected Text createText(Composite parent) {
		return new Text(parent, SWT.SINGLE | SWT.BORDER);
	}

	public String getText() {
		return text;
	}

	/**
	 * Sets the text and tells the listener.
	 */
	public void setText(String text) {
		setTextWithoutUpdate(text);
		dialogFieldChanged();
	}

	/**
	 * Sets the text without telling the listener. A null text is taken as empty.
	 */
	public void setTextWithoutUpdate(String text) {
		this.text = text == null ? "" : text; //$NON-NLS-1$
		if (isOkToUse(textControl)) {
			updating = true;
			try {
				textControl.setText(this.text);
			} finally {
				updating = false;
			}
		}
	}

	protected void updateEnableState() {
		super.updateEnableState();
		if (isOkToUse(textControl)) {
			textControl.setEnabled(isEnabled());
		}
	}
}
