/*
 * Stand-in for EasyStruts' org.easystruts.eclipse.widget.TldsFieldEditor (not served): a
 * preference field editor for a list of tag library descriptor (.tld) files. The list is stored
 * as one string, the paths separated by ';'.
 */
package org.easystruts.eclipse.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.preference.ListEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class TldsFieldEditor extends ListEditor {

	private static final String SEPARATOR = ";"; //$NON-NLS-1$

	public TldsFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
	}

	protected String createList(String[] items) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				buffer.append(SEPARATOR);
			buffer.append(items[i]);
		}
		return buffer.toString();
	}

	/**
	 * Lets the user pick a .tld file; returns its path, or null when cancelled.
	 */
	protected String getNewInputObject() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] { "*.tld", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
		return dialog.open();
	}

	protected String[] parseString(String stringList) {
		List items = new ArrayList();
		if (stringList != null) {
			StringTokenizer tokens = new StringTokenizer(stringList, SEPARATOR);
			while (tokens.hasMoreTokens()) {
				String item = tokens.nextToken().trim();
				if (item.length() > 0)
					items.add(item);
			}
		}
		return (String[]) items.toArray(new String[items.size()]);
	}
}
