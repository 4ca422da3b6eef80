/*
 * A wizard that creates or edits a navigation rule in a faces configuration. The no-argument
 * constructor starts from a new, empty NavigationRule. The ConfigHolder constructor runs that
 * first, then switches to editor mode and replaces the edit data. createMainPage chooses the page
 * constructor that matches the mode. addElement and replaceElement pass the holder's rule to
 * JSFConfig, which either appends it or puts it in place of previousNode.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

public final class NewNavigationRuleWizard extends
		JSFWizardWithCodegenSupport {

	public NewNavigationRuleWizard() {
		setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.NAVRULE_WIZ_ICON));
		setWindowTitle(IWizardStrings.WIZARD_NAVIGATION_RULE);
		setEditData(new NavigationRule());
	}
	
	public NewNavigationRuleWizard(ConfigHolder editData)
	{
		// Sets the icon, title and a blank rule first, so the editor only has to switch mode and
		// swap in the existing data.
		this();
		setIsEditor(true);
		setEditData(editData);
	}

	protected void addElement(JSFConfig config) {
		config.addNavigationRule((NavigationRule) getConfigHolder().getConfig());
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		if (isEditor()) {
			return new NewNavigationRuleWizardPage((NavigationRule) getConfig(NavigationRule.class));
		}
		else {
			return new NewNavigationRuleWizardPage();
		}
	}

	protected void replaceElement(JSFConfig config, Node previousNode) {
		config.replaceNavigationRule(
				(NavigationRule) getConfigHolder().getConfig(), previousNode);
	}
}
