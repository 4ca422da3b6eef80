package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.core.portability.WorkbenchMessages;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.jsf.sse.model.OutlineUtil;

import java.util.Iterator;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Node;

/**
 * It is an implementation of the action for removing the elements from the
 * structured selection of the particular outline provider.
 */
public final class DeleteElementsAction extends SelectionProviderAction {

	/**
	 * Constructor providing the selection provider, allowing to obtain its
	 * text, setting up tool tip, assigning the image for 'delete' action on 
	 * workbench, and also the image for 'delete' action being in disabled state.
	 */
	public DeleteElementsAction(ISelectionProvider sp) {
		super(sp, WorkbenchMessages.Workbench_delete);
		setToolTipText(WorkbenchMessages.Workbench_deleteToolTip);
		// Using the id of the workbench delete action ties this action to the global delete
		// command.
		setId(ActionFactory.DELETE.getId());
		ISharedImages sharedImages = PlatformUI.getWorkbench()
				.getSharedImages();
		setImageDescriptor(sharedImages
				.getImageDescriptor("IMG_TOOL_DELETE")); //$NON-NLS-1$
		setDisabledImageDescriptor(sharedImages
				.getImageDescriptor("IMG_TOOL_DELETE_DISABLED")); //$NON-NLS-1$
	}
	
	/**
	 * This method verifies whether the object can be removed from the viewer.
	 */
	private boolean isRemovable(Object obj){
		if(obj instanceof Node){
			Node node = (Node)obj;
			if(OutlineUtil.isEditableNode(node)) return true;
		}
		return false;
	}

	/**
	 * This is the core method for removing all the items from the current 
	 * selection.
	 */
	public void run() {
		
		IStructuredSelection sel = getStructuredSelection();

		vU.A__111164asdfae2342fa(true);
		// The first selected element supplies the model that records the whole deletion.
		IDOMModel model = ((ElementImpl)sel.getFirstElement()).getModel();

		// Every removal falls between beginRecording and endRecording, so the batch is one
		// undoable change labelled with the action text.
		model.beginRecording(this, getText());
		Iterator iterator = sel.iterator();
		while (iterator.hasNext()) {
			Node node = (Node) iterator.next();
			Node parent = node.getParentNode();
			
			parent.removeChild(node);
		}
		model.endRecording(this);
	}

	/**
	 * This method is used to change the state of the action when the given
	 * selection is changed. It disables the action.
	 */
	public void selectionChanged(ISelection sel) {
		// A selection that is not structured always disables the action.
		setEnabled(false);
	}

	/**
	 * This method is used to change the state of the action when the given
	 * structured selection is changed. It enables the action only when the
	 * whole selection can be removed.
	 */
	public void selectionChanged(IStructuredSelection selection) {
		setEnabled(canRemoveNodes(selection));
	}

	/**
	 * This method verifies whether the particular selection can be removed from
	 * the viewer.
	 */
	private boolean canRemoveNodes(IStructuredSelection sel) {
		// An empty selection disables the action, and a single non-editable item disables it for
		// the whole selection.
		if (sel.size() == 0)
			return false;
		else {
			Iterator iterator = sel.iterator();
			while (iterator.hasNext()) {
				Object node = iterator.next();
				if (!isRemovable(node))
					return false;
			}
			return true;
		}
	}
}
