/*
 * Stand-in for org.eclipse.wst.common.ui's ViewerDragAdapter (Web Tools common UI, not served):
 * the drag source of a structured viewer. The dragged objects are the viewer's selection, carried
 * within the workbench by JFace's LocalSelectionTransfer.
 */
package org.eclipse.wst.common.ui.internal.dnd;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

public class ViewerDragAdapter extends DragSourceAdapter {

	private final StructuredViewer viewer;

	public ViewerDragAdapter(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	public void dragStart(DragSourceEvent event) {
		event.doit = !viewer.getSelection().isEmpty();
		LocalSelectionTransfer.getTransfer().setSelection(viewer.getSelection());
	}

	public void dragSetData(DragSourceEvent event) {
		event.data = LocalSelectionTransfer.getTransfer().getSelection();
	}

	public void dragFinished(DragSourceEvent event) {
		LocalSelectionTransfer.getTransfer().setSelection(null);
	}
}
