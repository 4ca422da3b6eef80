package com.privavik.eclipse.core.portability.wizard;

/**
 * Receives the user's actions on a ListDialogField. Buttons the field handles itself (remove, up,
 * down) are not reported through customButtonPressed.
 */
public interface IListAdapter {

	void customButtonPressed(ListDialogField field, int index);

	void selectionChanged(ListDialogField field);

	void doubleClicked(ListDialogField field);
}
