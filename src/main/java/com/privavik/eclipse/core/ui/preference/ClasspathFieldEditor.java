package com.privavik.eclipse.core.ui.preference;

import com.privavik.eclipse.core.util.ClasspathUtil;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Edits a list of jar and zip files kept as one ';' separated preference value.
 */
public class ClasspathFieldEditor extends ListEditor {

	private final String[] extensions;

	public ClasspathFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		extensions = new String[] { "*.jar;*.zip", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * For a subclass that lists other files; it creates the controls itself.
	 */
	protected ClasspathFieldEditor(String[] extensions) {
		this.extensions = extensions;
	}

	protected String createList(String[] items) {
		return ClasspathUtil.createPathString(items, null, null);
	}

	protected String[] parseString(String stringList) {
		return ClasspathUtil.parseClasspathString(stringList, null, null, ';');
	}

	/**
	 * Asks for a file of the editor's kinds; null if the user cancels.
	 */
	protected String getNewInputObject() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(extensions);
		String file = dialog.open();
		return file != null ? new Path(file).toString() : null;
	}
}
