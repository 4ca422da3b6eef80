package com.privavik.eclipse.core.ui.util;

import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A label and a wrapping, scrollable text of several lines, for descriptions and similar free
 * text.
 */
public class MultilineTextDialogField extends StringDialogField {

	private static final int VISIBLE_LINES = 4;

	public MultilineTextDialogField(IDialogFieldListener listener) {
		setDialogFieldListener(listener);
	}

	/**
	 * Label at the top of the first column, the text in the remaining ones, a few lines high.
	 */
	public void doFillIntoGrid(Composite parent, int nColumns) {
		super.doFillIntoGrid(parent, nColumns);
		((GridData) getLabelControl(parent).getLayoutData()).verticalAlignment = SWT.BEGINNING;
		Text text = getTextControl(parent);
		GridData gd = (GridData) text.getLayoutData();
		gd.verticalAlignment = SWT.FILL;
		gd.heightHint = text.getLineHeight() * VISIBLE_LINES;
	}

	protected Text createText(Composite parent) {
		return new Text(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
	}
}
