package com.privavik.eclipse.modeling.core.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Connection;

import y.base.Edge;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;

/**
 * The router of a manually routed connection: the connection goes through its bendpoints (its
 * routing constraint). As long as it has none, it keeps the bends of its automatic route in the
 * layout graph.
 */
public class ModelerBendpointConnectionRouter extends BendpointConnectionRouter {

	private final DefaultLayoutGraph graph;

	private final Edge edge;

	public ModelerBendpointConnectionRouter(DefaultLayoutGraph graph, Edge edge) {
		this.graph = graph;
		this.edge = edge;
	}

	public void route(Connection conn) {
		List bendpoints = (List) getConstraint(conn);
		if ((bendpoints == null || bendpoints.isEmpty()) && graph.contains(edge)) {
			YPoint[] bends = graph.getPoints(edge).toArray();
			if (bends.length > 0) {
				List automatic = new ArrayList(bends.length);
				for (int i = 0; i < bends.length; i++)
					automatic.add(new AbsoluteBendpoint((int) bends[i].x, (int) bends[i].y));
				setConstraint(conn, automatic);
				super.route(conn);
				setConstraint(conn, bendpoints);
				return;
			}
		}
		super.route(conn);
	}
}
