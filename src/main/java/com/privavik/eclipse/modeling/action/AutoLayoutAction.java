/*
 * Works on one IYFilesEditor: run clears routing through the viewer's root edit part when it can,
 * switches the editor to the automatic layout mode, lays the diagram out again and marks the
 * editor dirty.
 */
package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.IYFilesEditor;
import com.privavik.eclipse.modeling.core.ModelerConstants;
import com.privavik.eclipse.modeling.core.ModelerMessages;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;

/**
 * Arranges the whole diagram of an editor again: every connection goes back to automatic
 * routing and the next layout runs in ModelerConstants.LAYOUT_MODE_AUTO.
 */
public class AutoLayoutAction extends Action {

	public static final String ID = "com.privavik.eclipse.modeling.action.autolayoutaction"; //$NON-NLS-1$

	public static final String TEXT = ModelerMessages.AutoLayout_text;

	private final IYFilesEditor editor;

	public AutoLayoutAction(IYFilesEditor editor) {
		super(TEXT);
		this.editor = editor;
		setId(ID);
		setToolTipText(ModelerMessages.AutoLayout_tooltip);
	}

	public void run() {
		// The routing reset is skipped, with no error, when the editor is not adaptable or its
		// viewer's contents are not a diagram edit part; the layout below still runs.
		if (editor instanceof IAdaptable) {
			GraphicalViewer viewer = (GraphicalViewer) ((IAdaptable) editor).getAdapter(GraphicalViewer.class);
			if (viewer != null && viewer.getContents() instanceof IYFilesDiagramEditPart)
				((IYFilesDiagramEditPart) viewer.getContents()).resetRouting();
		}
		// The mode is set before reLayout because it governs how the next layout treats the
		// diagram.
		editor.setLayoutMode(ModelerConstants.LAYOUT_MODE_AUTO);
		editor.reLayout();
		// The change is made outside the command stack, so the editor is marked dirty directly.
		editor.makeDirty();
	}
}
