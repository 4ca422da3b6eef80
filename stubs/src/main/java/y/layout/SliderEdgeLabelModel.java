/*
 * Stand-in for the yFiles graph layout library (y.layout.SliderEdgeLabelModel; yFiles is not
 * served): a label model whose labels slide along the edge path. A model parameter is the
 * fraction of the path length at which the label's centre sits; the label is centred on the
 * path in every mode.
 */
package y.layout;

import y.geom.YPoint;
import y.geom.YRectangle;

public class SliderEdgeLabelModel {

	private static final Double MIDDLE = new Double(0.5);

	public SliderEdgeLabelModel(byte mode) {
	}

	/**
	 * The parameter for the middle of the path.
	 */
	public Object getDefaultParameter() {
		return MIDDLE;
	}

	/**
	 * The box of a label of the given size for the given path and parameter. A parameter that is
	 * not a number counts as the default. A path without points gives a box at the origin.
	 */
	public YRectangle getLabelPlacement(double width, double height, YPoint[] path, Object parameter) {
		double ratio = parameter instanceof Number ? ((Number) parameter).doubleValue() : 0.5;
		ratio = Math.max(0, Math.min(1, ratio));
		YPoint centre = pointAt(path, ratio);
		return new YRectangle(centre.x - width / 2, centre.y - height / 2, width, height);
	}

	private static YPoint pointAt(YPoint[] path, double ratio) {
		if (path.length == 0)
			return new YPoint(0, 0);
		double total = 0;
		for (int i = 1; i < path.length; i++)
			total += distance(path[i - 1], path[i]);
		double remaining = total * ratio;
		for (int i = 1; i < path.length; i++) {
			double length = distance(path[i - 1], path[i]);
			if (length > 0 && remaining <= length) {
				double f = remaining / length;
				return new YPoint(path[i - 1].x + (path[i].x - path[i - 1].x) * f,
						path[i - 1].y + (path[i].y - path[i - 1].y) * f);
			}
			remaining -= length;
		}
		return path[path.length - 1];
	}

	private static double distance(YPoint a, YPoint b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
