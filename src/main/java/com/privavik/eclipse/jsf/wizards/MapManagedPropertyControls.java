/*
 * Supplies the map-valued editor for a managed property: key-type and value-type class fields plus
 * a two-column table of key/value entries, shown as a pane inside the parent's StackLayout.
 * createControls must run first; the other methods use the fields it builds. Add and edit open
 * MapEntryDialog with the current entries so it can reject duplicate keys. initialize loads a
 * property's map entries, fillProperty writes them back as a new MapEntries, and activate and
 * inactivate register and deregister both type fields with the page.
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

import org.apache.myfaces.config.impl.digester.elements.MapEntries;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/*
 * This is a strategy class that knows how to manage/edit the value in the case of a ManagedBeans
 * backed by a map. These are defined both by their key and value and can take any string value
 * for the data.
 */
final class MapManagedPropertyControls implements IManagePropertyValueControls {

	private StringButtonDialogField keyType;
	private StringButtonDialogField valueType;
	private ListDialogField values;
	private final NewManagedPropertyValueWizardPage page;
	private Composite parent;
	/**
	 * Pane made the StackLayout's top control when this editor is active.
	 */
	private Composite root;

	/**
	 * Column 0 shows the key and any other column the value, with a null value shown as the
	 * NULL_VALUE text; no images are used.
	 */
	private static final class KeyValueLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}

		public String getColumnText(final Object element, final int columnIndex) {
			MapEntries.Entry entry = (MapEntries.Entry) element;
			if (columnIndex == 0) {
				return entry.getKey();
			}
			if (entry.getValue() == null) {
				return IWizardStrings.NULL_VALUE;
			} else {
				return entry.getValue();
			}
		}
	}

	private static void setField(String value, StringButtonDialogField selection) {
		if (!Util.isNullOrEmpty(value))
			selection.setText(value);
	}
	
	public MapManagedPropertyControls(final NewManagedPropertyValueWizardPage page) {
		this.page = page;
	}
	
	public void activate() {
		// Before createControls there is nothing to show or register, so nothing happens.
		if (parent != null) {
			page.registerClassEntry(keyType, Object.class);
			page.registerClassEntry(valueType, Object.class);
			((StackLayout) parent.getLayout()).topControl = root;
			parent.layout();
		}
	}

	public void createControls(final Composite parent, final IDialogFieldListener changes, final IStringButtonAdapter browse, final IListAdapter list) {
		this.parent = parent;
		
		root = new Composite(parent, SWT.NONE);
		// Three columns match the span of 3 given to the separator and the table.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth= 0;
		root.setLayout(layout);
		
		createControls(root, list);
	}

	private void createControls(final Composite pane, final IListAdapter list) {
		keyType = page.createClassSelection(pane, IWizardStrings.PROPERTY_KEY_TYPE, Object.class);
		valueType = page.createClassSelection(pane, IWizardStrings.PROPERTY_VALUE_TYPE, Object.class);

		// Both type fields are deregistered right after creation, so they are registered only
		// between activate and inactivate.
		inactivate();
		
		JSFWizardUtil.createSeparator(pane, 3);
		
		values = new ListDialogField(list, IWizardStrings.BUTTONS_LIST_ALL, new KeyValueLabelProvider());
		values.setTableColumns(new ListDialogField.ColumnsDescription(IWizardStrings.COLUMNS_MAP_VALUE, true));
		values.setLabelText(IWizardStrings.PROPERTY_VALUES);
		// Buttons 0 and 1 are handled here as add and edit; indices 2 to 4 go to the list as
		// remove, up and down.
		values.setRemoveButtonIndex(2);
		values.setUpButtonIndex(3);
		values.setDownButtonIndex(4);
		values.doFillIntoGrid(pane, 3);
		
		refreshEnabled();
	}

	public void customButtonPressed(final DialogField field, final int index) {
		if (index == 0) {
			// The table's current elements are passed so the dialog can refuse a key that is
			// already present.
			MapEntryDialog dialog = new MapEntryDialog(parent.getShell(), values.getElements());
			if (dialog.open() == Window.OK) {
				values.addElement(dialog.getEntry());
			}
		} else if (index == 1) {
			edit();
		}	
	}

	private void edit() {
		List items = values.getSelectedElements();
		// Double-click can arrive with any selection size, so editing goes ahead only for exactly
		// one row.
		if (items.size() == 1) {
			MapEntries.Entry item = (MapEntries.Entry) items.get(0);
			MapEntryDialog dialog = new MapEntryDialog(parent.getShell(), values.getElements());
			dialog.setEntry(item);
			// The dialog changes the selected entry object itself, so a refresh is enough to show
			// the new row.
			if (dialog.open() == Window.OK) {
				values.refresh();
			}
		}
	}

	public void fieldChanged(final DialogField field) {
		// nothing to do
	}

	public void fieldDoubleClicked(final DialogField field) {
		if (field == values) {
			edit();
		}
	}

	public void fillProperty(final ManagedProperty property) {
		// Clearing list entries and the plain value leaves the map as the property's only value
		// form.
		property.setListEntries(null);
		property.setValue(null);
		MapEntries map = new MapEntries();
		String keyClass = keyType.getText().trim();
		// Type text that is empty after trimming leaves the class unset; the same rule applies to
		// the value class below.
		if (!Util.isNullOrEmpty(keyClass)) {
			map.setKeyClass(keyClass);
		}
		String valueClass = valueType.getText().trim();
		if (!Util.isNullOrEmpty(valueClass)) {
			map.setValueClass(valueClass);
		}
		for(Iterator iterator = values.getElements().iterator(); iterator.hasNext();) {
			map.addEntry((MapEntries.Entry) iterator.next());
		}
		property.setMapEntries(map);
	}

	public void inactivate() {
		page.deregisterClassEntry(keyType);
		page.deregisterClassEntry(valueType);
	}

	public void initialize(final ManagedProperty property) {
		MapEntries map = (MapEntries) property.getMapEntries();
		// A property with no map entries leaves the type fields and table as they are.
		if (map != null) {
			setField(map.getKeyClass(), keyType);
			setField(map.getValueClass(), valueType);
			
			Iterator iterator = map.getMapEntries();
			// Entries come as an iterator, so they are copied in order into a list for
			// setElements.
			List list = new LinkedList();
			while(iterator.hasNext()) {
				list.add(iterator.next());
			}
			values.setElements(list);
		}
	}

	public void listSelectionChanged(final DialogField field) {
		refreshEnabled();
	}

	private void refreshEnabled() {
		// Edit is enabled only for a selection of exactly one row.
		values.enableButton(1, values.getSelectedElements().size() == 1);
	}

	public IStatus validate() {
		// Key and entry rules are checked inside MapEntryDialog, so this returns OK
		// unconditionally.
		return StatusInfo.OK_STATUS;
	}
}
