/*
 * Connects a drop target to FileDropAction. It accepts resource transfers and always offers the
 * copy operation. On drop, it hands the dropped resources, together with the editor given at
 * construction, to dropResource.
 */
package com.privavik.eclipse.jsf.editor.dnd;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.ResourceTransfer;

public final class GraphicalDropListener implements TransferDropTargetListener {

    private final IEditorPart editorPart;

    public GraphicalDropListener(IEditorPart editorPart) {
        this.editorPart = editorPart;
    }

    public Transfer getTransfer() {
        return ResourceTransfer.getInstance();
    }

	public boolean isEnabled(DropTargetEvent event) {
		return true;
	}

	public void dragEnter(DropTargetEvent event) {
        // Copy is set on entry and again whenever the user changes the operation, so the drop is
        // always shown as a copy.
        event.detail = DND.DROP_COPY;
	}

	public void dragLeave(DropTargetEvent event) {}
	
	public void dragOperationChanged(DropTargetEvent event) {
        event.detail = DND.DROP_COPY;
	}
	
	public void dragOver(DropTargetEvent event) {}
	
	public void drop(DropTargetEvent event) {
		IResource[] resources = (IResource[]) event.data;
	    // The result is ignored; a refused drop simply does nothing.
	    FileDropAction.dropResource(resources, editorPart);
	}
	
	public void dropAccept(DropTargetEvent event) {}
}
