/*
 * Connection edit part for a navigation case, drawn as a polyline with an arrowhead and an
 * optional label. It switches between two modes driven by the model's "routing" property. In
 * orthogonal mode, the connection layer's router and the yFiles edge path supply the bendpoints,
 * and the label sits at the yFiles label position. In manual mode, a bendpoint edit policy and
 * ModelerBendpointConnectionRouter use the model's own bendpoints. Selecting an orthogonal case
 * copies its computed points into the model and switches it to manual; deselecting an untouched
 * case resets its routing.
 */
package com.privavik.eclipse.jsf.modeler.part;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.modeler.model.JSFBasicModel;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.command.JSFNavigationCaseEditingCommand;
import com.privavik.eclipse.jsf.modeler.policy.EntityHighlightEditPolicy;
import com.privavik.eclipse.jsf.modeler.policy.JSFNavigationCaseEditPolicy;
import com.privavik.eclipse.modeling.core.layout.ModelerBendpointConnectionRouter;
import com.privavik.eclipse.modeling.policy.ModelerConnectionBendpointEditPolicy;
import com.privavik.eclipse.modeling.policy.ModelerConnectionEndpointEditPolicy;
import com.privavik.eclipse.modeling.ui.YFilesConnectionLocator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

import y.geom.YPoint;
import y.geom.YPointPath;
import y.geom.YRectangle;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayoutImpl;

