package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.IYFilesEditor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;

/**
 * Turns snapping to the grid on or off. The setting is the viewer's Boolean property SNAPTOGRID;
 * it is saved with the diagram, so the editor becomes dirty.
 */
public class ToggleSnapToGridAction extends Action {

	public static final String ID = "com.privavik.eclipse.modeling.action.snap_to_grid"; //$NON-NLS-1$

	/**
	 * The viewer property holding the setting, and the action's label.
	 */
	public static final String SNAPTOGRID = "Snap to Grid";

	private final GraphicalViewer viewer;

	public ToggleSnapToGridAction(GraphicalViewer viewer) {
		super(SNAPTOGRID, AS_CHECK_BOX);
		this.viewer = viewer;
		setId(ID);
	}

	public boolean isChecked() {
		Object value = viewer.getProperty(SNAPTOGRID);
		return value instanceof Boolean && ((Boolean) value).booleanValue();
	}

	public void run() {
		viewer.setProperty(SNAPTOGRID, Boolean.valueOf(!isChecked()));
		if (viewer.getEditDomain() instanceof DefaultEditDomain
				&& ((DefaultEditDomain) viewer.getEditDomain()).getEditorPart() instanceof IYFilesEditor)
			((IYFilesEditor) ((DefaultEditDomain) viewer.getEditDomain()).getEditorPart()).makeDirty();
	}
}
