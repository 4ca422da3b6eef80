package com.privavik.eclipse.modeling.parts;

import java.util.HashMap;

import org.eclipse.gef.GraphicalEditPart;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

/**
 * The edit part of a diagram laid out by a YFilesLayoutManager. Its children are
 * IYFilesNodeEditParts whose figures are IYFilesNodeFigures, each holding a node of the graph.
 */
public interface IYFilesDiagramEditPart extends GraphicalEditPart {

	/**
	 * The layout graph of the diagram.
	 */
	DefaultLayoutGraph getGraph();

	/**
	 * The node flags registered under Layouter.SELECTED_NODES.
	 */
	NodeMap getNodeMap();

	/**
	 * The edge flags registered under Layouter.SELECTED_EDGES: a flagged edge needs a new route.
	 */
	EdgeMap getEdgeMap();

	/**
	 * One of ModelerConstants.LAYOUT_MODE_KEEP and LAYOUT_MODE_AUTO.
	 */
	int getLayoutMode();

	void setLayoutMode(int layoutMode);

	/**
	 * Sets every node's model size, and so its size in the graph, to what its figure needs.
	 */
	void resetNodeSizes();

	/**
	 * Copies the node boxes computed in the graph to the node models.
	 */
	void applyYFilesLayouterResults();

	/**
	 * Copies the edge paths computed in the graph to the automatically routed connections.
	 */
	void applyYFilesRouterResults();

	/**
	 * Gives the node models that have no size yet the bounds found for their figures; the map
	 * goes from node figure to Rectangle.
	 */
	void applyGridLayouterResults(HashMap nodeLocationHints);

	/**
	 * Saves the diagram layout once after it was laid out for the first time.
	 */
	void saveExtensionIfRequired();

	/**
	 * Routes every connection automatically again.
	 */
	void resetRouting();
}
