/*
 * Stand-in for org.eclipse.wst.common.ui's ViewerDropAdapter (Web Tools common UI, not served):
 * the drop target of a structured viewer. Over each item it asks the DragAndDropManager for the
 * command that drops the dragged objects (a ViewerDragAdapter's selection) there, shows that
 * command's feedback and operation, and executes it on drop. The command is asked for the
 * operation the drag started with (or the user changed to), not the one last shown.
 */
package org.eclipse.wst.common.ui.internal.dnd;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TreeItem;

public class ViewerDropAdapter extends DropTargetAdapter {

	private final Control control;
	private final DragAndDropManager manager;
	private int originalOperation;

	public ViewerDropAdapter(Control control, DragAndDropManager manager) {
		this.control = control;
		this.manager = manager;
	}

	/**
	 * The command for the event's position, or null over no item.
	 */
	protected DragAndDropCommand getCommand(DropTargetEvent event) {
		Item item = (Item) event.item;
		if (item == null || item.getData() == null)
			return null;
		float location = 0.5f;
		if (item instanceof TreeItem) {
			Rectangle bounds = ((TreeItem) item).getBounds();
			Point point = control.toControl(event.x, event.y);
			if (bounds.height > 0)
				location = (float) (point.y - bounds.y) / bounds.height;
		}
		return manager.createCommand(item.getData(), location, event.operations, originalOperation, getSources());
	}

	private static Collection getSources() {
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		return selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).toList() : Collections.EMPTY_LIST;
	}

	public void dragEnter(DropTargetEvent event) {
		originalOperation = event.detail;
	}

	public void dragOperationChanged(DropTargetEvent event) {
		originalOperation = event.detail;
	}

	public void dragOver(DropTargetEvent event) {
		DragAndDropCommand command = getCommand(event);
		if (command != null && command.canExecute()) {
			event.detail = command.getOperation();
			event.feedback = command.getFeedback() | DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
		} else {
			event.detail = DND.DROP_NONE;
			event.feedback = DND.FEEDBACK_SCROLL;
		}
	}

	public void drop(DropTargetEvent event) {
		DragAndDropCommand command = getCommand(event);
		if (command != null && command.canExecute())
			command.execute();
		else
			event.detail = DND.DROP_NONE;
	}
}
