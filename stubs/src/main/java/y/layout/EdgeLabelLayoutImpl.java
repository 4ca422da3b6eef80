/*
 * Stand-in for the yFiles graph layout library (y.layout.EdgeLabelLayoutImpl; yFiles is not
 * served): a plain holder of an edge label's box, label model and model parameter.
 */
package y.layout;

import y.geom.YRectangle;

public class EdgeLabelLayoutImpl implements EdgeLabelLayout {

	private YRectangle box = new YRectangle(0, 0, 0, 0);

	private SliderEdgeLabelModel model;

	private Object parameter;

	public YRectangle getBox() {
		return box;
	}

	public void setBox(YRectangle box) {
		this.box = box;
	}

	public SliderEdgeLabelModel getLabelModel() {
		return model;
	}

	public void setEdgeLabelModel(SliderEdgeLabelModel model) {
		this.model = model;
	}

	public Object getModelParameter() {
		return parameter;
	}

	public void setModelParameter(Object parameter) {
		this.parameter = parameter;
	}
}
