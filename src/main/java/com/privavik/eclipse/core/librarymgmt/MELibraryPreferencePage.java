package com.privavik.eclipse.core.librarymgmt;

import com.privavik.eclipse.core.ui.wizard.dialogfield.MEComboDialogField;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base of the preference pages that edit the library modules of a plug-in. A combo lists the
 * modules; each module has one region in a library panel and one in a tag library panel (both
 * with a StackLayout, regions created in module order), and choosing a module shows its regions.
 */
public abstract class MELibraryPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Module to the field editor of its jars.
	 */
	protected Map libraryEditorMap = new HashMap();

	/**
	 * Module to the field editor of its tag libraries.
	 */
	protected Map tagLibraryEditorMap = new HashMap();

	public void init(IWorkbench workbench) {
	}

	/**
	 * Fills the combo with the module names and selects the first module.
	 */
	protected void initModules(MEComboDialogField field, Module[] modules) {
		String[] names = new String[modules.length];
		for (int i = 0; i < modules.length; i++) {
			names[i] = modules[i].getName();
		}
		field.setItems(names);
		if (modules.length > 0) {
			field.selectItem(0);
		}
	}

	/**
	 * Shows the regions of the module selected in the combo.
	 */
	protected void doModuleSelected(Module[] modules, MEComboDialogField field, Composite libraryPanel,
			StackLayout libraryLayout, Composite tagLibraryPanel, StackLayout tagLibraryLayout) {
		int index = field.getSelectionIndex();
		if (index < 0 || index >= modules.length) {
			return;
		}
		show(libraryPanel, libraryLayout, index);
		show(tagLibraryPanel, tagLibraryLayout, index);
	}

	/**
	 * Loads the default of every library and tag library editor.
	 */
	protected void performDefaults() {
		for (Iterator it = libraryEditorMap.values().iterator(); it.hasNext();) {
			((FieldEditor) it.next()).loadDefault();
		}
		for (Iterator it = tagLibraryEditorMap.values().iterator(); it.hasNext();) {
			((FieldEditor) it.next()).loadDefault();
		}
		super.performDefaults();
	}

	private static void show(Composite panel, StackLayout layout, int index) {
		Control[] regions = panel.getChildren();
		if (index < regions.length) {
			layout.topControl = regions[index];
			panel.layout();
		}
	}
}
