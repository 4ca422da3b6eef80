package com.privavik.eclipse.jsf.outline;

import org.eclipse.swt.dnd.DND;
import org.eclipse.wst.common.ui.internal.dnd.DragAndDropCommand;

/**
 * The drag command for drags that cannot be dropped: it never executes and shows no drop
 * feedback.
 */
public final class UnexecutableDragAndDropCommand implements DragAndDropCommand {

	public static final DragAndDropCommand INSTANCE = new UnexecutableDragAndDropCommand();

	private UnexecutableDragAndDropCommand() {
	}

	public boolean canExecute() {
		return false;
	}

	public void execute() {
	}

	public int getFeedback() {
		return DND.FEEDBACK_NONE;
	}

	public int getOperation() {
		return DND.DROP_NONE;
	}
}
