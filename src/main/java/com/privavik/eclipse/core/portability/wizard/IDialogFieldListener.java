package com.privavik.eclipse.core.portability.wizard;

/**
 * Told whenever the value of a dialog field changes, by the user or by a setter.
 */
public interface IDialogFieldListener {

	void dialogFieldChanged(DialogField field);
}
