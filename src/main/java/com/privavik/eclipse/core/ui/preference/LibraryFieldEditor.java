package com.privavik.eclipse.core.ui.preference;

import com.privavik.eclipse.core.util.ClasspathUtil;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Edits a list of tag library descriptor files kept as one ';' separated preference value, laid
 * out over a given number of grid columns (the label above, the list, the buttons in the last
 * column).
 */
public class LibraryFieldEditor extends ListEditor {

	private static final String[] EXTENSIONS = { "*.tld", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final int numColumns;

	public LibraryFieldEditor(String name, String labelText, Composite parent, int numColumns) {
		super();
		this.numColumns = Math.max(2, numColumns);
		init(name, labelText);
		createControl(parent);
	}

	public int getNumberOfControls() {
		return numColumns;
	}

	protected String createList(String[] items) {
		return ClasspathUtil.createPathString(items, null, null);
	}

	protected String[] parseString(String stringList) {
		return ClasspathUtil.parseClasspathString(stringList, null, null, ';');
	}

	/**
	 * Asks for a tag library file; null if the user cancels.
	 */
	protected String getNewInputObject() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(EXTENSIONS);
		String file = dialog.open();
		return file != null ? new Path(file).toString() : null;
	}
}
