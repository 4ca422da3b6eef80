package com.privavik.eclipse.core.portability.wizard;

/**
 * Told when the button next to a StringButtonDialogField's text is pressed.
 */
public interface IStringButtonAdapter {

	void changeControlPressed(DialogField field);
}
