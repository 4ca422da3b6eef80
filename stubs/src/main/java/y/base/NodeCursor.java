/*
 * Stand-in for the yFiles graph layout library (y.base.NodeCursor; yFiles is not served): walks
 * over a snapshot of nodes, so the graph may change while the cursor is in use.
 */
package y.base;

import java.util.Collection;

public class NodeCursor {

	private final Object[] nodes;

	private int index;

	NodeCursor(Collection nodes) {
		this.nodes = nodes.toArray();
	}

	/**
	 * Whether the cursor points at a node.
	 */
	public boolean ok() {
		return index < nodes.length;
	}

	public void next() {
		index++;
	}

	public Node node() {
		return (Node) nodes[index];
	}
}
