/*
 * A two-page wizard that creates or edits one ManagedProperty without producing XML. The
 * constructor stores the property as edit data and sets the mode. setPages then builds a
 * name/class page and a value page in that mode. perform has both pages fill in the same property
 * object and raises the done flag, which callers check before reading getManagedProperty.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard for creation of Managed Property constructs
 */
public class NewManagedPropertiesWizard extends JSFConfigXMLElementWizard {
    /**
     * Properties already on the bean, handed to the first page in both modes.
     */
    private final List existingProperties;
    private boolean isDone = false;

    private NewManagedPropertyValueWizardPage valuePage;
    private NewManagedPropertiesWizardPage wizardPage;

    public NewManagedPropertiesWizard(List existingProperties, IJavaProject javaProject, JSFConfig jsfConfig) {
        this(null, existingProperties, javaProject, jsfConfig);
    }

    public NewManagedPropertiesWizard(ManagedProperty prop, List existingProperties, IJavaProject javaProject,
            JSFConfig jsfConfig) {
        super(javaProject, jsfConfig);
        this.setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.PROPERTY_WIZ_ICON));

        this.existingProperties = existingProperties;
        setWindowTitle(IWizardStrings.WIZARD_MANAGEDPROPERTY);

        // A null prop selects create mode with a new ManagedProperty; otherwise the passed
        // property becomes the edit data and editor mode is set.
        setEditData(prop == null ? new ManagedProperty() : prop);
        setIsEditor(prop != null ? true : false);
    }

    @Override
    protected void updateConfig() {
    }

    /**
     * Nothing is written to the config XML; the caller takes the property from getManagedProperty
     * instead.
     */
    @Override
    protected boolean shouldGenerateXML() {
        return false;
    }

    @Override
    protected Element element2XML(Document document) {
        return null;
    }

    @Override
    protected void finishPage(IProgressMonitor monitor) {
    }

    public ManagedProperty getManagedProperty() {
        return (ManagedProperty) getConfig(ManagedProperty.class);
    }

    /**
     * False until perform runs, so a cancelled wizard reports false and the bean page adds
     * nothing.
     */
    public boolean isDone() {
        return isDone;
    }

    @Override
    public boolean perform() {
        ManagedProperty prop = getManagedProperty();
        // Both pages complete the same property object, the name/class page first and the value
        // page second.
        wizardPage.completeProperty(prop);
        valuePage.completeProperty(prop);
        isDone = true;
        return true;
    }

    @Override
    public void setPages() {
        // Reads the edit data set in the constructor, so editor pages start from the property
        // being edited.
        ManagedProperty prop = (ManagedProperty) getConfig(ManagedProperty.class);
        wizardPage = isEditor() ? new NewManagedPropertiesWizardPage(prop, existingProperties)
                : new NewManagedPropertiesWizardPage(existingProperties);
        wizardPage.initJSFConfig(getConfig(), getJavaProject());
        addPage(wizardPage);

        valuePage = isEditor() ? new NewManagedPropertyValueWizardPage(prop) : new NewManagedPropertyValueWizardPage();
        valuePage.initJSFConfig(getConfig(), getJavaProject());
        addPage(valuePage);
    }

}
