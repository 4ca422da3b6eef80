/*
 * Stand-in for the yFiles graph layout library (y.base.EdgeCursor; yFiles is not served): walks
 * over a snapshot of edges, so the graph may change while the cursor is in use.
 */
package y.base;

import java.util.Collection;

public class EdgeCursor {

	private final Object[] edges;

	private int index;

	EdgeCursor(Collection edges) {
		this.edges = edges.toArray();
	}

	/**
	 * Whether the cursor points at an edge.
	 */
	public boolean ok() {
		return index < edges.length;
	}

	public void next() {
		index++;
	}

	public Edge edge() {
		return (Edge) edges[index];
	}
}
