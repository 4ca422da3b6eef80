/*
 * Wizard that creates a new application element or edits an existing one in a JSFConfig. The
 * no-argument constructor starts from a new Application; the ConfigHolder constructor turns on
 * editor mode and edits that holder instead. createMainPage builds the page from the held config
 * only in editor mode, and the holder's config is then added to the JSFConfig or replaces an
 * existing node.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.Application;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

public final class NewApplicationWizard extends JSFWizardWithCodegenSupport {

	public NewApplicationWizard() {
		setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.APPLICATION_WIZ_ICON));
		setWindowTitle(IWizardStrings.WIZARD_APPLICATION);
		setEditData(new Application());
	}

	public NewApplicationWizard(final ConfigHolder application) {
		this();
		// Editor mode set here decides which page constructor createMainPage uses.
		setIsEditor(true);
		setEditData(application);
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		if (isEditor()) {
			return new NewApplicationWizardPage((Application) getConfig(Application.class));
		} else {
			return new NewApplicationWizardPage();
		}
	}

	protected void replaceElement(final JSFConfig config, final Node existing) {
		config.replaceApplication((Application) getConfigHolder().getConfig(), existing);
	}
	
	protected void addElement(final JSFConfig config) {
		config.addApplication((Application) getConfigHolder().getConfig());
	}
}
