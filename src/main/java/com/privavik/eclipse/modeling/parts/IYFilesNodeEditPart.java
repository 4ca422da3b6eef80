package com.privavik.eclipse.modeling.parts;

import org.eclipse.gef.editparts.AbstractConnectionEditPart;

import y.layout.DefaultLayoutGraph;

/**
 * The edit part of a node of a diagram laid out by a YFilesLayoutManager.
 */
public interface IYFilesNodeEditPart {

	/**
	 * Puts the saved automatic routes of the node's outgoing connections into the graph.
	 * 
	 * @return false when some outgoing connection has no saved route
	 */
	boolean restoreAutoRoutingData(DefaultLayoutGraph graph);

	/**
	 * Routes one of the node's outgoing connections automatically again.
	 */
	void resetRouting(AbstractConnectionEditPart connection);
}
