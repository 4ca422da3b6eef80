/*
 * Stand-in for org.eclipse.wst.common.ui's DragAndDropCommand (Web Tools common UI, not served):
 * a command that moves dragged objects to a drop target, as created by a
 * DragAndDropManager.
 */
package org.eclipse.wst.common.ui.internal.dnd;

public interface DragAndDropCommand {

	/**
	 * Whether the command can be executed for the current target and sources.
	 */
	boolean canExecute();

	/**
	 * Performs the drop.
	 */
	void execute();

	/**
	 * The drop feedback to show (DND.FEEDBACK_* bits).
	 */
	int getFeedback();

	/**
	 * The drop operation to perform (DND.DROP_* value).
	 */
	int getOperation();
}
