/*
 * Edit-mode wizard for a managed property with two pages, a properties page and a value page, that
 * both edit the same ManagedProperty instance taken from the config. setPages builds both pages
 * and must run before updateConfig, which writes each page's input into that instance in turn and
 * stores it back in the ConfigHolder. element2XML serializes the same object.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Collections;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard for editing a managed property.
 *
 */
public final class EditManagedPropertyWizard extends JSFConfigXMLElementWizard {

    public EditManagedPropertyWizard(ConfigHolder viewerElement,
            IJavaProject javaProject,
            JSFConfig jsfConfig) {
        super(javaProject, jsfConfig);
        setWindowTitle(Messages.EditManagedPropertyWizard_title);
        setDefaultPageImageDescriptor(JSFImages
                .getImageDescriptor(JSFImages.PROPERTY_WIZ_ICON));
        setIsEditor(true);
        setEditData(viewerElement);
    }
    
    /**
     * Both page fields stay null until setPages runs, and updateConfig dereferences both.
     */
    private NewManagedPropertiesWizardPage wizardPage;
    private NewManagedPropertyValueWizardPage valuePage;
    
    /**
     * Loads the ManagedProperty Class by name once, caches it in the static field, and reads the
     * config as that type; a missing class becomes NoClassDefFoundError.
     */
    private ManagedProperty getManagedProperty() {
        Class clazz;
        if ((clazz = managedPropertyClass) == null) {
            try {
                clazz = Class.forName("com.privavik.eclipse.jsf.facesmodel.ManagedProperty"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            managedPropertyClass = clazz;
        }
        return (ManagedProperty) getConfig(clazz);
    }
    
    protected Element element2XML(Document doc) {
        return ModelXMLTransformerUtil.managedProperty2XML(getManagedProperty(), doc);
    }

    /**
     * The properties page completes the object first and the value page second, so a value the two
     * pages both set ends up as the value page's version.
     */
    protected void updateConfig() {
        ManagedProperty element = getManagedProperty();
        wizardPage.completeProperty(element);
        valuePage.completeProperty(element);
        getConfigHolder().setConfig(element);
    }
    
    protected boolean shouldGenerateXML() {
        return true;
    }

    /**
     * Both pages receive the same property object and the same config and project, so their edits
     * land on one instance.
     */
    public void setPages() {
        ManagedProperty property = getManagedProperty();
        wizardPage = new NewManagedPropertiesWizardPage(property, Collections.EMPTY_SET);
        wizardPage.initJSFConfig(getConfig(), getJavaProject());
        addPage(wizardPage);
        valuePage = new NewManagedPropertyValueWizardPage(property);
        valuePage.initJSFConfig(getConfig(), getJavaProject());
        addPage(valuePage);   
    }

    /**
     * Static cache for the loaded Class, shared by all instances.
     */
    static Class managedPropertyClass;
}
