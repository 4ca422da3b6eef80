package com.privavik.eclipse.core.portability;

/**
 * Texts of the type and package selection dialogs used by the new-class wizards.
 */
public final class NewWizardMessages {

	public static final String NewTypeWizardPage_SuperClassDialog_title = "Superclass Selection"; //$NON-NLS-1$

	public static final String NewTypeWizardPage_SuperClassDialog_message = "&Choose a type:"; //$NON-NLS-1$

	public static final String NewTypeWizardPage_ChoosePackageDialog_title = "Package Selection"; //$NON-NLS-1$

	public static final String NewTypeWizardPage_ChoosePackageDialog_description = "&Choose a package:"; //$NON-NLS-1$

	public static final String NewTypeWizardPage_ChoosePackageDialog_empty = "No packages to choose from."; //$NON-NLS-1$

	private NewWizardMessages() {
	}
}
