package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A chopbox anchor that keeps orthogonal lines orthogonal: when the reference point lies
 * straight above, below, left or right of the box, the anchor is where a vertical or horizontal
 * line from the reference point meets the box. Otherwise it is the chopbox point, where the line
 * from the box centre to the reference point leaves the box.
 */
public class ModelerChopboxAnchor extends ChopboxAnchor {

	public ModelerChopboxAnchor(IFigure owner) {
		super(owner);
	}

	public Point getLocation(Point reference) {
		Rectangle r = new Rectangle(getBox());
		getOwner().translateToAbsolute(r);
		int right = r.right() - 1;
		int bottom = r.bottom() - 1;
		boolean inColumn = reference.x >= r.x && reference.x <= right;
		boolean inRow = reference.y >= r.y && reference.y <= bottom;
		if (inColumn && !inRow)
			return new Point(reference.x, reference.y < r.y ? r.y : bottom);
		if (inRow && !inColumn)
			return new Point(reference.x < r.x ? r.x : right, reference.y);
		return super.getLocation(reference);
	}
}
