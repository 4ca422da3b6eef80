package com.privavik.eclipse.modeling.parts;

import y.base.Node;

/**
 * The figure of a diagram node, holding the node of the layout graph it stands for.
 */
public interface IYFilesNodeFigure {

	Node getNode();
}
