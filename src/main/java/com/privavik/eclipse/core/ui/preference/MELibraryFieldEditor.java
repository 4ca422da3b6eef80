/*
 * Keeps a list of jar paths in one preference, edited through a list widget with Add and Remove
 * buttons. doLoad and doLoadDefault parse the stored string into the entries list. Adding or
 * removing changes entries first, and changed() then copies them into the widget. doStore joins
 * the entries back into one string. Paths under the classpath variable's location are kept with
 * the variable name in front, so the widget shows the stored form.
 */
package com.privavik.eclipse.core.ui.preference;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainer;
import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.util.ClasspathUtil;
import com.privavik.eclipse.core.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * Edits the jar list of a library module's classpath container, kept as one ';' separated
 * preference value. Jars below the location of a classpath variable are stored relative to it
 * ("VARIABLE/lib/a.jar"). The edited list is held apart from the widgets, so store() may run
 * outside the user-interface thread.
 */
public class MELibraryFieldEditor extends FieldEditor {

	private static final String ADD = "&Add JARs..."; //$NON-NLS-1$

	private static final String ADD_TITLE = "Add JARs to {0}"; //$NON-NLS-1$

	private static final String[] EXTENSIONS = { "*.jar;*.zip", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$

	private final String libraryId;

	private final String variable;

	/**
	 * The entries in stored form; guarded by itself.
	 */
	private final List entries = new ArrayList();

	private org.eclipse.swt.widgets.List list;

	private Composite buttonBox;

	private Button removeButton;

	/**
	 * @param libraryId the id of the classpath container whose jars are edited
	 * @param variable the classpath variable that jar paths are stored relative to
	 * @param name the preference key
	 * @param labelText the text above the list
	 * @param parent the composite the controls go in; a GridLayout it has is kept
	 */
	public MELibraryFieldEditor(String libraryId, String variable, String name, String labelText, Composite parent) {
		super();
		this.libraryId = libraryId;
		this.variable = variable;
		// init must run before createControl, because the label is built from the text init
		// stores.
		init(name, labelText);
		createControl(parent);
	}

	protected void createControl(Composite parent) {
		// A parent that already has a grid with enough columns is filled directly so its layout is
		// kept. Otherwise the base createControl gives the parent a grid of getNumberOfControls
		// columns.
		if (parent.getLayout() instanceof GridLayout && ((GridLayout) parent.getLayout()).numColumns >= getNumberOfControls()) {
			doFillIntoGrid(parent, ((GridLayout) parent.getLayout()).numColumns);
		} else {
			super.createControl(parent);
		}
	}

	/**
	 * Two columns: the list and the button box; the label spans both above them.
	 */
	public int getNumberOfControls() {
		return 2;
	}

	/**
	 * The label spans the whole row and the list spans all but the last column, which holds the
	 * button box.
	 */
	protected void adjustForNumColumns(int numColumns) {
		((GridData) getLabelControl().getLayoutData()).horizontalSpan = numColumns;
		((GridData) list.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	protected void doFillIntoGrid(Composite parent, int numColumns) {
		Label label = getLabelControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns;
		label.setLayoutData(gd);

		list = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = numColumns - 1;
		// The list is 100 vertical dialog units high.
		gd.heightHint = convertVerticalDLUsToPixels(list, 100);
		list.setLayoutData(gd);
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});

		buttonBox = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonBox.setLayout(layout);
		buttonBox.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		createButton(ADD).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addJars();
			}
		});
		// The Remove label comes from JFace's own list editor texts.
		removeButton = createButton(JFaceResources.getString("ListEditor.remove")); //$NON-NLS-1$
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeSelected();
			}
		});
		// Nothing is selected yet, so this leaves Remove disabled.
		updateButtons();
	}

	private Button createButton(String text) {
		Button button = new Button(buttonBox, SWT.PUSH);
		button.setText(text);
		button.setFont(buttonBox.getFont());
		setButtonLayoutData(button);
		return button;
	}

	protected void doLoad() {
		setEntries(getPreferenceStore().getString(getPreferenceName()));
	}

	protected void doLoadDefault() {
		setEntries(getPreferenceStore().getDefaultString(getPreferenceName()));
	}

	protected void doStore() {
		String value;
		// The array is built under the lock, and the preference is written after the lock is
		// released.
		synchronized (entries) {
			value = ClasspathUtil.createPathString((String[]) entries.toArray(new String[entries.size()]), null, null);
		}
		getPreferenceStore().setValue(getPreferenceName(), value);
	}

	private void setEntries(String value) {
		// No variable is expanded, so entries stay in stored form; empty entries are dropped and
		// the rest are trimmed.
		String[] parsed = ClasspathUtil.parseClasspathString(value, null, null, ';');
		synchronized (entries) {
			entries.clear();
			for (int i = 0; i < parsed.length; i++) {
				entries.add(parsed[i]);
			}
		}
		refreshList();
	}

	private void refreshList() {
		// Before the controls exist or after they are disposed, only entries change, so loading
		// and storing still work without widgets.
		if (list == null || list.isDisposed()) {
			return;
		}
		synchronized (entries) {
			list.setItems((String[]) entries.toArray(new String[entries.size()]));
		}
		updateButtons();
	}

	private void changed() {
		setPresentsDefaultValue(false);
		refreshList();
	}

	private void addJars() {
		FileDialog dialog = new FileDialog(list.getShell(), SWT.OPEN | SWT.MULTI);
		MEClasspathContainer container = MEClasspathContainerManager.findMEContainerById(libraryId);
		// The dialog title falls back to the library id when no container has that id.
		String libraryName = container != null ? container.getDescription() : libraryId;
		dialog.setText(Util.format(ADD_TITLE, libraryName));
		dialog.setFilterExtensions(EXTENSIONS);
		// A null result means the user cancelled, and the list is left untouched.
		if (dialog.open() == null) {
			return;
		}
		String[] names = dialog.getFileNames();
		// The location stays null when no variable is given or the variable is not defined, and
		// then paths are stored absolute.
		IPath location = variable != null ? JavaCore.getClasspathVariable(variable) : null;
		synchronized (entries) {
			for (int i = 0; i < names.length; i++) {
				// getFileNames gives bare names, so each one is joined to the chosen folder and
				// turned into a '/' separated path.
				String path = new Path(new File(dialog.getFilterPath(), names[i]).getAbsolutePath()).toString();
				if (location != null) {
					// With location "/opt/p/data" and variable "HOME", "/opt/p/data/lib/a.jar"
					// becomes "HOME/lib/a.jar"; a path outside that location is left unchanged.
					path = ClasspathUtil.createPathString(new String[] { path }, location.toString(), variable);
				}
				// Duplicates are compared in stored form and skipped.
				if (!entries.contains(path)) {
					entries.add(path);
				}
			}
		}
		changed();
	}

	private void removeSelected() {
		// Widget indices match entries, because refreshList sets the items from entries in the
		// same order.
		int[] selected = list.getSelectionIndices();
		synchronized (entries) {
			// Removing from the back means that for a selection {1, 3}, entry 3 goes first and
			// index 1 still points at the right entry.
			for (int i = selected.length - 1; i >= 0; i--) {
				entries.remove(selected[i]);
			}
		}
		changed();
	}

	private void updateButtons() {
		if (removeButton == null || list == null || list.isDisposed()) {
			return;
		}
		removeButton.setEnabled(list.getSelectionCount() > 0);
	}
}
