package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.jsf.Messages;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * A DropTargetListener for files dropped on the flow diagram. Packages the
 * dropped file path up as a {@link JSFFileRequest}.
 * 
 * 
 */
public class JSFFileDropTargetListener extends AbstractTransferDropTargetListener {

    /**
     * Constructs the drop target listener with the given viewer and transfer.
     * 
     * @param viewer
     *            the editpart viewer
     * @param xfer
     *            the transfer
     */
    public JSFFileDropTargetListener(EditPartViewer viewer, Transfer xfer) {
        super(viewer, xfer);
    }

    /**
     * Constructs the drop target listener with the given viewer. The drop
     * target listener will use the {@link FileTransfer File transfer} to
     * receive the drop data.
     * 
     * @param viewer
     *            the editpart viewer
     */
    public JSFFileDropTargetListener(EditPartViewer viewer) {
        super(viewer, FileTransfer.getInstance());
    }

    /**
     * Creates an empty {@link JSFFileRequest}.
     */
    protected Request createTargetRequest() {
        // The dropped path is set only at drop time.
        return new JSFFileRequest();
    }

    /**
     * Gets the target request as a {@link JSFFileRequest}.
     * 
     * @return the target request
     */
    protected JSFFileRequest getFileRequest() {
        return (JSFFileRequest) getTargetRequest();
    }

    /**
     * Updates the request with the current drop location.
     */
    protected void updateTargetRequest() {
        // The drop location is refreshed on every update, so the request carries the final
        // position.
        getFileRequest().setLocation(getDropLocation());
    }

    /**
     * Forces the drop to be treated as a copy.
     */
    protected void handleDragOver() {
        // The detail is set before the superclass call so the drop is always handled as a copy,
        // whatever modifier keys are held.
        getCurrentEvent().detail = DND.DROP_COPY;
        super.handleDragOver();
    }

    /**
     * Performs the drop.
     */
    public void handleDrop() {
        // FileTransfer supplies an array of file paths. Only a drop of exactly one file builds and
        // runs the request. Zero or several files post an error dialog instead, and the superclass
        // drop never runs.
        String[] filePaths = (String[]) getCurrentEvent().data;
        if( filePaths.length==1 ) {
            getFileRequest().setData(filePaths[0]);
            super.handleDrop();
        } else {
            SWTUtil.postOnDisplayQueue(new Runnable() {
                public void run() {
                    MessageDialog.openError(UIUtil.getActiveShell(), 
                            Messages.JSFFileDropTargetListener_title_error_dialog, 
                            Messages.JSFFileDropTargetListener_error_only_one_file_allowed);
                }
            });
        }
    }

    public boolean isEnabled(DropTargetEvent event) {
        return super.isEnabled(event);
    }
}
