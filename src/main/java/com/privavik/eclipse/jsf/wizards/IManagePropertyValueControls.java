package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

/**
 * The controls for one kind of managed property value (a plain value, a list or a map) on
 * NewManagedPropertyValueWizardPage. All kinds are created in the same parent; activate brings a
 * kind to the front. The page forwards its dialog field events to the active kind.
 */
public interface IManagePropertyValueControls {

	void createControls(Composite parent, IDialogFieldListener listener,
			IStringButtonAdapter buttonAdapter, IListAdapter tableAdapter);

	void activate();

	void inactivate();

	IStatus validate();

	/**
	 * Shows the value of the property.
	 */
	void initialize(ManagedProperty property);

	/**
	 * Stores the entered value in the property.
	 */
	void fillProperty(ManagedProperty property);

	void fieldChanged(DialogField field);

	void customButtonPressed(DialogField field, int index);

	void listSelectionChanged(DialogField field);

	void fieldDoubleClicked(DialogField field);
}
