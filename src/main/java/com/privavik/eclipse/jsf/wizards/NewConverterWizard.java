/*
 * Wizard for creating or editing a converter entry in a faces config. Its main page is a
 * NewConverterWizardPage, and the converter it holds is either added to a JSFConfig or used to
 * replace the node at a given position.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.Converter;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

public final class NewConverterWizard extends JSFWizardWithCodegenSupport {

    public NewConverterWizard() {
        setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.CONVERTER_WIZ_ICON));
        setWindowTitle(IWizardStrings.WIZARD_CONVERTER);
        setEditData(new Converter());
    }
    
    public NewConverterWizard(ConfigHolder config) {
        // Chaining to this() sets the icon and title first. The fresh Converter it stores is then
        // replaced by the given holder, and the wizard is marked as editor so createMainPage
        // builds the editing page.
        this();
        setIsEditor(true);
        setEditData(config);
    }

    protected WizardPageWithCodegenSupport createMainPage() {
        if (isEditor())
            return new NewConverterWizardPage((Converter) getConfig(Converter.class));
        else
            return new NewConverterWizardPage();
    }

    protected void addElement(JSFConfig config) {
        config.addConverter((Converter)getConfigHolder().getConfig());
    }
    
    protected void replaceElement(JSFConfig config, Node position) {
        config.replaceConverter((Converter)getConfigHolder().getConfig(), position);
    }
}
