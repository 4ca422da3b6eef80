package com.privavik.eclipse.struts.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * Base of the Struts creation wizards.
 */
public abstract class NewEasyStrutsWizard extends Wizard {
}
