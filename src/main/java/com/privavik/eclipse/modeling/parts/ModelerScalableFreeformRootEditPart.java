package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * A zoomable freeform root whose grid is drawn in the colour stored under "Grid Color" in a
 * preference store.
 */
public class ModelerScalableFreeformRootEditPart extends ScalableFreeformRootEditPart {

	private static final String GRID_COLOR = "Grid Color"; //$NON-NLS-1$

	private IPreferenceStore preferenceStore;

	private GridLayer gridLayer;

	private Color gridColor;

	public void setPreferenceStore(IPreferenceStore store) {
		preferenceStore = store;
		updateGridColor();
	}

	/**
	 * Applies the grid colour currently stored in the preference store.
	 */
	public void updateGridColor() {
		if (gridLayer == null || preferenceStore == null)
			return;
		Color old = gridColor;
		gridColor = new Color(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault(),
				PreferenceConverter.getColor(preferenceStore, GRID_COLOR));
		gridLayer.setForegroundColor(gridColor);
		gridLayer.repaint();
		if (old != null)
			old.dispose();
	}

	protected GridLayer createGridLayer() {
		gridLayer = super.createGridLayer();
		updateGridColor();
		return gridLayer;
	}

	public void deactivate() {
		super.deactivate();
		if (gridColor != null) {
			gridColor.dispose();
			gridColor = null;
		}
	}
}
