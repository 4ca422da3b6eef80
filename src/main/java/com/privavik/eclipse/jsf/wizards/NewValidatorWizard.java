/*
 * Drives creating or editing a validator entry in a JSF configuration. The wizard starts from a
 * blank Validator or, in editor mode, from an existing config holder. It can turn the validator
 * into a DOM element and add or replace it in the JSFConfig.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.Validator;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class NewValidatorWizard extends JSFWizardWithCodegenSupport {

    public NewValidatorWizard() {
        setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.VALIDATION_WIZ_ICON));
       
        setWindowTitle(IWizardStrings.WIZARD_VALIDATOR);
        setEditData(new Validator());
    }

    public NewValidatorWizard(ConfigHolder config) {
        // Default setup runs first, then editor mode is switched on and the blank Validator is
        // replaced by the given holder.
        this();
        setIsEditor(true);
        setEditData(config);
    }
    
	@Override
	protected WizardPageWithCodegenSupport createMainPage() {
		// Editor mode passes the existing Validator to the page; otherwise the page builds a blank
		// one.
		if (isEditor()) {
			return new NewValidatorWizardPage((Validator) 
					getConfig(Validator.class));
		} else {
			return new NewValidatorWizardPage();
		}
        
	}

    protected Element element2XML(Document document) {
        // Converts the holder's current validator into an element created from the given document.
        return ModelXMLTransformerUtil.validator2XML((Validator)getConfigHolder().getConfig(), document);
    }
    
    protected void replaceElement(final JSFConfig jsfConfig, final Node oldNode) {
    	jsfConfig.replaceValidator(
    			((Validator)getConfigHolder().getConfig()), oldNode);
    }
    
    protected void addElement(final JSFConfig jsfConfig) {
		jsfConfig.addValidator(((Validator)getConfigHolder().getConfig()));
    }
	
}
