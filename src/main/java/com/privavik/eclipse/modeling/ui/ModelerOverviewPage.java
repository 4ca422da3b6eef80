package com.privavik.eclipse.modeling.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.parts.ScrollableThumbnail;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Overview of a diagram editor: a thumbnail of the whole diagram with a frame showing the part
 * visible in the editor, which can be dragged to scroll the editor. The editor must answer its
 * GraphicalViewer, whose root is a ScalableFreeformRootEditPart, through getAdapter.
 */
public class ModelerOverviewPage extends ContentOutlinePage implements IContentOverviewPage {

	private final IAdaptable editor;

	private Canvas canvas;

	private ScrollableThumbnail thumbnail;

	public ModelerOverviewPage(EditPartViewer viewer, IAdaptable editor) {
		super(viewer);
		this.editor = editor;
	}

	public void createControl(Composite parent) {
		canvas = new Canvas(parent, SWT.NONE);
		GraphicalViewer viewer = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
		if (viewer != null && viewer.getRootEditPart() instanceof ScalableFreeformRootEditPart) {
			ScalableFreeformRootEditPart root = (ScalableFreeformRootEditPart) viewer.getRootEditPart();
			LightweightSystem lws = new LightweightSystem(canvas);
			thumbnail = new ScrollableThumbnail((Viewport) root.getFigure());
			thumbnail.setSource(root.getLayer(LayerConstants.PRINTABLE_LAYERS));
			lws.setContents(thumbnail);
		}
	}

	public Control getControl() {
		return canvas;
	}

	public void setFocus() {
		if (canvas != null)
			canvas.setFocus();
	}

	public void dispose() {
		if (thumbnail != null) {
			thumbnail.deactivate();
			thumbnail = null;
		}
		super.dispose();
	}
}
