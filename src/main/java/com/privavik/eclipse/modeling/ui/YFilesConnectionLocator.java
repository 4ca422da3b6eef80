package com.privavik.eclipse.modeling.ui;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

import y.base.Edge;
import y.geom.YPoint;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayoutImpl;

/**
 * Places a connection's label where the edge label's model puts it on the connection's line
 * (by default halfway along it), and records the label's box in the layout graph so the next
 * layout knows where the label is. Before the connection has been routed, the edge's path in the
 * layout graph is used.
 */
public class YFilesConnectionLocator extends ConnectionLocator {

	private final DefaultLayoutGraph graph;

	private final Edge edge;

	private final EdgeLabelLayoutImpl label;

	public YFilesConnectionLocator(Connection connection, DefaultLayoutGraph graph, Edge edge,
			EdgeLabelLayoutImpl label) {
		super(connection);
		this.graph = graph;
		this.edge = edge;
		this.label = label;
	}

	protected Point getReferencePoint() {
		YPoint[] path;
		PointList points = getConnection().getPoints();
		boolean routed = points.size() >= 2;
		if (routed) {
			path = new YPoint[points.size()];
			for (int i = 0; i < path.length; i++) {
				Point p = points.getPoint(i);
				path[i] = new YPoint(p.x, p.y);
			}
		} else if (graph.contains(edge)) {
			path = graph.getPath(edge).toArray();
		} else {
			return super.getReferencePoint();
		}
		YRectangle box = label.getBox();
		YRectangle placed = label.getLabelModel().getLabelPlacement(box.getWidth(), box.getHeight(),
				path, label.getModelParameter());
		label.setBox(placed);
		Point centre = new Point((int) (placed.getX() + placed.getWidth() / 2),
				(int) (placed.getY() + placed.getHeight() / 2));
		// graph coordinates are those of the connection layer, like the connection's points
		getConnection().translateToAbsolute(centre);
		return centre;
	}
}
