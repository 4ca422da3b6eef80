/*
 * Stand-in for org.eclipse.wst.common.ui's DragAndDropManager (Web Tools common UI, not served):
 * creates the command for a drag of the given sources over a target.
 */
package org.eclipse.wst.common.ui.internal.dnd;

import java.util.Collection;

public interface DragAndDropManager {

	/**
	 * @param target the object under the cursor
	 * @param location the relative position over the target (0 top .. 1 bottom)
	 * @param operations the allowed operations (DND.DROP_* bits)
	 * @param operation the current operation (DND.DROP_* value)
	 * @param sources the dragged objects
	 */
	DragAndDropCommand createCommand(Object target, float location, int operations, int operation, Collection sources);
}
