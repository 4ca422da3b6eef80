/*
 * Supplies the list-valued editor for a managed property: a type field for entry values and an
 * ordered list of entries, shown as one pane inside the parent's StackLayout. createControls must
 * run before the other methods, since they use the fields it builds. initialize loads a property's
 * list entries into the list, the add and edit buttons open ListEntryDialog, and fillProperty
 * writes the list back as a new ListEntries. activate and inactivate register and deregister the
 * type field with the page.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.myfaces.config.impl.digester.elements.ListEntries;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/*
 * This is a controller that knows how to edit the value that is an array of values.
 */
final class ListManagedPropertyControls implements IManagePropertyValueControls {

	/**
	 * Stays null until createControls runs; activate uses that to tell that no pane exists yet.
	 */
	private Composite parent;
	private final NewManagedPropertyValueWizardPage page;
	private StringButtonDialogField entryType;
	private ListDialogField values;
	private Composite pane;

	public ListManagedPropertyControls(final NewManagedPropertyValueWizardPage page) {
		this.page = page;
	}
	
	public IStatus validate() {
		return StatusInfo.OK_STATUS;
	}
	
	public void createControls(final Composite parent, final IDialogFieldListener changes, final IStringButtonAdapter browse, final IListAdapter list) {
		this.parent = parent;
		
		this.pane = new Composite(this.parent, SWT.NONE);
		// Three columns match the span of 3 given to the separator and the list below.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth= 0;
		pane.setLayout(layout);
		
		entryType = page.createClassSelection(pane, IWizardStrings.PROPERTY_VALUE_TYPE, Object.class);
		
		JSFWizardUtil.createSeparator(pane, 3);
		
		values = new ListDialogField(list, IWizardStrings.BUTTONS_LIST_ALL, new ListValueLabelProvider());
		values.setLabelText(IWizardStrings.PROPERTY_VALUES);
		// Buttons 0 and 1 are handled here as add and edit; indices 2 to 4 go to the list for its
		// own remove, up and down.
		values.setRemoveButtonIndex(2);
		values.setUpButtonIndex(3);
		values.setDownButtonIndex(4);
		values.doFillIntoGrid(pane, 3);
		
		// Nothing is selected yet, so this starts the edit button disabled.
		refreshEnabled();
	}

	public void activate() {
		// Before createControls there is no pane to show or field to register, so nothing happens.
		if (parent != null) {
			page.registerClassEntry(entryType, Object.class);
			((StackLayout) parent.getLayout()).topControl = pane;
			parent.layout();
		}
	}
	
	public void inactivate() {
		page.deregisterClassEntry(entryType);
	}

	public void fieldChanged(final DialogField field) {
		// nothing to do
	}

	public void customButtonPressed(final DialogField field, final int index) {
		if (index == 0) {
			ListEntryDialog dialog = new ListEntryDialog(parent.getShell());
			if (dialog.open() == Window.OK) {
				values.addElement(dialog.getEntry());
			}
		} else if (index == 1) {
			edit();
		}	
	}

	private void refreshEnabled() {
		// Edit works on one entry only, so its button is enabled only when exactly one row is
		// selected.
		values.enableButton(1, values.getSelectedElements().size() == 1);
	}
	
	public void listSelectionChanged(final DialogField field) {
		refreshEnabled();
	}

	public void fieldDoubleClicked(final DialogField field) {
		if (field == values) {
			edit();
		}
	}

	private void edit() {
		List items = values.getSelectedElements();
		// The double-click path can arrive with any selection size, so this repeats the button's
		// one-row rule.
		if (items.size() == 1) {
			ListEntries.Entry item = (ListEntries.Entry) items.get(0);
			ListEntryDialog dialog = new ListEntryDialog(parent.getShell());
			dialog.setEntry(item);
			// The dialog gets the selected entry object itself and only a refresh follows, so the
			// row shows whatever that object holds after OK.
			if (dialog.open() == Window.OK) {
				values.refresh();
			}
		}
	}

	public void fillProperty(final ManagedProperty property) {
		// Clearing map entries and the plain value leaves the list as the property's only value
		// form.
		property.setMapEntries(null);
		property.setValue(null);
		ListEntries entries = new ListEntries();
		String valueType = entryType.getText().trim();
		// Type text that is blank after trimming, such as "  ", leaves the value class unset.
		if (valueType.length() > 0) {
			entries.setValueClass(valueType);
		}
		for(Iterator iterator = values.getElements().iterator(); iterator.hasNext();) {
			entries.addEntry((ListEntries.Entry) iterator.next());
		}
		property.setListEntries(entries);
	}

	private static void setField(String value, StringButtonDialogField selection) {
		if (!Util.isNullOrEmpty(value))
			selection.setText(value);
	}
	
	public void initialize(final ManagedProperty property) {
		ListEntries entries = (ListEntries) property.getListEntries();
		// A property with no list entries leaves the type field and list as they are.
		if (entries != null) {
			setField(entries.getValueClass(), entryType);

			Iterator iterator = entries.getListEntries();
			// Entries come as an iterator, so they are copied in order into a list for
			// setElements.
			List list = new LinkedList();
			while(iterator.hasNext()) {
				list.add(iterator.next());
			}
			values.setElements(list);
		}
	}
	

	private static final class ListValueLabelProvider extends LabelProvider implements ILabelProvider {
		public String getText(final Object element) {
			ListEntries.Entry entry = (ListEntries.Entry) element;
			// A null value is shown as the NULL_VALUE text so that row is not blank.
			if (entry.getValue() == null) {
				return IWizardStrings.NULL_VALUE;
			} else {
				return entry.getValue();
			}
		}
	}
}
