/*
 * Handles the buttons, selection and double-clicks of an attribute list field in a JSF wizard
 * page. Creating or editing an attribute opens a NewAttributeWizard built from the page's
 * JSFWizard configuration and Java project, together with the list's current elements. A created
 * attribute is appended only if the wizard returns one. An edit refreshes the list and then
 * revalidates the page through the same path as dialogFieldChanged, which passes page.validate()
 * to page.updateStatus.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.jsf.facesmodel.Attribute;

import java.util.List;

public final class AttributeListAdapter implements IListAdapter,
        IDialogFieldListener {

    /**
     * Holds the page that supplies the JSFWizard and receives status updates.
     */
    private final JSFWizardPage page;

    /**
     * @param page
     *            the page whose wizard supplies the configuration and whose
     *            status is updated on changes.
     */
    public AttributeListAdapter(JSFWizardPage page) {
        this.page = page;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privavik.eclipse.core.portability.wizard.IListAdapter#customButtonPressed(com.privavik.eclipse.core.portability.wizard.ListDialogField,
     *      int)
     */
    public void customButtonPressed(ListDialogField field, int index) {
        // The index is the position of the custom button on the list field. Any other index
        // throws, so a new button needs its own case here.
        switch (index) {
            case 0: // Add
                createAttribute(field);
                break;
            case 1: // Edit
                editAttribute(field);
                break;
        default:
                throw new IllegalStateException("There's no button: " + index);
        }
    }

    private void createAttribute(ListDialogField field) {
        JSFWizard jsfWizard = page.getJSFWizard();
        NewAttributeWizard wizard = new NewAttributeWizard(jsfWizard
                .getConfig(), field.getElements(), jsfWizard
                .getJavaProject());
        WizardUtil.launchWizard(wizard);
        // When getElement returns null the list stays unchanged.
        Attribute attribute = (Attribute) wizard.getElement();
        if (attribute != null) {
            field.addElement(attribute);
        }
    }

    private void editAttribute(ListDialogField field) {
        List selectedElements = field.getSelectedElements();
        // Editing acts only when exactly one element is selected. With zero or several selected,
        // neither the Edit button nor a double-click does anything.
        if (selectedElements.size() == 1) {
            JSFWizard jsfWizard = page.getJSFWizard();
            // The selected Attribute object itself goes to the wizard and is never replaced in the
            // list. refresh() redraws the list so any change to that object shows, and the page
            // status is then recomputed.
            WizardUtil.launchWizard(new NewAttributeWizard(
                    jsfWizard.getConfig(), (Attribute) selectedElements
                            .get(0), field.getElements(), jsfWizard
                            .getJavaProject()));
            field.refresh();
            dialogFieldChanged(field);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privavik.eclipse.core.portability.wizard.IListAdapter#selectionChanged(com.privavik.eclipse.core.portability.wizard.ListDialogField)
     */
    public void selectionChanged(ListDialogField field) {
        // Button 1 is Edit, so it is enabled under the same single-selection rule that
        // editAttribute checks.
        field.enableButton(1, field.getSelectedElements().size() == 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privavik.eclipse.core.portability.wizard.IListAdapter#doubleClicked(com.privavik.eclipse.core.portability.wizard.ListDialogField)
     */
    public void doubleClicked(ListDialogField field) {
        editAttribute(field);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.privavik.eclipse.core.portability.wizard.IDialogFieldListener#dialogFieldChanged(com.privavik.eclipse.core.portability.wizard.DialogField)
     */
    public void dialogFieldChanged(DialogField field) {
        // Every field change revalidates the whole page, not just this list.
        page.updateStatus(page.validate());
    }
}