public class JSFFlowNavigationCaseEditPart extends AbstractConnectionEditPart
		implements PropertyChangeListener
{
	/**
	 * Null when the navigation case has no label text; every label-dependent step checks for this.
	 */
	private Label label;
	
	/**
	 * Middle-of-connection locator, used for the label once a manually routed case is touched; it
	 * is created lazily and then reused.
	 */
	private ConnectionLocator gefConnectionLocator;

	/**
	 * Locator that places the label where the yFiles layout put the edge label; it is created
	 * lazily on the first call and then bound to that connection.
	 */
	private ConnectionLocator yFilesConnectionLocator;
	
	
	public void activate()
	{
		if (isActive())
			return;
		super.activate();
		((JSFBasicModel)getModel()).addPropertyChangeListener(this);
	}
	
	
	public void deactivate()
	{
		if (!isActive())
			return;		
		super.deactivate();
		((JSFBasicModel)getModel()).removePropertyChangeListener(this);
	}

	protected IFigure createFigure() {
		PolylineConnection connection = (PolylineConnection)super.createFigure();
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		
		connection.setTargetDecoration(new PolygonDecoration());
		connection.setForegroundColor(JSFCore.getDefault().getColor("Connection Color"));
		connection.setLineWidth(JSFConstants.CONNECTION_WIDTH);
		String nextLabel = navCase.getLabel();
		if (nextLabel != null) {
			label = new Label(nextLabel);
			label.setFont(JSFCore.getDefault().getFont("Connection Font"));
			label.setOpaque(true);
			// The label starts at the yFiles position whatever the routing mode; a later switch to
			// manual routing may move it to the middle locator.
			connection.add(label, getYFilesConnectionLocator(connection));
		}
		// This runs even when there is no label, so the layout graph's edge label always has a
		// box: either the label's preferred size or 0x0.
		fixLabelSize(navCase.getEdgeLabel());
		return connection;
	}
	
	/**
	 * Gives the yFiles edge label a box at 0,0 matching the draw2d label's preferred size, so the
	 * layout graph knows the label's extent; for example, a 60x15 label gives a 60x15 box.
	 */
	private void fixLabelSize(EdgeLabelLayoutImpl edgeLabel) {
		if (label != null) {
			Dimension size = label.getPreferredSize();
			edgeLabel.setBox(new YRectangle(0, 0, size.width, size.height));
		} else {
			edgeLabel.setBox(new YRectangle(0, 0, 0, 0));
		}		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new EntityHighlightEditPolicy());
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		// A case loaded with manual routing gets a synthetic orthogonal-to-manual routing event.
		// This sets up the bendpoint policy, manual router and bendpoints exactly as a live switch
		// would, before the remaining policies are installed.
		if ( navCase.getRoutingType() == JSFFlowNavigationCase.MANUAL_ROUTING )
			propertyChange(new PropertyChangeEvent(navCase, "routing", new Integer(JSFFlowNavigationCase.ORTHOGONAL_ROUTING), new Integer(JSFFlowNavigationCase.MANUAL_ROUTING)));
		installEditPolicy(EditPolicy.CONNECTION_ROLE, new JSFNavigationCaseEditPolicy());
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ModelerConnectionEndpointEditPolicy());
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propertyName  = evt.getPropertyName();
		if ( "Connection Width".equals(propertyName) ) {
			((PolylineConnection)getFigure()).setLineWidth(JSFConstants.CONNECTION_WIDTH);			
		} else if ( "Connection Color".equals(propertyName) ) {
			getFigure().setForegroundColor(JSFCore.getDefault().getColor("Connection Color"));
		} else if ( "Connection Font".equals(propertyName) ) {
			if ( label != null ) {
				label.setFont(JSFCore.getDefault().getFont("Connection Font"));
				label.repaint();
				fixLabelSize(((JSFFlowNavigationCase)getModel()).getEdgeLabel());
			}
		} else if ( "routing".equals(propertyName)) {
			// Equal old and new values mean no switch, so nothing is reinstalled; the synthetic
			// event from createEditPolicies always has differing values.
			if ( evt.getOldValue().equals(evt.getNewValue()) )
				return;
			Connection connection = ((Connection)getFigure());
			if ( ((Integer)evt.getNewValue()).intValue() == JSFFlowNavigationCase.ORTHOGONAL_ROUTING ) {
				// Passing null removes the bendpoint policy while yFiles controls the path. The
				// router then comes from the connection layer, which the diagram part sets to an
				// orthogonal router.
				installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, null);
				connection.setConnectionRouter(((ConnectionLayer)getLayer(LayerConstants.CONNECTION_LAYER)).getConnectionRouter());
				if ( label != null )
					connection.setConstraint(label, getYFilesConnectionLocator(connection));
				applyYFilesRouterResults();
			} else {
				installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE, new ModelerConnectionBendpointEditPolicy());
				JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
				// The manual router is built on the diagram's layout graph and this case's edge,
				// both reached through the source node.
				connection.setConnectionRouter(new ModelerBendpointConnectionRouter(navCase.getSource().getDiagram().getGraph(), navCase.getEdge()));
				// The label moves to the middle locator only if the case is touched; otherwise it
				// keeps its yFiles position.
				if ( label != null && navCase.getTouched() )
					connection.setConstraint(label, getGEFConnectionLocator(connection));
				refreshBendpoints();
			}			
		} else if ( "bendpoint".equals(propertyName) ) {
			refreshBendpoints();
		}
	}
	
	public void applyYFilesRouterResults() {
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		if ( navCase.getRoutingType() != JSFFlowNavigationCase.ORTHOGONAL_ROUTING )
			return;
		JSFFlowDiagram diagram = navCase.getSource().getDiagram();
		DefaultLayoutGraph graph = diagram.getGraph();
		YPointPath orthPath = graph.getPath(navCase.getEdge());
		// Each path point becomes an AbsoluteBendpoint with coordinates truncated to int, so
		// (12.7, 40.2) becomes (12, 40). A null path sets an empty constraint, leaving the
		// connection without bendpoints.
		if ( orthPath != null ) {
			List bendpoints = new ArrayList();
			for ( Iterator it = orthPath.iterator(); it.hasNext(); ) {
				YPoint point = (YPoint)it.next();
				bendpoints.add(new AbsoluteBendpoint((int)point.x, (int)point.y));				
			}
			getConnectionFigure().setRoutingConstraint(bendpoints);
		} else {
			getConnectionFigure().setRoutingConstraint(Collections.EMPTY_LIST);
		}		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.editparts.AbstractEditPart#setSelected(int)
	 */
	public void setSelected(int value) {
		super.setSelected(value);
		setSelectedColor(value);
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		// Selecting an orthogonal case first seeds bendpoints from the computed layout points,
		// then switches it to manual routing, so the edge keeps its shape when it becomes
		// editable. Deselecting resets routing only for cases that were never touched.
		if ( value != SELECTED_NONE ) {
			if ( navCase.getRoutingType() == JSFFlowNavigationCase.ORTHOGONAL_ROUTING ) {
				addBendpointsIfRequired(navCase);
				navCase.setRoutingType(JSFFlowNavigationCase.MANUAL_ROUTING);
			}
		} else {
			if ( !navCase.getTouched() ) {
				navCase.resetRouting();
			}
		}
	}
	
	protected void refreshBendpoints() {
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		if ( navCase.getRoutingType() != JSFFlowNavigationCase.MANUAL_ROUTING )
			return;
		// Only manual routing uses model bendpoints. Each element must be an AbsoluteBendpoint or
		// the cast fails, and copying them into a new list gives the figure a list separate from
		// the model's.
		List modelConstraint = navCase.getBendpoints();
		List figureConstraint = new ArrayList();
		for (int i = 0; i < modelConstraint.size(); i++) {
			AbsoluteBendpoint bendpoint = (AbsoluteBendpoint)modelConstraint.get(i);			
			figureConstraint.add(bendpoint);
		}
		getConnectionFigure().setRoutingConstraint(figureConstraint);
	}
		
	public void addBendpointsIfRequired(JSFFlowNavigationCase navCase) {
		List bendpoints = navCase.getBendpoints();
		// Points are added only when the model has no bendpoints, so existing manual bendpoints
		// are never overwritten; the points go into the list returned by getBendpoints.
		if ( bendpoints.size() == 0 ) {
			JSFFlowDiagram diagram = navCase.getSource().getDiagram();
			DefaultLayoutGraph graph = diagram.getGraph();
			YPointPath orthPath = graph.getPoints(navCase.getEdge());
			if ( orthPath != null ) {
				YPoint[] points = orthPath.toArray();
				for (int i = 0; i < points.length; i++) {
					YPoint point = points[i];
					bendpoints.add(new AbsoluteBendpoint((int)point.x, (int)point.y));
				}
			}
		}		
	}

	protected void setSelectedColor(int value) {
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		if ( value != SELECTED_NONE ) {
			// Selection highlights both end nodes and draws the connection one pixel wider in the
			// selected color; deselection reverses each of these steps.
			navCase.getSource().highlight();
			navCase.getTarget().highlight();
			getFigure().setForegroundColor(JSFCore.getDefault().getColor("Selected Connection Color"));
			((PolylineConnection)getFigure()).setLineWidth(JSFConstants.CONNECTION_WIDTH+1);			
		} else {
			navCase.getSource().unhighlight();
			navCase.getTarget().unhighlight();
			getFigure().setForegroundColor(JSFCore.getDefault().getColor("Connection Color"));
			((PolylineConnection)getFigure()).setLineWidth(JSFConstants.CONNECTION_WIDTH);
		}
	}


	public void performRequest(Request request) {
		super.performRequest(request);
		// Only an open request, such as a double-click, goes on to the editing command, which is
		// executed directly rather than through the viewer's command stack.
		if ( request.getType() != RequestConstants.REQ_OPEN )
			return;
		vU.A__111164asdfae2342fa(true);
		JSFNavigationCaseEditingCommand command = new JSFNavigationCaseEditingCommand((JSFFlowNavigationCase)getModel());
		command.execute();
	}
	
	private ConnectionLocator getYFilesConnectionLocator(Connection connection) {
		JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)getModel();
		if ( yFilesConnectionLocator == null )
			yFilesConnectionLocator = new YFilesConnectionLocator(connection, navCase.getSource().getDiagram().getGraph(), navCase.getEdge(), navCase.getEdgeLabel());
		return yFilesConnectionLocator;
	}

	private ConnectionLocator getGEFConnectionLocator(Connection connection) {
		if ( gefConnectionLocator == null )
			gefConnectionLocator = new ConnectionLocator(connection, ConnectionLocator.MIDDLE); 
		return gefConnectionLocator;
	}
}
