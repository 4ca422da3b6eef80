/*
 * Stand-in for the yFiles graph layout library (y.geom.YPoint; yFiles is not served): an
 * immutable point with double coordinates.
 */
package y.geom;

public class YPoint {

	public final double x;

	public final double y;

	public YPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * A new point shifted by dx and dy; this point is unchanged.
	 */
	public YPoint moveBy(double dx, double dy) {
		return new YPoint(x + dx, y + dy);
	}
}
