package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.IYFilesEditor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.ui.actions.ToggleGridAction;

/**
 * Shows or hides the viewer's grid. The grid setting is saved with the diagram, so the editor
 * becomes dirty.
 */
public class ToggleGridVisibilityAction extends ToggleGridAction {

	private final GraphicalViewer viewer;

	public ToggleGridVisibilityAction(GraphicalViewer viewer) {
		super(viewer);
		this.viewer = viewer;
	}

	/**
	 * Checked while the grid is shown (the inherited check reads the grid's enabled property,
	 * which the diagram's layout file does not set).
	 */
	public boolean isChecked() {
		Object visible = viewer != null ? viewer.getProperty(SnapToGrid.PROPERTY_GRID_VISIBLE) : null;
		return visible instanceof Boolean && ((Boolean) visible).booleanValue();
	}

	public void run() {
		super.run();
		if (viewer.getEditDomain() instanceof DefaultEditDomain
				&& ((DefaultEditDomain) viewer.getEditDomain()).getEditorPart() instanceof IYFilesEditor)
			((IYFilesEditor) ((DefaultEditDomain) viewer.getEditDomain()).getEditorPart()).makeDirty();
	}
}
