package com.privavik.eclipse.struts.wizards;

/**
 * Wizard that creates a Struts 1.0 action with its form. It has no pages in this product.
 */
public class NewActionAndFormCreationWizard1_0 extends NewEasyStrutsWizard {

	public boolean performFinish() {
		return true;
	}
}
