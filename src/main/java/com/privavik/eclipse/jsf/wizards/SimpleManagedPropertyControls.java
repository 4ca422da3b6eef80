/*
 * Provides the plain-value editor for a managed property: a text field and a null-value checkbox
 * on their own pane inside a parent laid out with StackLayout. createControls must run before the
 * other methods; activate brings the pane to the top, initialize loads a property and fillProperty
 * writes one back. Ticking the null checkbox saves the text, clears it and disables the field;
 * unticking it puts the saved text back and enables the field.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SimpleManagedPropertyControls implements IManagePropertyValueControls {
	private Composite pane;
	private SelectionButtonDialogField nullValue;
	private StringDialogField valueEntry;
	private Composite parent;
	/**
	 * Holds the text while the null checkbox is ticked so that it can be restored; initialize also
	 * seeds it from the property's value.
	 */
	private String oldValue;

	public SimpleManagedPropertyControls() {
	}

	/**
	 * Assumes the parent given to createControls uses a StackLayout; otherwise the cast throws.
	 */
	public void activate() {
		((StackLayout) parent.getLayout()).topControl = pane;
		parent.layout();
	}

	private void createContents(final Composite composite,
		final IDialogFieldListener listener ) {

		this.valueEntry = JSFPageUtil.createTextField(
			composite, IWizardStrings.PROPERTY_PROPERTY_VALUE, listener );
		DialogField.createEmptySpace(composite);
		this.nullValue = JSFPageUtil.createCheckbox(
				composite, 
				listener, 
				IWizardStrings.NULL_VALUE );

	}

	public void createControls(final Composite parentComposite, final IDialogFieldListener listener,
		IStringButtonAdapter buttonAdapter, IListAdapter tableAdapter) {
		this.parent = parentComposite;
		this.pane = new Composite(parentComposite, SWT.NONE);
		this.pane.setLayout(new GridLayout(3, false));

		createContents(pane, listener);
		
	}

	/**
	 * Any entry, including an empty one, is accepted.
	 */
	public IStatus validate() {
		return StatusInfo.OK_STATUS;
	}

	public void inactivate() {
	}	

	/**
	 * Only the null checkbox changes the controls; edits to the text need no handling here.
	 */
	public void fieldChanged(final DialogField field) {
		
		if (field == this.nullValue)
			refresh();
	}

	/**
	 * The text is saved before it is cleared; doing it the other way round would lose the value
	 * that unticking restores.
	 */
	private void refresh() {
		if (nullValue.isSelected()) {
			oldValue = valueEntry.getText();
			valueEntry.setText(""); //$NON-NLS-1$
			valueEntry.getTextControl(parent).setEnabled(false);
		} else {
			valueEntry.setText(oldValue);
			valueEntry.getTextControl(parent).setEnabled(true);
		}
	}

	public void customButtonPressed(
		final DialogField field, 
		final int index ) {
	}

	public void listSelectionChanged(final DialogField field) {}

	public void fieldDoubleClicked(final DialogField field) {}
	
	/**
	 * Clears the list and map entries first, so the property holds either the null marker or the
	 * trimmed text as a plain value.
	 */
	public void fillProperty(ManagedProperty property) {
		property.setListEntries(null);
		property.setMapEntries(null);
		if (nullValue.isSelected())
			property.setNullValue();
		else
			property.setValue(valueEntry.getText().trim());
	}
	
	/**
	 * A property typed as null, or with a null or empty value, starts with the checkbox ticked;
	 * for example, a value of "" ticks it, and refresh then shows an empty, disabled field.
	 */
	public void initialize(ManagedProperty property) {
		oldValue = property.getValue();
		if (property.getType() == ManagedProperty.TYPE_NULL 
				|| Util.isNullOrEmpty(oldValue)) {
			nullValue.setSelection(true);
		} else {
			nullValue.setSelection(false);
		}
		refresh();
	}
}
