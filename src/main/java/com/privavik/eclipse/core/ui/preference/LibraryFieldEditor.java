package com.privavik.eclipse.core.ui.preference;

import org.eclipse.swt.widgets.Composite;

/**
 * Edits a list of tag library descriptor files kept as one ';' separated preference value, laid
 * out over a given number of grid columns (the label above, the list, the buttons in the last
 * column).
 */
public class LibraryFieldEditor extends ClasspathFieldEditor {

	private final int numColumns;

	public LibraryFieldEditor(String name, String labelText, Composite parent, int numColumns) {
		super(new String[] { "*.tld", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		this.numColumns = Math.max(2, numColumns);
		init(name, labelText);
		createControl(parent);
	}

	public int getNumberOfControls() {
		return numColumns;
	}
}
