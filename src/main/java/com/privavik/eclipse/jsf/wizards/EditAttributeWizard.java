/*
 * Edit-mode wizard for an Attribute config element: the constructor marks the wizard as an editor
 * over the given ConfigHolder, and getAttribute reads that config as an Attribute. element2XML
 * serializes it through ModelXMLTransformerUtil, and createMainPage builds a
 * NewAttributeWizardPage over the same object.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.Attribute;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Collections;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard for editing an attribute.
 *
 */
public class EditAttributeWizard extends JSFXMLElementCodegenWizard {

    public EditAttributeWizard(ConfigHolder viewerElement,
            IJavaProject javaProject,
            JSFConfig jsfConfig) {
        super(javaProject, jsfConfig);
        setWindowTitle(Messages.EditAttributeWizard_title);
        setDefaultPageImageDescriptor(JSFImages
                .getImageDescriptor(JSFImages.ATTRIBUTE_WIZ_ICON));
        setIsEditor(true);
        setEditData(viewerElement);
    }
    
    protected Element element2XML(Document doc) {
        return ModelXMLTransformerUtil.attribute2XML(getAttribute(), doc);
    }

    protected boolean shouldGenerateXML() {
        return true;
    }

    /**
     * Cached Class used to fetch the config; it is loaded by name on first use and then reused by
     * every instance.
     */
    static Class attributeClass;
    private Attribute getAttribute() {
        Class clazz;
        if ((clazz = attributeClass) == null) {
            try {
                clazz = Class.forName("com.privavik.eclipse.jsf.facesmodel.Attribute"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                // A missing class is rethrown as an Error, so callers see no checked exception.
                throw new NoClassDefFoundError(e.getMessage());
            }
            attributeClass = clazz;
        }
        return (Attribute) getConfig(clazz);
    }

    protected WizardPageWithCodegenSupport createMainPage() {
        // The page edits the Attribute instance returned by getConfig, and an empty set is passed
        // as its second argument.
        return new NewAttributeWizardPage(getAttribute(), Collections.EMPTY_SET);
    }
    
}
