/*
 * Keeps palette settings in a JFace preference store. The superclass handles the palette viewer's
 * own settings, and this class adds three integer keys for the flyout palette's dock side, open
 * state and width. The constructor registers defaults, so every getter returns a defined value
 * even before anything is saved. Every setter writes straight into the store, so the store decides
 * when the values are persisted.
 */
package com.privavik.eclipse.modeling.core;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ui.palette.DefaultPaletteViewerPreferences;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Palette preferences kept in a preference store: the palette viewer's settings and the flyout
 * palette's dock side, state and width.
 */
public class ModelerPalettePreferences extends DefaultPaletteViewerPreferences
		implements FlyoutPaletteComposite.FlyoutPreferences {

	/**
	 * Values saved in the store are found only under these exact key strings.
	 */
	private static final String DOCK_LOCATION = "modeler.palette.dockLocation"; //$NON-NLS-1$

	private static final String PALETTE_STATE = "modeler.palette.state"; //$NON-NLS-1$

	private static final String PALETTE_WIDTH = "modeler.palette.width"; //$NON-NLS-1$

	public ModelerPalettePreferences(IPreferenceStore store) {
		super(store);
		// The defaults dock the palette on the west side, pinned open and 130 pixels wide.
		// setDefault leaves a value the user already stored in place.
		store.setDefault(DOCK_LOCATION, PositionConstants.WEST);
		store.setDefault(PALETTE_STATE, FlyoutPaletteComposite.STATE_PINNED_OPEN);
		store.setDefault(PALETTE_WIDTH, 130);
	}

	public int getDockLocation() {
		// getInt falls back to the registered default when the key has no stored value.
		return getPreferenceStore().getInt(DOCK_LOCATION);
	}

	public int getPaletteState() {
		return getPreferenceStore().getInt(PALETTE_STATE);
	}

	public int getPaletteWidth() {
		return getPreferenceStore().getInt(PALETTE_WIDTH);
	}

	public void setDockLocation(int location) {
		getPreferenceStore().setValue(DOCK_LOCATION, location);
	}

	public void setPaletteState(int state) {
		getPreferenceStore().setValue(PALETTE_STATE, state);
	}

	public void setPaletteWidth(int width) {
		getPreferenceStore().setValue(PALETTE_WIDTH, width);
	}
}
