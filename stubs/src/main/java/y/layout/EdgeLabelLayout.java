/*
 * Stand-in for the yFiles graph layout library (y.layout.EdgeLabelLayout; yFiles is not served):
 * the size and place of one label of an edge, and the model that decides where it sits.
 */
package y.layout;

import y.geom.YRectangle;

public interface EdgeLabelLayout {

	/**
	 * The label's box in graph coordinates.
	 */
	YRectangle getBox();

	SliderEdgeLabelModel getLabelModel();

	Object getModelParameter();
}
