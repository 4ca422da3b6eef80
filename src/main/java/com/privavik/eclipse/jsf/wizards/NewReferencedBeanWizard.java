/*
 * A wizard that creates or edits a referenced bean in a faces configuration. The no-argument
 * constructor sets the title and icon and starts from an empty ReferencedBean. The ConfigHolder
 * constructor runs that first, then switches to editor mode with the given data. createMainPage
 * builds the page that matches the mode. addElement and replaceElement pass the holder's bean to
 * JSFConfig, which either appends it or puts it in place of previousNode.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ReferencedBean;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Node;

public class NewReferencedBeanWizard extends JSFWizardWithCodegenSupport {

	public NewReferencedBeanWizard() {
		setWindowTitle(IWizardStrings.WIZARD_REFERENCED_BEAN);
		setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.REFERENCEDBEAN_WIZ_ICON));	
		setEditData(new ReferencedBean());
	}
	
	public NewReferencedBeanWizard(ConfigHolder editData) {
		this();
		setIsEditor(true);
		setEditData(editData);
	}

	/**
	 * There is nothing extra to do when the page finishes.
	 */
	protected void finishPage(IProgressMonitor monitor) {
		// no work
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		if (isEditor()) {
			return new NewReferencedBeanWizardPage((ReferencedBean)getConfig(ReferencedBean.class));
		}
		else {
			return new NewReferencedBeanWizardPage();
		}
	}

	protected void replaceElement(JSFConfig config, Node previousNode) {
		config.replaceReferencedBean(
				(ReferencedBean) getConfigHolder().getConfig(), previousNode);
	}

	protected void addElement(JSFConfig config) {
		config.addReferencedBean((ReferencedBean) getConfigHolder()
				.getConfig());
	}
}
