/*
 * Root edit part of the flow diagram. It builds a freeform layer laid out by a YFilesLayoutManager
 * that is handed this part, and it exposes the model's layout graph, node and edge maps and layout
 * mode. Its bulk methods walk every child, casting each to JSFFlowResourceEditPart, to push grid,
 * layouter or router results into the nodes, recompute node sizes or reset the routing of outgoing
 * navigation cases. Each refreshVisuals replaces the connection layer's router with an
 * OrthogonalConnectionRouter. Snap-to-grid is offered only when the viewer property enables it.
 */
package com.privavik.eclipse.jsf.modeler.part;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.policy.JSFFlowDiagramLayoutEditPolicy;
import com.privavik.eclipse.jsf.modeler.policy.JSFRootComponentEditPolicy;
import com.privavik.eclipse.modeling.action.ToggleSnapToGridAction;
import com.privavik.eclipse.modeling.core.layout.OrthogonalConnectionRouter;
import com.privavik.eclipse.modeling.core.layout.YFilesLayoutManager;
import com.privavik.eclipse.modeling.parts.IYFilesDiagramEditPart;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToHelper;

import y.base.EdgeMap;
import y.base.NodeMap;
import y.layout.DefaultLayoutGraph;

/**
 * Flow diagram edit part class
 * 
 */
public class JSFFlowDiagramEditPart extends JSFBasicEditPart
		implements IYFilesDiagramEditPart
{
	/**
	 * Creates a figure for the diagram
	 */
	protected IFigure createFigure() {
		FreeformLayer l = new FreeformLayer();
		// MarginBorder insets the layer's client area by 30 pixels on each side.
		l.setBorder(new MarginBorder(30));
		l.setLayoutManager(new YFilesLayoutManager(this));
		return l;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new JSFRootComponentEditPolicy());
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new JSFFlowDiagramLayoutEditPolicy());
	}
	
	public boolean isSelectable()
	{
		// Returning false keeps the root diagram part itself out of the selection.
		return false;
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		// A SnapToGrid helper is returned only when SnapToHelper is requested and the viewer's
		// SNAPTOGRID property is true; every other case falls through to the superclass.
		if (adapter == SnapToHelper.class && ((Boolean)getViewer().getProperty(ToggleSnapToGridAction.SNAPTOGRID)).booleanValue())
			return new SnapToGrid(this);
		return super.getAdapter(adapter);
	}
	
	public void applyGridLayouterResults(HashMap nodeLocationHints) {
		for ( Iterator it = getChildren().iterator(); it.hasNext(); ) {			
			((JSFFlowResourceEditPart)it.next()).applyGridResults(nodeLocationHints);
		}
	}

	/**
	 * Sets the orthogonal router
	 */
	public void refreshVisuals() {
		((ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER)).setConnectionRouter(new OrthogonalConnectionRouter(this));
	}	

	/**
	 * Get the layout mode
	 * @return layout mode
	 */
	public int getLayoutMode()
	{
		return ((JSFFlowDiagram)getModel()).getFlowEditor().getLayoutMode();
	}
	
	/**
	 * Sets the layout mode
	 * @param layoutMode new layout mode
	 */
	public void setLayoutMode(int layoutMode)
	{
		((JSFFlowDiagram)getModel()).getFlowEditor().setLayoutMode(layoutMode);
	}
	

	/**
	 * Returns true if newly created.
	 * @return true if newly created.
	 */
	public boolean newDiagram()
	{
		// Only the first child is checked: if that node has no stored size, the whole diagram
		// counts as new.
		JSFFlowResource resource = (JSFFlowResource)((GraphicalEditPart)getChildren().get(0)).getModel();
		if ( resource.getSize() == null )
			return true;
		else
			return false;
	}

	/**
	 * Returns the graph
	 * @return graph object
	 */
	public DefaultLayoutGraph getGraph() {
		return ((JSFFlowDiagram)getModel()).getGraph();
	}

	/**
	 * Applies the YFiles layouter results if required.
	 */
	public void applyYFilesLayouterResults() {
		for ( Iterator it = getChildren().iterator(); it.hasNext(); ) {			
			((JSFFlowResourceEditPart)it.next()).applyYFilesLayouterResults();
		}		
	}

	/**
	 * Applies the YFiles router results if required.
	 */
	public void applyYFilesRouterResults() {
		for ( Iterator it = getChildren().iterator(); it.hasNext(); ) {			
			((JSFFlowResourceEditPart)it.next()).applyYFilesRouterResults();
		}		
	}

	/**
	 * Resets node sizes
	 */
	public void resetNodeSizes() {
		for ( Iterator it = getChildren().iterator(); it.hasNext(); ) {			
			JSFFlowResourceEditPart part = ((JSFFlowResourceEditPart)it.next());
			JSFFlowResource res = (JSFFlowResource)part.getModel();
			int numberOfIncomingTransitions = res.getIncomingTransitions().size();
			int numberOfOutingTransitions = res.getOutgoingTransitions().size();
			Dimension size = part.getFigure().getPreferredSize();			
			int anchors = numberOfIncomingTransitions + numberOfOutingTransitions;
			// Width grows by 10 pixels per connected navigation case. For example, a figure
			// preferring 80x30 with 5 incoming and 4 outgoing cases gets max(80, 90) = 90, so its
			// size becomes 90x30; height always stays at the preferred height.
			int w = Math.max(size.width, anchors*10);
			int h = size.height;
			res.setSize(new Dimension(w, h));
		}		
	}

	/**
	 * Returns the YFiles node map
	 * @return node map
	 */
	public NodeMap getNodeMap() {
		JSFFlowDiagram diagram = (JSFFlowDiagram)getModel();
		return diagram.getNodeMap();
	}
	
	/**
	 * Returns the YFiles edge map
	 * @return edge map
	 */
	public EdgeMap getEdgeMap() {
		JSFFlowDiagram diagram = (JSFFlowDiagram)getModel();
		return diagram.getEdgeMap();
	}

	/**
	 * Saves extension if required
	 */
	public void saveExtensionIfRequired() {
		JSFFlowDiagram diagram = (JSFFlowDiagram)getModel();
		// The isMexSaved flag makes this a one-time save: the editor's doSave runs with a null
		// progress monitor, then setMexSaved marks the diagram so later calls do nothing.
		if ( !diagram.isMexSaved() ) {
			diagram.getFlowEditor().doSave(null);
			diagram.setMexSaved();
		}		
	}

	/**
	 * Resets the routing of all outgoing navigation cases
	 */
	public void resetRouting() {
		// Visiting only outgoing transitions reaches each navigation case through its source node,
		// rather than twice through both of its ends.
		for ( Iterator it = getChildren().iterator(); it.hasNext(); ) {			
			JSFFlowResourceEditPart part = ((JSFFlowResourceEditPart)it.next());
			JSFFlowResource res = (JSFFlowResource)part.getModel();
			List transitions = res.getOutgoingTransitions();			
			for ( Iterator it2 = transitions.iterator(); it2.hasNext(); ) {
				JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)it2.next();
				navCase.resetRouting();
			} 			
		}
	}	

}
