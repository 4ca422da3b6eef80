/*
 * A GEF selection action in which calculateEnabled and run share isResettable. isResettable
 * accepts only connection edit parts whose source is an IYFilesNodeEditPart, so the casts in run
 * always succeed. run asks each such source node to reset that connection, then lays out and
 * dirties the editor when the workbench part is an IYFilesEditor.
 */
package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.IYFilesEditor;
import com.privavik.eclipse.modeling.core.ModelerMessages;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Gives the selected connections their automatic route again, dropping the bendpoints the user
 * placed. Enabled while a connection between diagram nodes is selected.
 */
public class ResetRoutingAction extends SelectionAction {

	public static final String ID = "com.privavik.eclipse.modeling.action.resetrouting"; //$NON-NLS-1$

	public ResetRoutingAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText(ModelerMessages.ResetRouting_text);
		setToolTipText(ModelerMessages.ResetRouting_tooltip);
	}

	/**
	 * Enabled as soon as one selected object qualifies; run skips any other selected items, such
	 * as nodes.
	 */
	protected boolean calculateEnabled() {
		for (Iterator it = getSelectedObjects().iterator(); it.hasNext();)
			if (isResettable(it.next()))
				return true;
		return false;
	}

	public void run() {
		List selection = getSelectedObjects();
		for (Iterator it = selection.iterator(); it.hasNext();) {
			Object selected = it.next();
			if (isResettable(selected)) {
				AbstractConnectionEditPart connection = (AbstractConnectionEditPart) selected;
				((IYFilesNodeEditPart) connection.getSource()).resetRouting(connection);
			}
		}
		// Layout and dirtying happen once, after all resets rather than for each connection; a
		// part that is not an IYFilesEditor gets the resets with neither.
		if (getWorkbenchPart() instanceof IYFilesEditor) {
			((IYFilesEditor) getWorkbenchPart()).reLayout();
			((IYFilesEditor) getWorkbenchPart()).makeDirty();
		}
	}

	/**
	 * Checks the source end only; the target may be any kind of edit part.
	 */
	private static boolean isResettable(Object selected) {
		return selected instanceof AbstractConnectionEditPart
				&& ((AbstractConnectionEditPart) selected).getSource() instanceof IYFilesNodeEditPart;
	}
}
