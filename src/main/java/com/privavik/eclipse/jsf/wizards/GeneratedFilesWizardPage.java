package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.ComboDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page listing the resources to be generated and the target source
 * folder for them.
 * 
 */
public final class GeneratedFilesWizardPage extends WizardPage {

	private ComboDialogField container;

	private Text files;

	private SelectionButtonDialogField isOpenModifiedClasses;

	/**
	 * Constructor for GeneratedFilesWizardPage.
	 */
	protected GeneratedFilesWizardPage() {
		super(IWizardStrings.GENERATED_RESOURCE,
				IWizardStrings.GENERATED_RESOURCES, null);
	}

	/**
	 * creates the combo so the user can select the target folder
	 * 
	 * @param ancestor
	 * @return
	 */
	private ComboDialogField createCombo(Composite ancestor) {
		container = new ComboDialogField(SWT.READ_ONLY);
		container.setLabelText(IWizardStrings.PROPERTY_TARGET_FOLDER);
		// Spans both columns of the folder row: the label and the combo.
		container.doFillIntoGrid(ancestor, 2);
		LayoutUtil.setHorizontalGrabbing(container.getComboControl(ancestor));
		return container;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite ancestor) {
		initializeDialogUnits(ancestor);
		// creates wizard controls
		Composite composite = new Composite(ancestor, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setFont(ancestor.getFont());

		// section for the list of resources
		Label label = new Label(composite, SWT.NONE);
		label.setText(IWizardStrings.PROPERTY_RESOURCE_LIST);

		files = new Text(composite, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI);
		files.setLayoutData(new GridData(GridData.FILL_BOTH));

		// target folder
		Composite folder = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Zero margins keep the folder row aligned with the file list above it.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		folder.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		folder.setLayoutData(data);
		createCombo(folder);

		setMessage(IWizardStrings.GENERATED_RESOURCE);
		setControl(composite);

		// Added after setControl, below the folder row. It starts checked, so modified classes
		// open unless the user clears it.
		isOpenModifiedClasses = new SelectionButtonDialogField(SWT.CHECK);
		isOpenModifiedClasses
				.setLabelText(IWizardStrings.BUTTON_SHOW_MODIFIED_CLASSES);
		isOpenModifiedClasses.setSelection(true);
		isOpenModifiedClasses.doFillIntoGrid(composite, 1);
	}

	/**
	 * get open java project.
	 */
	private final IJavaProject getJavaProject() {
		// Assumes the owning wizard is a JSFWizard; any other wizard fails with a
		// ClassCastException.
		return ((JSFWizard) getWizard()).getJavaProject();
	}

	/**
	 * Maps a source folder path to its root. Entries are added on each refresh and never removed,
	 * so folders from earlier refreshes stay resolvable.
	 */
	private final Map sourceFolders = new HashMap();

	/**
	 * returns designated source folder for generated classes
	 */
	public IPackageFragmentRoot getSourceFolder() {
		// Returns null when the combo text is not a known path, for example the "error"
		// placeholder.
		return (IPackageFragmentRoot) sourceFolders.get(container.getText());
	}

	/**
	 * returns source folders for open java project.
	 * 
	 * @param javaProject
	 */
	private String[] getSourceFoldersNames(final IJavaProject javaProject) {
		try {
			IPackageFragmentRoot[] roots = javaProject
					.getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				IPackageFragmentRoot pkgRoot = roots[i];
				if (pkgRoot.getKind() == IPackageFragmentRoot.K_SOURCE)
					sourceFolders.put(pkgRoot.getPath().toString(), pkgRoot);
			}
			Set keySet = sourceFolders.keySet();
			String[] result = new String[keySet.size()];
			// Order follows the HashMap keys, so the combo list is neither sorted nor in classpath
			// order.
			return (String[]) keySet.toArray(result);
		} catch (JavaModelException e) {
			JSFCore.getDefault().log("Failed to find source folders", e);
			// The placeholder has no map entry, so getSourceFolder() yields null after this
			// failure.
			return new String[] { "error" };
		}
	}

	/**
	 * indicate whether user wants to automatically open modified classes
	 */
	public boolean isOpenModifiedClasses() {
		return isOpenModifiedClasses.isSelected();
	}

	/**
	 * set the list of the resources that are to be created or modified
	 * 
	 * @param generatedFiles
	 */
	public void setFilesToGenerate(Map generatedFiles) {
		if (generatedFiles.size() == 0) {
			// files is null until createControl runs; the completion state is still updated.
			if (files != null)
				files.setText(""); //$NON-NLS-1$
			// if no files are to be generated, may finish here
			setPageComplete(true);
		} else {
			if (files != null) {
				StringBuffer buf = new StringBuffer();
				Iterator i = generatedFiles.keySet().iterator();
				while (i.hasNext())
					buf.append(i.next()).append('\n');
				files.setText(buf.toString());
			}
			// avoid setting complete before page is even shown
			setPageComplete(isCurrentPage());
			// Refreshes the Next/Finish buttons for the new completion state. The empty-map branch
			// does not do this.
			getWizard().getContainer().updateButtons();
		}
	}

	/**
	 * updates determined source folders that were previously found in the
	 * project
	 */
	public void refreshSourceFolders() {
		IJavaProject jp = getJavaProject();
		if (jp != null) {
			String[] sf = getSourceFoldersNames(jp);
			container.setItems(sf);
			// Selects the first entry, which is the placeholder when the folder lookup failed.
			container.selectItem(0);
		} else
			container.setItems(new String[0]);
	}
}
