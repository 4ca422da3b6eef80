/*
 * Stand-in for the yFiles graph layout library (y.geom.YDimension; yFiles is not served): an
 * immutable width and height.
 */
package y.geom;

public class YDimension {

	public final double width;

	public final double height;

	public YDimension(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
