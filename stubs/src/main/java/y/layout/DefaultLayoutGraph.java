/*
 * Stand-in for the yFiles graph layout library (y.layout.DefaultLayoutGraph; yFiles is not
 * served): a graph whose nodes have boxes (upper-left corner and size) and whose edges have
 * paths (a source point, bends and a target point) and labels. Edge end points are kept relative
 * to the centre of their node, so they follow the node when it moves; bends are absolute.
 */
package y.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.YList;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointPath;

public class DefaultLayoutGraph extends Graph {

	private static final double DEFAULT_SIZE = 30;

	private static final EdgeLabelLayout[] NO_LABELS = new EdgeLabelLayout[0];

	/** Node -> double[] {x, y, width, height} */
	private final Map boxes = new HashMap();

	/** Edge -> EdgeLayout */
	private final Map edgeLayouts = new HashMap();

	private static class EdgeLayout {
		YPoint sourceOffset = new YPoint(0, 0);
		YPoint targetOffset = new YPoint(0, 0);
		List bends = new ArrayList();
		EdgeLabelLayout[] labels = NO_LABELS;
	}

	// nodes

	public void setLocation(Node node, double x, double y) {
		double[] box = box(node);
		box[0] = x;
		box[1] = y;
	}

	/**
	 * The upper-left corner of the node.
	 */
	public YPoint getLocation(Node node) {
		double[] box = box(node);
		return new YPoint(box[0], box[1]);
	}

	/**
	 * Sets the size; the upper-left corner stays where it is.
	 */
	public void setSize(Node node, double width, double height) {
		double[] box = box(node);
		box[2] = width;
		box[3] = height;
	}

	public YDimension getSize(Node node) {
		double[] box = box(node);
		return new YDimension(box[2], box[3]);
	}

	private double getCenterX(Node node) {
		double[] box = box(node);
		return box[0] + box[2] / 2;
	}

	private double getCenterY(Node node) {
		double[] box = box(node);
		return box[1] + box[3] / 2;
	}

	// edges

	public YPoint getSourcePointAbs(Edge edge) {
		YPoint offset = layout(edge).sourceOffset;
		return new YPoint(getCenterX(edge.source()) + offset.x, getCenterY(edge.source()) + offset.y);
	}

	public void setSourcePointAbs(Edge edge, YPoint point) {
		layout(edge).sourceOffset = new YPoint(point.x - getCenterX(edge.source()), point.y - getCenterY(edge.source()));
	}

	public YPoint getTargetPointAbs(Edge edge) {
		YPoint offset = layout(edge).targetOffset;
		return new YPoint(getCenterX(edge.target()) + offset.x, getCenterY(edge.target()) + offset.y);
	}

	public void setTargetPointAbs(Edge edge, YPoint point) {
		layout(edge).targetOffset = new YPoint(point.x - getCenterX(edge.target()), point.y - getCenterY(edge.target()));
	}

	/**
	 * The whole path: the source point, the bends, then the target point. Never null.
	 */
	public YPointPath getPath(Edge edge) {
		List points = new ArrayList();
		points.add(getSourcePointAbs(edge));
		points.addAll(layout(edge).bends);
		points.add(getTargetPointAbs(edge));
		return new YPointPath(points);
	}

	/**
	 * The bends only, without the end points. Never null.
	 */
	public YPointPath getPoints(Edge edge) {
		return new YPointPath(layout(edge).bends);
	}

	/**
	 * Sets the whole path from a list of YPoints: the first is the source point, the last the
	 * target point, the ones between are the bends. With fewer than two points the ends go to
	 * the node centres and the bends are dropped.
	 */
	public void setPath(Edge edge, YList path) {
		EdgeLayout layout = layout(edge);
		if (path.size() < 2) {
			layout.sourceOffset = new YPoint(0, 0);
			layout.targetOffset = new YPoint(0, 0);
			layout.bends = new ArrayList();
			return;
		}
		setSourcePointAbs(edge, (YPoint) path.get(0));
		setTargetPointAbs(edge, (YPoint) path.get(path.size() - 1));
		layout.bends = new ArrayList(path.subList(1, path.size() - 1));
	}

	public void setLabelLayout(Edge edge, EdgeLabelLayout[] labels) {
		layout(edge).labels = labels != null ? labels : NO_LABELS;
	}

	public EdgeLabelLayout[] getLabelLayout(Edge edge) {
		return layout(edge).labels;
	}

	double[] box(Node node) {
		double[] box = (double[]) boxes.get(node);
		if (box == null) {
			box = new double[] { 0, 0, DEFAULT_SIZE, DEFAULT_SIZE };
			boxes.put(node, box);
		}
		return box;
	}

	private EdgeLayout layout(Edge edge) {
		EdgeLayout layout = (EdgeLayout) edgeLayouts.get(edge);
		if (layout == null) {
			layout = new EdgeLayout();
			edgeLayouts.put(edge, layout);
		}
		return layout;
	}
}
