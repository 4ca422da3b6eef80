/*
 * Stand-in for the yFiles graph layout library (its orthogonal edge router; yFiles is not
 * served): gives edges simple orthogonal paths between the current node boxes. An edge leaves
 * its source on the side facing the target and bends at most twice, halfway between the nodes;
 * a self loop goes round the upper-right corner of its node. Edges between the same two nodes are
 * spread apart. Node positions are not changed. Each label of a routed edge is placed by its
 * label model on the new path.
 */
package y.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.YList;
import y.geom.YPoint;
import y.geom.YRectangle;

public class OrthogonalEdgeRouter implements Layouter {

	private static final double SPREAD = 10;

	private static final double LOOP = 20;

	/**
	 * Routes the edges flagged in the SELECTED_EDGES map, or all edges when no map is
	 * registered.
	 */
	public void doLayout(DefaultLayoutGraph graph) {
		EdgeMap selected = (EdgeMap) graph.getDataProvider(SELECTED_EDGES);
		List edges = new ArrayList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			if (selected == null || selected.getBool(ec.edge()))
				edges.add(ec.edge());
		}
		route(graph, edges);
	}

	void route(DefaultLayoutGraph graph, Collection edges) {
		Map bundles = bundles(graph);
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge edge = (Edge) it.next();
			List bundle = (List) bundles.get(key(edge));
			int index = bundle.indexOf(edge);
			double shift = (index - (bundle.size() - 1) / 2.0) * SPREAD;
			YList path = edge.source() == edge.target()
					? loop(graph, edge.source(), index)
					: path(graph, edge.source(), edge.target(), shift);
			graph.setPath(edge, path);
			placeLabels(graph, edge);
		}
	}

	/**
	 * Groups all edges of the graph by the unordered pair of their nodes, in graph order.
	 */
	private static Map bundles(DefaultLayoutGraph graph) {
		Map bundles = new HashMap();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Object key = key(ec.edge());
			List bundle = (List) bundles.get(key);
			if (bundle == null) {
				bundle = new ArrayList();
				bundles.put(key, bundle);
			}
			bundle.add(ec.edge());
		}
		return bundles;
	}

	private static Object key(Edge edge) {
		Set key = new HashSet(2);
		key.add(edge.source());
		key.add(edge.target());
		return key;
	}

	private static YList path(DefaultLayoutGraph graph, Node source, Node target, double shift) {
		double[] s = graph.box(source);
		double[] t = graph.box(target);
		YList path = new YList();
		if (t[1] >= s[1] + s[3] || t[1] + t[3] <= s[1]) {
			// target below or above: leave vertically, bend halfway between the two boxes
			boolean down = t[1] >= s[1] + s[3];
			double sx = clamp(s[0] + s[2] / 2 + shift, s[0], s[2]);
			double tx = clamp(t[0] + t[2] / 2 + shift, t[0], t[2]);
			double sy = down ? s[1] + s[3] : s[1];
			double ty = down ? t[1] : t[1] + t[3];
			double mid = (sy + ty) / 2;
			path.add(new YPoint(sx, sy));
			if (sx != tx) {
				path.add(new YPoint(sx, mid));
				path.add(new YPoint(tx, mid));
			}
			path.add(new YPoint(tx, ty));
		} else if (t[0] >= s[0] + s[2] || t[0] + t[2] <= s[0]) {
			// target right or left: leave horizontally, bend halfway between the two boxes
			boolean right = t[0] >= s[0] + s[2];
			double sy = clamp(s[1] + s[3] / 2 + shift, s[1], s[3]);
			double ty = clamp(t[1] + t[3] / 2 + shift, t[1], t[3]);
			double sx = right ? s[0] + s[2] : s[0];
			double tx = right ? t[0] : t[0] + t[2];
			double mid = (sx + tx) / 2;
			path.add(new YPoint(sx, sy));
			if (sy != ty) {
				path.add(new YPoint(mid, sy));
				path.add(new YPoint(mid, ty));
			}
			path.add(new YPoint(tx, ty));
		} else {
			// overlapping boxes: centre to centre
			path.add(new YPoint(s[0] + s[2] / 2, s[1] + s[3] / 2));
			path.add(new YPoint(t[0] + t[2] / 2, t[1] + t[3] / 2));
		}
		return path;
	}

	private static YList loop(DefaultLayoutGraph graph, Node node, int index) {
		double[] b = graph.box(node);
		double reach = LOOP + index * SPREAD;
		double right = b[0] + b[2];
		double cx = clamp(b[0] + b[2] * 3 / 4, b[0], b[2]);
		double cy = clamp(b[1] + b[3] / 4, b[1], b[3]);
		YList path = new YList();
		path.add(new YPoint(right, cy));
		path.add(new YPoint(right + reach, cy));
		path.add(new YPoint(right + reach, b[1] - reach));
		path.add(new YPoint(cx, b[1] - reach));
		path.add(new YPoint(cx, b[1]));
		return path;
	}

	private static void placeLabels(DefaultLayoutGraph graph, Edge edge) {
		EdgeLabelLayout[] labels = graph.getLabelLayout(edge);
		YPoint[] points = graph.getPath(edge).toArray();
		for (int i = 0; i < labels.length; i++) {
			if (!(labels[i] instanceof EdgeLabelLayoutImpl))
				continue;
			YRectangle box = labels[i].getBox();
			((EdgeLabelLayoutImpl) labels[i]).setBox(labels[i].getLabelModel().getLabelPlacement(
					box.getWidth(), box.getHeight(), points, labels[i].getModelParameter()));
		}
	}

	/**
	 * Keeps a port coordinate inside the side [start, start + length], 4 pixels from its ends
	 * when the side is long enough.
	 */
	private static double clamp(double value, double start, double length) {
		double inset = Math.min(4, length / 2);
		return Math.max(start + inset, Math.min(start + length - inset, value));
	}

}
