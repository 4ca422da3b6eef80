package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A line or empty gap across the columns of a grid; the style is a Label style such as
 * SWT.SEPARATOR | SWT.HORIZONTAL.
 */
public class Separator extends DialogField {

	private final int style;

	private Label separator;

	public Separator(int style) {
		this.style = style;
	}

	public void doFillIntoGrid(Composite parent, int nColumns) {
		doFillIntoGrid(parent, nColumns, SWT.DEFAULT);
	}

	/**
	 * Spans nColumns cells, with the given height in pixels (SWT.DEFAULT for the natural one).
	 */
	public void doFillIntoGrid(Composite parent, int nColumns, int height) {
		if (separator == null) {
			separator = new Label(parent, style);
		}
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = Math.max(1, nColumns);
		gd.heightHint = height;
		separator.setLayoutData(gd);
	}
}
