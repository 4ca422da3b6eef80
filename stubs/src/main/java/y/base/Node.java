/*
 * Stand-in for the yFiles graph layout library (y.base.Node; yFiles is not served): a node of a
 * Graph that knows its incoming and outgoing edges.
 */
package y.base;

import java.util.ArrayList;
import java.util.List;

public class Node {

	final List inList = new ArrayList();

	final List outList = new ArrayList();

	Node() {
	}

	/**
	 * The edges that end at this node, as they are at the time of the call.
	 */
	public EdgeCursor inEdges() {
		return new EdgeCursor(inList);
	}

	/**
	 * The edges that start at this node, as they are at the time of the call.
	 */
	public EdgeCursor outEdges() {
		return new EdgeCursor(outList);
	}
}
