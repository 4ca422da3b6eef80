/*
 * Lays out a radio group field editor as a single row. The row is a nested two-column composite
 * spanning the parent grid, with the label vertically centred on the left and the radio box
 * filling the rest. Because the label and buttons live inside this nested composite, column
 * adjustments and enabling are redirected to it.
 */
package com.privavik.eclipse.modeling.ui;

import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A radio group field editor shown on one line: its label, then the radio buttons (numColumns
 * of them per row) to the right of it, without a group box.
 */
public class SingleLineRadioGroupFieldEditor extends RadioGroupFieldEditor {

	private Composite line;

	public SingleLineRadioGroupFieldEditor(String name, String labelText, int numColumns,
			String[][] labelAndValues, Composite parent) {
		// The false argument tells the superclass to build the buttons without a surrounding group
		// box.
		super(name, labelText, numColumns, labelAndValues, parent, false);
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		line = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		line.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		// Spanning every parent column keeps the field alone on its row of the page grid.
		gd.horizontalSpan = numColumns;
		line.setLayoutData(gd);

		// Passing line as the parent creates the label and the radio box inside the nested
		// composite instead of the page grid.
		Control label = getLabelControl(line);
		label.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
		Control radioBox = getRadioBoxControl(line);
		radioBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	protected void adjustForNumColumns(int numColumns) {
		// line is null until doFillIntoGrid runs; after that, the span follows any change in the
		// page's column count.
		if (line != null)
			((GridData) line.getLayoutData()).horizontalSpan = numColumns;
	}

	public void setEnabled(boolean enabled, Composite parent) {
		// The controls belong to line, so enabling has to target it; before the field is filled
		// in, the given parent is used instead.
		super.setEnabled(enabled, line != null ? line : parent);
	}
}
