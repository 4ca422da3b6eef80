package com.privavik.eclipse.modeling.model;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.geometry.Point;

/**
 * A bendpoint placed by the user on a manually routed connection, in the coordinates of the
 * connection layer.
 */
public class ModelerBendpoint extends AbsoluteBendpoint {

	public ModelerBendpoint(Point location) {
		super(location);
	}
}
