/*
 * Stand-in for the yFiles graph layout library (y.layout.Layouter; yFiles is not served): an
 * algorithm that computes node positions and/or edge paths of a layout graph in place.
 */
package y.layout;

public interface Layouter {

	/**
	 * Key of the NodeMap that flags the nodes a layouter works on. Without such a map, or when
	 * no node is flagged, a layouter takes all nodes.
	 */
	Object SELECTED_NODES = "y.layout.Layouter.SELECTED_NODES";

	/**
	 * Key of the EdgeMap that flags the edges a router works on. Without such a map a router
	 * takes all edges.
	 */
	Object SELECTED_EDGES = "y.layout.Layouter.SELECTED_EDGES";
}
