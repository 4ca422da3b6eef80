package com.privavik.eclipse.modeling.core.layout;

import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeFigure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.AbstractRouter;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

import y.base.EdgeCursor;
import y.base.Node;

/**
 * The router of a diagram's automatically routed connections. A connection's routing constraint
 * is its whole path in the layout graph (a list of Bendpoints from source point to target point,
 * as set by the diagram part after the YFilesLayoutManager routed it); the connection follows
 * the bends and its anchors meet the nodes straight. A connection without a path is drawn
 * straight and its edges are flagged for routing, so the next layout gives it a path.
 */
public class OrthogonalConnectionRouter extends AbstractRouter {

	private final IYFilesDiagramEditPart diagram;

	private final Map constraints = new HashMap();

	public OrthogonalConnectionRouter(IYFilesDiagramEditPart diagram) {
		this.diagram = diagram;
	}

	public Object getConstraint(Connection connection) {
		return constraints.get(connection);
	}

	public void setConstraint(Connection connection, Object constraint) {
		constraints.put(connection, constraint);
	}

	public void remove(Connection connection) {
		constraints.remove(connection);
	}

	public void route(Connection conn) {
		if (conn.getSourceAnchor() == null || conn.getTargetAnchor() == null)
			return;
		PointList points = conn.getPoints();
		points.removeAllPoints();
		List path = (List) constraints.get(conn);
		if (path == null || path.size() < 2) {
			Point start = conn.getSourceAnchor().getLocation(conn.getTargetAnchor().getReferencePoint());
			Point end = conn.getTargetAnchor().getLocation(conn.getSourceAnchor().getReferencePoint());
			conn.translateToRelative(start);
			conn.translateToRelative(end);
			points.addPoint(start);
			points.addPoint(end);
			conn.setPoints(points);
			requestRoute(conn);
			return;
		}
		// towards the first bend, or the far end of a straight path
		Point ref1 = location(path, path.size() > 2 ? 1 : path.size() - 1);
		Point ref2 = location(path, path.size() > 2 ? path.size() - 2 : 0);
		conn.translateToAbsolute(ref1);
		conn.translateToAbsolute(ref2);
		Point start = conn.getSourceAnchor().getLocation(ref1);
		conn.translateToRelative(start);
		points.addPoint(start);
		for (int i = 1; i < path.size() - 1; i++)
			points.addPoint(location(path, i));
		Point end = conn.getTargetAnchor().getLocation(ref2);
		conn.translateToRelative(end);
		points.addPoint(end);
		conn.setPoints(points);
	}

	private static Point location(List path, int index) {
		return new Point(((Bendpoint) path.get(index)).getLocation());
	}

	/**
	 * Flags the graph edges between the connection's nodes and lets the diagram lay out again.
	 */
	private void requestRoute(Connection conn) {
		IFigure sourceFigure = conn.getSourceAnchor().getOwner();
		IFigure targetFigure = conn.getTargetAnchor().getOwner();
		if (!(sourceFigure instanceof IYFilesNodeFigure) || !(targetFigure instanceof IYFilesNodeFigure))
			return;
		Node source = ((IYFilesNodeFigure) sourceFigure).getNode();
		Node target = ((IYFilesNodeFigure) targetFigure).getNode();
		boolean flagged = false;
		for (EdgeCursor ec = source.outEdges(); ec.ok(); ec.next()) {
			if (ec.edge().target() == target && !diagram.getEdgeMap().getBool(ec.edge())) {
				diagram.getEdgeMap().setBool(ec.edge(), true);
				flagged = true;
			}
		}
		if (flagged)
			diagram.getFigure().revalidate();
	}
}
