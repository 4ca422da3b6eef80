/*
 * Wizard for adding or editing a lifecycle element of a faces-config model. The no-argument
 * constructor starts from a new Lifecycle. The ConfigHolder constructor switches to editor mode on
 * that holder. createMainPage picks the matching page, and addElement and replaceElement pass the
 * Lifecycle from getConfig to the JSFConfig.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.Lifecycle;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

public final class NewLifecycleWizard extends JSFWizardWithCodegenSupport {
    public NewLifecycleWizard() {
        setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.LIFECYCLE_WIZ_ICON));
        setWindowTitle(IWizardStrings.WIZARD_LIFECYCLE);

        // Set the data model.
        setEditData(new Lifecycle());
    }
    
    public NewLifecycleWizard(ConfigHolder config) {
        // Chaining first sets the title and icon; the new Lifecycle set there is then replaced by
        // the given holder.
        this();
        setIsEditor(true);
        setEditData(config);
    }

    protected void replaceElement(JSFConfig config, Node element) {
        config.replaceLifecycle((Lifecycle) getConfig(Lifecycle.class), element);
    }

    protected void addElement(JSFConfig config) {
        config.addLifecycle((Lifecycle) getConfig(Lifecycle.class));
    }

    protected WizardPageWithCodegenSupport createMainPage() {
        NewLifecycleWizardPage newPage = null;

        if (isEditor()) {
            // In editor mode the page edits the existing lifecycle instead of a fresh one.
            newPage = new NewLifecycleWizardPage((Lifecycle) getConfig(Lifecycle.class));
        }
        else {
            newPage = new NewLifecycleWizardPage();
        }

        return newPage;
    }
}
