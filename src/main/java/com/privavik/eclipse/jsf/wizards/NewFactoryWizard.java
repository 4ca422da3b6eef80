/*
 * Wizard for creating or editing a factory entry in a faces config. It shows a
 * NewFactoryWizardPage, then adds the resulting Factory to a JSFConfig or puts it in place of the
 * node at the given position.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.Factory;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

public final class NewFactoryWizard extends JSFWizardWithCodegenSupport {

    public NewFactoryWizard() {
        setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.FACTORY_WIZ_ICON));
        setWindowTitle(IWizardStrings.WIZARD_FACTORY);
        setEditData(new Factory());
    }
    
    public NewFactoryWizard(ConfigHolder config) {
        // this() sets the icon, the title and a fresh Factory. The given holder then replaces that
        // data, and editor mode makes createMainPage open the existing factory.
        this();
        setIsEditor(true);
        setEditData(config);
    }

    protected WizardPageWithCodegenSupport createMainPage() {
        if (isEditor())
            return new NewFactoryWizardPage((Factory) getConfig(Factory.class));
        else
            return new NewFactoryWizardPage();
    }

    protected void addElement(JSFConfig config) {
        config.addFactory((Factory)getConfigHolder().getConfig());
    }
    
    protected void replaceElement(JSFConfig config, Node position) {
        config.replaceFactory((Factory)getConfigHolder().getConfig(), position);
    }
}
