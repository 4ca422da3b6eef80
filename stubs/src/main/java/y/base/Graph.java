/*
 * Stand-in for the yFiles graph layout library (y.base.Graph; yFiles is not served): the
 * structure of a directed graph (nodes, edges, and data providers registered under keys).
 */
package y.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graph {

	private final List nodes = new ArrayList();

	private final List edges = new ArrayList();

	private final Map dataProviders = new HashMap();

	public Node createNode() {
		Node node = new Node();
		nodes.add(node);
		return node;
	}

	public Edge createEdge(Node source, Node target) {
		Edge edge = new Edge(source, target);
		insert(edge);
		return edge;
	}

	/**
	 * Takes the edge out of the graph. The edge keeps its ends and can be put back with
	 * reInsertEdge.
	 */
	public void removeEdge(Edge edge) {
		if (edges.remove(edge)) {
			edge.source().outList.remove(edge);
			edge.target().inList.remove(edge);
		}
	}

	/**
	 * Puts back an edge taken out by removeEdge. An edge still in the graph is left as it is.
	 */
	public void reInsertEdge(Edge edge) {
		if (!contains(edge))
			insert(edge);
	}

	public boolean contains(Edge edge) {
		return edges.contains(edge);
	}

	public NodeCursor nodes() {
		return new NodeCursor(nodes);
	}

	public EdgeCursor edges() {
		return new EdgeCursor(edges);
	}

	public NodeMap createNodeMap() {
		return new NodeMap();
	}

	public EdgeMap createEdgeMap() {
		return new EdgeMap();
	}

	public void addDataProvider(Object key, NodeMap map) {
		dataProviders.put(key, map);
	}

	public void addDataProvider(Object key, EdgeMap map) {
		dataProviders.put(key, map);
	}

	/**
	 * The map registered under the key, or null.
	 */
	public Object getDataProvider(Object key) {
		return dataProviders.get(key);
	}

	private void insert(Edge edge) {
		edges.add(edge);
		edge.source().outList.add(edge);
		edge.target().inList.add(edge);
	}
}
