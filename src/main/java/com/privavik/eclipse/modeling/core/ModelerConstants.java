package com.privavik.eclipse.modeling.core;

/**
 * Constants of the modeling framework.
 */
public class ModelerConstants {

	/**
	 * The zoom levels offered by the diagram editors.
	 */
	public static final double[] zoomLevelsArray = { 0.25, 0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 3.0, 4.0 };

	/**
	 * Layout mode: nodes keep their positions; only nodes without one are placed and only the
	 * connections that need it are routed.
	 */
	public static final int LAYOUT_MODE_KEEP = 0;

	/**
	 * Layout mode: the next layout arranges the whole diagram.
	 */
	public static final int LAYOUT_MODE_AUTO = 1;

	private ModelerConstants() {
	}
}
