package com.privavik.eclipse.modeling.core.layout;

import com.privavik.eclipse.modeling.core.ModelerConstants;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;
import com.privavik.eclipse.modeling.parts.IYFilesNodeFigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.geom.YDimension;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;
import y.layout.LayeredLayouter;
import y.layout.OrthogonalEdgeRouter;

/**
 * Lays out a diagram through its layout graph, then places the node figures at their
 * constraints like a FreeformLayout.
 * <ul>
 * <li>In ModelerConstants.LAYOUT_MODE_AUTO, or when no node has a place yet, the whole diagram is
 * laid out by the LayeredLayouter, the results go to the models, the mode returns to
 * LAYOUT_MODE_KEEP and the diagram layout is saved if it never was.</li>
 * <li>Otherwise nodes keep their places. Nodes without one are put in a row below the others;
 * the saved routes are put into the graph once; connections whose edges are flagged, or whose
 * nodes moved or changed size since they were routed, are routed again.</li>
 * </ul>
 */
public class YFilesLayoutManager extends FreeformLayout {

	private static final int ORIGIN = 20;

	private static final int SPACING = 40;

	private final IYFilesDiagramEditPart diagram;

	/** The graph whose saved routes were restored. */
	private DefaultLayoutGraph restoredGraph;

	/** Node -> its box when its connections were last routed. */
	private final Map routedBoxes = new HashMap();

	public YFilesLayoutManager(IYFilesDiagramEditPart diagram) {
		this.diagram = diagram;
	}

	public void layout(IFigure container) {
		arrange(container);
		super.layout(container);
	}

	private void arrange(IFigure container) {
		List figures = new ArrayList();
		for (Iterator it = container.getChildren().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof IYFilesNodeFigure)
				figures.add(child);
		}
		if (figures.isEmpty())
			return;
		DefaultLayoutGraph graph = diagram.getGraph();

		// only the nodes shown in the diagram take part in a layout
		NodeMap shown = diagram.getNodeMap();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			shown.setBool(nc.node(), false);
		boolean placed = false;
		for (Iterator it = figures.iterator(); it.hasNext();) {
			IFigure figure = (IFigure) it.next();
			shown.setBool(((IYFilesNodeFigure) figure).getNode(), true);
			placed |= getConstraint(figure) != null;
		}

		if (diagram.getLayoutMode() == ModelerConstants.LAYOUT_MODE_AUTO || !placed) {
			diagram.resetNodeSizes();
			new LayeredLayouter().doLayout(graph);
			diagram.applyYFilesLayouterResults();
			clearFlags(graph);
			restoredGraph = graph;
			rememberBoxes(graph, figures);
			diagram.applyYFilesRouterResults();
			diagram.setLayoutMode(ModelerConstants.LAYOUT_MODE_KEEP);
			diagram.saveExtensionIfRequired();
			return;
		}

		placeNewNodes(figures);

		if (graph != restoredGraph) {
			restoredGraph = graph;
			restoreRoutes(graph);
			rememberBoxes(graph, figures);
		}

		EdgeMap flagged = diagram.getEdgeMap();
		for (Iterator it = figures.iterator(); it.hasNext();) {
			Node node = ((IYFilesNodeFigure) it.next()).getNode();
			Rectangle box = box(graph, node);
			if (!box.equals(routedBoxes.get(node))) {
				flag(flagged, node.inEdges());
				flag(flagged, node.outEdges());
				routedBoxes.put(node, box);
			}
		}
		boolean any = false;
		for (EdgeCursor ec = graph.edges(); ec.ok() && !any; ec.next())
			any = flagged.getBool(ec.edge());
		if (any) {
			new OrthogonalEdgeRouter().doLayout(graph);
			clearFlags(graph);
			diagram.applyYFilesRouterResults();
		}
	}

	/**
	 * Gives each node figure without a constraint its preferred size at the next place of a row
	 * below all placed nodes.
	 */
	private void placeNewNodes(List figures) {
		int bottom = -1;
		List unplaced = new ArrayList();
		for (Iterator it = figures.iterator(); it.hasNext();) {
			IFigure figure = (IFigure) it.next();
			Rectangle constraint = (Rectangle) getConstraint(figure);
			if (constraint == null)
				unplaced.add(figure);
			else
				bottom = Math.max(bottom, constraint.y + Math.max(constraint.height, figure.getPreferredSize().height));
		}
		if (unplaced.isEmpty())
			return;
		HashMap hints = new HashMap();
		int x = ORIGIN;
		int y = bottom < 0 ? ORIGIN : bottom + SPACING;
		for (Iterator it = unplaced.iterator(); it.hasNext();) {
			IFigure figure = (IFigure) it.next();
			Dimension size = figure.getPreferredSize();
			hints.put(figure, new Rectangle(x, y, size.width, size.height));
			x += size.width + SPACING;
		}
		diagram.applyGridLayouterResults(hints);
	}

	/**
	 * Puts the saved routes into the graph; the connections of a node whose routes were all
	 * restored need no routing.
	 */
	private void restoreRoutes(DefaultLayoutGraph graph) {
		EdgeMap flagged = diagram.getEdgeMap();
		for (Iterator it = diagram.getChildren().iterator(); it.hasNext();) {
			GraphicalEditPart part = (GraphicalEditPart) it.next();
			if (!(part instanceof IYFilesNodeEditPart) || !(part.getFigure() instanceof IYFilesNodeFigure))
				continue;
			if (((IYFilesNodeEditPart) part).restoreAutoRoutingData(graph)) {
				Node node = ((IYFilesNodeFigure) part.getFigure()).getNode();
				for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next())
					flagged.setBool(ec.edge(), false);
			}
		}
	}

	private void rememberBoxes(DefaultLayoutGraph graph, List figures) {
		for (Iterator it = figures.iterator(); it.hasNext();) {
			Node node = ((IYFilesNodeFigure) it.next()).getNode();
			routedBoxes.put(node, box(graph, node));
		}
	}

	private void clearFlags(DefaultLayoutGraph graph) {
		EdgeMap flagged = diagram.getEdgeMap();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			flagged.setBool(ec.edge(), false);
	}

	private static void flag(EdgeMap flagged, EdgeCursor edges) {
		for (; edges.ok(); edges.next())
			flagged.setBool(edges.edge(), true);
	}

	private static Rectangle box(DefaultLayoutGraph graph, Node node) {
		YPoint location = graph.getLocation(node);
		YDimension size = graph.getSize(node);
		return new Rectangle((int) location.x, (int) location.y, (int) size.width, (int) size.height);
	}
}
