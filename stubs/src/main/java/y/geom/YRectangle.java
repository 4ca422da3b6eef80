/*
 * Stand-in for the yFiles graph layout library (y.geom.YRectangle; yFiles is not served): an
 * immutable rectangle given by its upper-left corner and its size.
 */
package y.geom;

public class YRectangle {

	private final double x;

	private final double y;

	private final double width;

	private final double height;

	public YRectangle(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
