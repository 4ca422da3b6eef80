/*
 * A Draw2D label that also holds the yFiles graph node it depicts, so layout code can go from a
 * diagram figure to its node in the layout graph.
 */
package com.privavik.eclipse.jsf.modeler.part;

import com.privavik.eclipse.modeling.parts.IYFilesNodeFigure;

import org.eclipse.draw2d.Label;

import y.base.Node;

/**
 * Draw2D figure for faces-config elements
 * 
 *
 */

public class JSFFlowResourceFigure extends Label implements IYFilesNodeFigure
{
    private Node yNode;
    
    public JSFFlowResourceFigure(Node aNode) {
        this.yNode = aNode;
    }

    public JSFFlowResourceFigure(String text, Node aNode) {
        super(text);
        this.yNode = aNode;
    }

	public Node getNode() {
        return yNode;
    }
}
