/*
 * Wizard page that edits a factory entry's four JSF factory class names, with one class field per
 * factory kind, each chosen against the matching javax.faces factory base class. The model keeps
 * each kind as a list, but the page reads only the first entry of each. initializeAsEditor reads
 * the head of each list, resetElement clears all four, and fillElement adds one name per non-blank
 * field. A checkbox enables source generation for any of the class fields, and the page requires
 * no field to validate.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.jsf.facesmodel.Factory;

import java.util.List;

import javax.faces.application.ApplicationFactory;
import javax.faces.context.FacesContextFactory;
import javax.faces.lifecycle.LifecycleFactory;
import javax.faces.render.RenderKitFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public final class NewFactoryWizardPage extends WizardPageWithCodegenSupport {

    /**
     * Returns the first name in a list, or null for an empty list so the caller leaves the field
     * untouched; any later entries are ignored.
     */
    private static String stringFromList(List lst) {
        if (lst.size() == 0)
            return null;
        else
            return (String)lst.get(0);
    }
    
    private StringButtonDialogField applicationFactory;
    private StringButtonDialogField facesContextFactory;
    private StringButtonDialogField lifecycleFactory;
    private StringButtonDialogField renderkitFactory;
    private SelectionButtonDialogField generateSource;
    
    public NewFactoryWizardPage() {
        super("CreateFactoryWizardPage", IWizardStrings.PAGE_TITLE_FACTORY,
                IWizardStrings.PAGE_DESC_FACTORY, new Factory());
    }

    public NewFactoryWizardPage(Factory config) {
        super("CreateFactoryWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_FACTORY,
                IWizardStrings.PAGE_DESC_EDITOR_FACTORY, config);
    }

    protected boolean canGenerateClassFor(StringButtonDialogField element) {
        // Generation depends only on the checkbox, so all four class fields share the same answer.
        return generateSource.isSelected();
    }

    protected IStatus childValidate() {
        // No field is required, so an entry with all four names blank still validates.
        return OK_STATUS;
    }

    protected void createFields(Composite composite) {
        applicationFactory = createClassSelection(composite, IWizardStrings.PROPERTY_APPLICATION_FACTORY,
                ApplicationFactory.class);
        facesContextFactory = createClassSelection(composite, IWizardStrings.PROPERTY_FACES_CONTEXT_FACTORY,
                FacesContextFactory.class);
        lifecycleFactory = createClassSelection(composite, IWizardStrings.PROPERTY_LIFECYCLE_FACTORY,
                LifecycleFactory.class);
        renderkitFactory = createClassSelection(composite, IWizardStrings.PROPERTY_RENDER_KIT_FACTORY,
                RenderKitFactory.class);

        // Fills one grid cell before the checkbox, shifting the checkbox over by a column.
        DialogField.createEmptySpace(composite);
        
        generateSource = JSFPageUtil.createCheckbox(composite, getAdapter(), IWizardStrings.BUTTON_GENERATE_JAVA);
    }

    protected void fieldControlPressed(DialogField source) {
        // not used
    }

    protected void fillElement(Object elem) {
        Factory conf = (Factory)elem;
        // A blank or all-whitespace field is skipped. For example, "  " trims to length 0 and adds
        // nothing, so that factory list gets no entry.
        String val = applicationFactory.getText().trim();
        if (val.length() > 0)
            conf.addApplicationFactory(val);
        val = facesContextFactory.getText().trim();
        if (val.length() > 0)
            conf.addFacesContextFactory(val);
        val = lifecycleFactory.getText().trim();
        if (val.length() > 0)
            conf.addLifecycleFactory(val);
        val = renderkitFactory.getText().trim();
        if (val.length() > 0)
            conf.addRenderkitFactory(val);
    }

    protected void initializeAsEditor() {
        Factory element = (Factory) getElement();
        String val = stringFromList(element.getApplicationFactory());
        if (val != null)
            applicationFactory.setText(val);
        val = stringFromList(element.getFacesContextFactory());
        if (val != null)
            facesContextFactory.setText(val);
        val = stringFromList(element.getLifecycleFactory());
        if (val != null)
            lifecycleFactory.setText(val);
        val = stringFromList(element.getRenderkitFactory());
        if (val != null)
            renderkitFactory.setText(val);
    }

    protected void resetElement(Object elem) {
        Factory element = (Factory)elem;
        // fillElement only adds names, so each list is cleared here so that after a refill the
        // lists hold only the names now in the fields.
        element.getApplicationFactory().clear();
        element.getFacesContextFactory().clear();
        element.getLifecycleFactory().clear();
        element.getRenderkitFactory().clear();
    }
}
