/*
 * Stand-in for the yFiles graph layout library (y.base.Edge; yFiles is not served): a directed
 * edge between two nodes of a Graph.
 */
package y.base;

public class Edge {

	private final Node source;

	private final Node target;

	Edge(Node source, Node target) {
		this.source = source;
		this.target = target;
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}
}
