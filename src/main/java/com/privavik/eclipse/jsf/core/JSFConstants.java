package com.privavik.eclipse.jsf.core;

/**
 * Defaults of the flow designer and the settings it reads at run time. JSFCore seeds the
 * non-final fields from the preference store and keeps them in step with it.
 */
public class JSFConstants {

	/**
	 * Extension of the designer's layout file, which is stored next to the config file as
	 * ".name.mex".
	 */
	public static final String modelExtension = "mex"; //$NON-NLS-1$

	/**
	 * View id of the node that stands for a navigation rule without a from-view-id, which in JSF
	 * applies to every view.
	 */
	public static final String DEFAULT_NODE = "*"; //$NON-NLS-1$

	// Colour defaults as "r,g,b" strings, the form the preference store keeps them in.
	public static final String DEFAULT_TITLE_COLOR = "210,225,250"; //$NON-NLS-1$
	public static final String DEFAULT_DETAIL_COLOR = "255,255,255"; //$NON-NLS-1$
	public static final String DEFAULT_CONNECTION_COLOR = "0,0,128"; //$NON-NLS-1$
	public static final String DEFAULT_CONNECTION_SELECTED_COLOR = "255,128,0"; //$NON-NLS-1$
	public static final String DEFAULT_SELECTED_COLOR = "255,220,150"; //$NON-NLS-1$
	public static final String DEFAULT_GRID_COLOR = "220,220,220"; //$NON-NLS-1$

	// Current settings; the initial values are the preference defaults.
	public static int CONNECTION_WIDTH = 1;
	public static int GRID_SPACING = 20;
	public static boolean GRID_VISIBLE = false;
	public static boolean SNAP_ON = false;
	public static boolean DISABLE_DESIGNER = false;

	private JSFConstants() {
	}
}
