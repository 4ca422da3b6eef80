/*
 * Drives creating or editing a render-kit entry in a JSF configuration. The wizard either starts
 * from a blank RenderKit or, in editor mode, from an existing config holder. It then adds or
 * replaces that render kit in the JSFConfig.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.RenderKit;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

public final class NewRenderKitWizard extends JSFWizardWithCodegenSupport {

    public NewRenderKitWizard() {
        setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.RENDERKIT_WIZ_ICON));        
        setWindowTitle(IWizardStrings.WIZARD_RENDER_KIT); 
       	setEditData(new RenderKit());
    }

    public NewRenderKitWizard(ConfigHolder config) {
        // Runs the default setup first, then switches to editor mode and replaces the blank
        // RenderKit with the given holder.
        this();
        setIsEditor(true);
        setEditData(config);
    }
    
	@Override
	protected WizardPageWithCodegenSupport createMainPage() {
		// Editor mode passes the existing RenderKit to the page; otherwise the page creates its
		// own blank one.
		if (isEditor()) {
			return new NewRenderKitWizardPage((RenderKit) 
					getConfig(RenderKit.class));
		} else {
			return new NewRenderKitWizardPage();
		}
	}
	
    protected void replaceElement(final JSFConfig jsfConfig, final Node oldNode) {
    	jsfConfig.replaceRenderKit(
    			((RenderKit)getConfigHolder().getConfig()), oldNode);
    }
    
    protected void addElement(JSFConfig jsfConfig) {
    	jsfConfig.addRenderKit(
    			((RenderKit)getConfigHolder().getConfig()));
    }
        
}
