/*
 * Wizard page that edits the list of phase listener class names for a lifecycle. The Add button
 * opens a type chooser and appends the chosen type's fully qualified name if it is not already
 * listed; button 1 removes entries. childValidate resolves each name in the Java project and
 * checks it against javax.faces.event.PhaseListener, reporting the most severe result. fillElement
 * copies the names into a Lifecycle, resetElement clears them, and initializeAsEditor loads the
 * existing ones into the list.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.Lifecycle;

import java.util.Iterator;
import java.util.List;

import javax.faces.event.PhaseListener;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;

public final class NewLifecycleWizardPage extends WizardPageWithCodegenSupport {
    private ListDialogField listeners;

    /**
     * List entries are class name Strings, so the label is the entry itself.
     */
    private final static class StringLabelProvider extends LabelProvider {
        public String getText(Object object) {
            return (String) object;
        }
    }

    public NewLifecycleWizardPage() {
        super(
            "CreateLifecycleWizardPage", //$NON-NLS-1$
            IWizardStrings.PAGE_TITLE_LIFECYCLE,
            IWizardStrings.PAGE_DESC_LIFECYCLE,
            new Lifecycle());
    }

    public NewLifecycleWizardPage(Lifecycle lifecycle) {
        super(
            "CreateLifecycleWizardPage", //$NON-NLS-1$
            IWizardStrings.PAGE_TITLE_EDITOR_LIFECYCLE,
            IWizardStrings.PAGE_DESC_EDITOR_LIFECYCLE,
            lifecycle);
    }

    /**
     * This page offers no class generation for any field.
     */
    protected boolean canGenerateClassFor(StringButtonDialogField classNameField) {
        return false;
    }

    protected void updateEnablement(boolean hasJavaProject) {
        // Button 0 is Add, which is disabled while no Java project is known.
        listeners.enableButton(0, hasJavaProject);
        super.updateEnablement(hasJavaProject);
    }

    protected IStatus childValidate() {
        try {
            List phaseListenerNames = listeners.getElements();
            // An empty list is valid: a lifecycle without phase listeners passes validation.
            if (phaseListenerNames == null || phaseListenerNames.size() == 0) {
                return OK_STATUS;
            }

            // Each name fills exactly one slot in one of the three branches, so after the loop
            // count equals the list size and no slot is left null.
            IStatus[] statusArray = new IStatus[phaseListenerNames.size()];
            // Resolved once and shared by every check in the loop; null when PhaseListener is not
            // on the project's build path.
            IType phaseListener =
                getJavaProject().findType(PhaseListener.class.getName());

            int count = 0;
            for (Iterator i = phaseListenerNames.iterator(); i.hasNext(); ) {
                String phaseListenerName = (String) i.next();
                IType phaseListenerImpl =
                    getJavaProject().findType(phaseListenerName);

                // An unresolvable class name yields an error naming that class.
                if (phaseListenerImpl == null) {
                    statusArray[count++] =
                        new StatusInfo(
                            IStatus.ERROR,
                            JSFPageUtil.format(
                                IWizardStrings.ERROR_DOES_NOT_EXIST,
                                phaseListenerName));
                }
                else if (phaseListener == null) {
                    // PhaseListener itself is not on the build path, so the class cannot be checked.
                    statusArray[count++] = new StatusInfo(IStatus.ERROR, JSFPageUtil.format(
                        IWizardStrings.ERROR_DOES_NOT_EXIST, PhaseListener.class.getName()));
                }
                else {
                    // Delegates the check that the listed type is a concrete class extending
                    // PhaseListener; its status fills this slot.
                    statusArray[count++] =
                        JSFPageUtil.testConcreteClassExtending(
                            phaseListenerImpl,
                            phaseListener);
                }
            }

            // The page shows the worst status, e.g. one error among two OK entries makes the page
            // an error.
            return StatusUtil.getMostSevere(statusArray);
        }
        catch (JavaModelException e) {
            JSFCore.getDefault().log("Failed to validate the phase listener classes", e); //$NON-NLS-1$
            // A model lookup failure is logged and shown as an error, which blocks completion.
            return new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
        }
    }

    protected void createFields(Composite page) {
        listeners =
            new ListDialogField(
                getAdapter(),
                new String[] {
                    IWizardStrings.BUTTON_ADD,
                    IWizardStrings.BUTTON_REMOVE },
                new StringLabelProvider());
        listeners.setLabelText(IWizardStrings.PROPERTY_PHASE_LISTENERS);
        listeners.setRemoveButtonIndex(1);
        // Laid out across three grid columns.
        listeners.doFillIntoGrid(page, 3);
        // The adapter receives field changes so the page can revalidate.
        listeners.setDialogFieldListener(getAdapter());
    }

    protected void dialogFieldCustomButtonPressed(
        DialogField field,
        int customButtonIndex) {
        // Only the list field has custom buttons on this page.
        if (field == listeners) {
            IType phaseListener =
                JSFWizardUtil.chooseType(
                    getJSFWizard(),
                    IWizardStrings.CHOOSE_PHASE_LISTENER,
                    IWizardStrings.CHOOSE_PHASE_LISTENER);

            // A null result from the chooser adds nothing.
            if (phaseListener != null) {
                List items = listeners.getElements();
                // The list holds class names, so look up the chosen type's name
                if (!items.contains(phaseListener.getFullyQualifiedName())) {
                    listeners.addElement(phaseListener.getFullyQualifiedName());
                    // Revalidates so a newly added listener is checked immediately.
                    revalidateDialog();
                }
            }
        }
    }

    /**
     * No field on this page has a control button, so there is nothing to handle.
     */
    protected void fieldControlPressed(DialogField field) {
    }

    protected void fillElement(Object config) {
        Lifecycle lifecycle = (Lifecycle) config;

        // Names are added in list order.
        for (Iterator iterator = listeners.getElements().iterator(); iterator.hasNext(); ) {
            String phaseListenerClassName = (String) iterator.next();

            // Add the phase listener to the lifecycle.
            lifecycle.addPhaseListener(phaseListenerClassName);
        }
    }

    /**
     * Fills the list from the phase listeners of the Lifecycle being edited.
     */
    protected void initializeAsEditor() {
        listeners.setElements(
            JSFPageUtil.iteratorToList(
                ((Lifecycle) getElement()).getPhaseListeners()));
    }

    /**
     * Clears all phase listener names through the Lifecycle's iterator.
     */
    protected void resetElement(Object config) {
        // Remove all the phase listener classes.
        JSFPageUtil.clearIterator(((Lifecycle) config).getPhaseListeners());
    }
}
