package com.privavik.eclipse.core.ui.wizard;

/**
 * Texts shown by the wizard base classes.
 */
final class WizardMessages {

	static final String FINISH_ERROR_TITLE = "Wizard Error"; //$NON-NLS-1$

	static final String FINISH_ERROR_MESSAGE = "The wizard could not complete its work."; //$NON-NLS-1$

	private WizardMessages() {
	}
}
