/*
 * Handles the buttons, double clicks and selection of a page's property list. Add and Edit each
 * open a NewPropertyWizard that works with the page wizard's Java project and configuration, and
 * an edit revalidates the page and updates its status. Edit is enabled only while exactly one row
 * is selected.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.jsf.facesmodel.Property;

import java.util.List;

import org.eclipse.core.runtime.IStatus;

public final class PropertyListAdapter implements IListAdapter, IDialogFieldListener {

	private final JSFWizardPage page;
	
	public PropertyListAdapter(final JSFWizardPage page) {
		super();
		this.page = page;
	}

	/**
	 * The wizard receives the current list elements, and a property is added only when the wizard
	 * returns a non-null element, so a null result leaves the list unchanged.
	 */
	private void createProperty(final ListDialogField list) {
		final JSFWizard jsfWizard = page.getJSFWizard();
		NewPropertyWizard propertyWizard = new NewPropertyWizard(
				list.getElements(),
				jsfWizard.getJavaProject(), 
				jsfWizard.getConfig() );
		
		WizardUtil.launchWizard(propertyWizard);
		Property property = (Property) propertyWizard.getElement();
		if (property != null)
			list.addElement(property);
	}

	/**
	 * Button indexes follow the list's button order: 0 is Add and 1 is Edit, the same index that
	 * selectionChanged enables.
	 */
	public void customButtonPressed(final ListDialogField list, final int index) {
		switch (index) {
			case 0 : this.createProperty(list); break; //Add
			case 1 : this.editProperty(list); break; //Edit
			default :
				throw new IllegalStateException("There's no button: " + index); //$NON-NLS-1$
		}
	}

	public void doubleClicked(final ListDialogField list) {		
		this.editProperty(list);
	}

	/**
	 * The selected property is edited in place, so the list only needs a refresh to redraw it and
	 * a revalidation; with zero or several rows selected, nothing happens.
	 */
	private void editProperty(ListDialogField list) {
		List selected = list.getSelectedElements();
		if (selected.size() == 1) {			
			final JSFWizard wiz = page.getJSFWizard();			
			
			WizardUtil.launchWizard(new NewPropertyWizard(
					(Property) selected.get(0), 
					list.getElements(), 
					wiz.getJavaProject(), 
					wiz.getConfig() ));
			
			list.refresh();		
			dialogFieldChanged(list);
		}
	}
	
	public void selectionChanged(ListDialogField list) {
		list.enableButton(1, list.getSelectedElements().size() == 1);
	}

	public void dialogFieldChanged(DialogField field) {
		IStatus status = page.validate();
		page.updateStatus(status);
	}

}
