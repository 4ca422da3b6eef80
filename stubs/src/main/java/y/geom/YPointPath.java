/*
 * Stand-in for the yFiles graph layout library (y.geom.YPointPath; yFiles is not served): an
 * immutable sequence of points.
 */
package y.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class YPointPath {

	private final List points;

	/**
	 * Copies the given YPoint list.
	 */
	public YPointPath(List points) {
		this.points = Collections.unmodifiableList(new ArrayList(points));
	}

	/**
	 * Iterates over the YPoints in order.
	 */
	public Iterator iterator() {
		return points.iterator();
	}

	public YPoint[] toArray() {
		return (YPoint[]) points.toArray(new YPoint[points.size()]);
	}
}
