/*
 * Stand-in for org.eclipse.wst.sse.ui's AbstractDropAction (Web Tools structured source editing
 * UI, not served): the base of the actions a structured text editor runs when something is
 * dropped on its text. The editor asks isSupportedData first, then run.
 */
package org.eclipse.wst.sse.ui.internal;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IEditorPart;

public abstract class AbstractDropAction {

	/**
	 * Whether this action handles the dropped data (DropTargetEvent.data).
	 */
	public abstract boolean isSupportedData(Object data);

	/**
	 * Handles the drop on the editor; returns whether the drop was handled.
	 */
	public abstract boolean run(DropTargetEvent event, IEditorPart targetEditor);
}
