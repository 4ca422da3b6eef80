/*
 * Stand-in for the yFiles graph layout library (its hierarchic layouter; yFiles is not served):
 * a small layered layout. Cycles are broken by reversing the edges that close them in a depth
 * first search, every node is put in the layer given by the longest path reaching it, the nodes
 * of a layer are ordered by the mean position of their predecessors, and the layers become rows
 * from top to bottom, each centred on the widest, so no two nodes overlap. Then every edge among
 * the laid out nodes gets a path from the OrthogonalEdgeRouter. Node sizes are kept.
 */
package y.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

public class LayeredLayouter implements Layouter {

	private static final double ORIGIN = 20;

	private static final double NODE_SPACING = 40;

	private static final double LAYER_SPACING = 60;

	/**
	 * Lays out the nodes flagged in the SELECTED_NODES map, or all nodes when there is no map
	 * or no flagged node. Other nodes are not moved.
	 */
	public void doLayout(DefaultLayoutGraph graph) {
		List nodes = nodes(graph);
		if (nodes.isEmpty())
			return;
		Set nodeSet = new HashSet(nodes);
		List edges = new ArrayList();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (nodeSet.contains(e.source()) && nodeSet.contains(e.target()))
				edges.add(e);
		}

		// predecessors in the acyclic graph left after reversing the back edges
		Map pred = new HashMap();
		for (Iterator it = nodes.iterator(); it.hasNext();)
			pred.put(it.next(), new ArrayList());
		List order = new ArrayList(); // reverse post order = topological order
		Set visited = new HashSet();
		Set onStack = new HashSet();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			if (!visited.contains(n))
				visit(n, nodeSet, visited, onStack, order, pred);
		}
		Collections.reverse(order);

		// longest path layering
		final Map layer = new HashMap();
		int layerCount = 0;
		for (Iterator it = order.iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			int l = 0;
			for (Iterator p = ((List) pred.get(n)).iterator(); p.hasNext();)
				l = Math.max(l, ((Integer) layer.get(p.next())).intValue() + 1);
			layer.put(n, new Integer(l));
			layerCount = Math.max(layerCount, l + 1);
		}
		List[] layers = new List[layerCount];
		for (int i = 0; i < layerCount; i++)
			layers[i] = new ArrayList();
		for (Iterator it = order.iterator(); it.hasNext();) {
			Node n = (Node) it.next();
			layers[((Integer) layer.get(n)).intValue()].add(n);
		}

		// order each layer by the mean position of the predecessors (barycentre)
		final Map position = new HashMap();
		number(layers[0], position);
		for (int i = 1; i < layerCount; i++) {
			final Map key = new HashMap();
			for (int j = 0; j < layers[i].size(); j++) {
				Node n = (Node) layers[i].get(j);
				List ps = (List) pred.get(n);
				double sum = 0;
				for (Iterator p = ps.iterator(); p.hasNext();)
					sum += ((Double) position.get(p.next())).doubleValue();
				key.put(n, new Double(ps.isEmpty() ? j : sum / ps.size()));
			}
			Collections.sort(layers[i], new Comparator() {
				public int compare(Object a, Object b) {
					return Double.compare(((Double) key.get(a)).doubleValue(), ((Double) key.get(b)).doubleValue());
				}
			});
			number(layers[i], position);
		}

		// rows: each layer a row, rows centred on the widest one
		double labelHeight = 0;
		for (Iterator it = edges.iterator(); it.hasNext();) {
			EdgeLabelLayout[] labels = graph.getLabelLayout((Edge) it.next());
			for (int i = 0; i < labels.length; i++)
				labelHeight = Math.max(labelHeight, labels[i].getBox().getHeight());
		}
		double[] rowWidth = new double[layerCount];
		double[] rowHeight = new double[layerCount];
		double widest = 0;
		for (int i = 0; i < layerCount; i++) {
			for (Iterator it = layers[i].iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				rowWidth[i] += graph.getSize(n).width;
				rowHeight[i] = Math.max(rowHeight[i], graph.getSize(n).height);
			}
			rowWidth[i] += NODE_SPACING * (layers[i].size() - 1);
			widest = Math.max(widest, rowWidth[i]);
		}
		double y = ORIGIN;
		for (int i = 0; i < layerCount; i++) {
			double x = ORIGIN + Math.floor((widest - rowWidth[i]) / 2);
			for (Iterator it = layers[i].iterator(); it.hasNext();) {
				Node n = (Node) it.next();
				double w = graph.getSize(n).width;
				double h = graph.getSize(n).height;
				graph.setLocation(n, x, y + Math.floor((rowHeight[i] - h) / 2));
				x += w + NODE_SPACING;
			}
			y += rowHeight[i] + LAYER_SPACING + 2 * labelHeight;
		}

		new OrthogonalEdgeRouter().route(graph, edges);
	}

	private static List nodes(DefaultLayoutGraph graph) {
		NodeMap selected = (NodeMap) graph.getDataProvider(SELECTED_NODES);
		List all = new ArrayList();
		List flagged = new ArrayList();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			all.add(nc.node());
			if (selected != null && selected.getBool(nc.node()))
				flagged.add(nc.node());
		}
		return flagged.isEmpty() ? all : flagged;
	}

	/**
	 * Depth first search adding n to order after its descendants. An edge to a node still on the
	 * stack closes a cycle and is recorded reversed; self loops are left out.
	 */
	private static void visit(Node n, Set nodeSet, Set visited, Set onStack, List order, Map pred) {
		visited.add(n);
		onStack.add(n);
		for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
			Node t = ec.edge().target();
			if (t == n || !nodeSet.contains(t))
				continue;
			if (onStack.contains(t)) {
				((List) pred.get(n)).add(t);
			} else {
				((List) pred.get(t)).add(n);
				if (!visited.contains(t))
					visit(t, nodeSet, visited, onStack, order, pred);
			}
		}
		onStack.remove(n);
		order.add(n);
	}

	private static void number(List row, Map position) {
		for (int j = 0; j < row.size(); j++)
			position.put(row.get(j), new Double(j));
	}
}
