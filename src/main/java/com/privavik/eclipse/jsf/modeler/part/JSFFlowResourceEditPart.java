/*
 * Shows one JSF flow resource as a labelled node in the flow diagram and keeps that node in step
 * with its JSFFlowResource model. The figure's bounds follow the model's location and size, and
 * its connections follow the model's outgoing and incoming transitions. Each connection end uses a
 * chopbox anchor on the figure. Two automatic layouts write back into the model: a grid pass, and
 * a yFiles pass that reads node geometry from the diagram's layout graph and then hands routing to
 * each outgoing navigation case edit part. Property events refresh connections, visuals, font and
 * colours, and an open request opens the resource's file.
 */
package com.privavik.eclipse.jsf.modeler.part;

import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.modeler.action.JSFOpenAction;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.policy.JSFFlowDiagramComponentEditPolicy;
import com.privavik.eclipse.jsf.modeler.policy.JSFFlowResourceNodeEditPolicy;
import com.privavik.eclipse.modeling.parts.IYFilesNodeEditPart;
import com.privavik.eclipse.modeling.ui.ModelerChopboxAnchor;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;

import y.base.Edge;
import y.base.EdgeCursor;
import y.geom.YDimension;
import y.geom.YPoint;
import y.layout.DefaultLayoutGraph;

/**
 * An EditPart that controls a particular JSF faces-config element within a diagram.
 *
 */
public class JSFFlowResourceEditPart extends JSFBasicEditPart
    implements NodeEditPart, IYFilesNodeEditPart {

    /**
     * The figure holds the model's yFiles node, so layout code can go from a figure to its graph
     * node. Colour and font use the named JSFCore entries "Title Color" and "Title Font", which
     * are the same keys propertyChange reacts to.
     */
    protected IFigure createFigure() {
        JSFFlowResource resource = (JSFFlowResource) getModel();
        final JSFFlowResourceFigure figure = new JSFFlowResourceFigure(resource.getNode());
        figure.setText( resource.getPath() );
        figure.setIcon( resource.getIcon() );
        figure.setIconTextGap(8);
        figure.setTextAlignment(PositionConstants.MIDDLE);
        figure.setBackgroundColor(JSFCore.getDefault().getColor("Title Color"));
        figure.setFont(JSFCore.getDefault().getFont("Title Font"));
        figure.setOpaque(true);
        figure.setBorder(new CompoundBorder(new LineBorder(1), new MarginBorder(5)));
        return figure;
    }

    public void refreshVisuals() {
        JSFFlowResource resource = (JSFFlowResource) getModel();
        Dimension size = resource.getSize();
        Point loc = resource.getLocation();
        // A constraint is set only when the model has both a location and a size. A resource that
        // has just one of them keeps its current place in the parent's layout.
        if(loc!=null && size!=null) {
            Rectangle r = new Rectangle(loc, size);
            ((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(), r);
        }
    }
 
    protected void createEditPolicies() {
        super.createEditPolicies();
        JSFFlowResource resource = (JSFFlowResource) getModel();
        // The node policy takes the flow editor from the model's diagram, so the resource must
        // already belong to a diagram when policies are installed.
        installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE, new JSFFlowResourceNodeEditPolicy(resource.getDiagram().getFlowEditor()) );
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new JSFFlowDiagramComponentEditPolicy() );
    }

    /**
     * GEF makes one connection edit part for each element of this list and compares against it
     * again on refreshSourceConnections.
     */
    protected List getModelSourceConnections() {
        JSFFlowResource entity = (JSFFlowResource) getModel();
        return entity.getOutgoingTransitions();
    }

    protected List getModelTargetConnections() {
        JSFFlowResource entity = (JSFFlowResource) getModel();
        return entity.getIncomingTransitions();
    }

    /**
     * @see NodeEditPart#getSourceConnectionAnchor(ConnectionEditPart)
     */
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connEditPart) {
        // Each call returns a new anchor of the same kind. The four anchor methods therefore place
        // connection ends the same way, whatever the connection or request.
        return new ModelerChopboxAnchor(getFigure());
    }

    /**
     * @see NodeEditPart#getTargetConnectionAnchor(ConnectionEditPart)
     */
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connEditPart) {
        return new ModelerChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request) {
        return new ModelerChopboxAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request) {
        return new ModelerChopboxAnchor(getFigure());
    }

    /**
     * Grid results are applied only to resources that have no size yet, so nodes that already have
     * bounds keep them. If the map has no entry for this figure, r is null and nothing changes.
     */
    public void applyGridResults(HashMap results) {
        Rectangle r = (Rectangle) results.get(getFigure());
        JSFFlowResource resource = (JSFFlowResource)getModel();
        if (r != null && resource.getSize()==null) {
            resource.setBounds(
                new Rectangle(r.getTopLeft(), r.getSize()));
        }
    }
    
    public void applyYFilesLayouterResults() {
        JSFFlowResource resource = (JSFFlowResource)getModel();
        DefaultLayoutGraph graph = resource.getDiagram().getGraph();
        YDimension size =  graph.getSize(resource.getNode());
        YPoint location = graph.getLocation(resource.getNode());

        // dx and dy keep the fraction that the int casts below drop. For example, a location of
        // (10.75, 20) stores the node at (10, 20) and gives dx 0.75 and dy 0.
        double dx=0, dy=0;
        if((location.x - (int)location.x!=0))
            dx=location.x - (int)location.x;
        if((location.y - (int)location.y!=0))
            dy=location.y - (int)location.y;

        resource.setBounds(
            new Rectangle(
                    new Point((int)location.x, (int)location.y),
                    new Dimension((int)size.width, (int)size.height)));
        
        // When either fraction is non-zero, the target point of every incoming edge and the source
        // point of every outgoing edge is moved by (dx, dy) in the layout graph.
        if(dx!=0 || dy!=0) {
            EdgeCursor ec = resource.getNode().inEdges();
            while(ec.ok()) {
                Edge e = ec.edge();
                graph.setTargetPointAbs(e,graph.getTargetPointAbs(e).moveBy(dx, dy));
                ec.next();
            }
            ec = resource.getNode().outEdges();
            while(ec.ok()) {
                Edge e = ec.edge();
                graph.setSourcePointAbs(e,graph.getSourcePointAbs(e).moveBy(dx, dy));
                ec.next();
            }
        }
    }
    
    /**
     * Routing is applied through each outgoing connection's edit part. The cast expects every
     * source connection to be a JSFFlowNavigationCaseEditPart.
     */
    public void applyYFilesRouterResults() {
        for(JSFFlowNavigationCaseEditPart editPart : (List<JSFFlowNavigationCaseEditPart>)getSourceConnections()) {
            editPart.applyYFilesRouterResults();
        }
    }
    
    /**
     * After "inputs" or "outputs" changes, the connection list is refreshed and the root figure of
     * the diagram is revalidated. "reset size" writes the figure's preferred size into the model.
     * "highlighted" and "unhighlighted" reuse the selection colouring.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String propName = evt.getPropertyName();
        if ("inputs".equals(propName)) {
            refreshTargetConnections();
            ((GraphicalEditPart)getViewer().getContents()).getFigure().revalidate();
        } else if ("outputs".equals(propName)) {
            refreshSourceConnections();
            ((GraphicalEditPart)getViewer().getContents()).getFigure().revalidate();
        } else if ("location".equals(propName) || "size".equals(propName) ) {
            refreshVisuals();
            
        } else if ("reset size".equals(propName) ) {
            JSFFlowResource entity = (JSFFlowResource) getModel();
            entity.setSize(new Dimension(getFigure().getPreferredSize()));

        } else if ("Title Font".equals(propName) ) {
            getFigure().setFont(JSFCore.getDefault().getFont("Title Font"));
            getFigure().repaint();

        } else if ("Title Color".equals(propName) ) {
            getFigure().setBackgroundColor(JSFCore.getDefault().getColor("Title Color"));
        } else if ("highlighted".equals(propName)) {
            setSelectedColor(NodeEditPart.SELECTED);
        } else if ("unhighlighted".equals(propName)) {
            setSelectedColor(NodeEditPart.SELECTED_NONE);
        }
    }

    /**
     * Returns false at the first outgoing navigation case that fails to restore, and the remaining
     * cases are not tried. A resource with no outgoing transitions returns true.
     */
    public boolean restoreAutoRoutingData(DefaultLayoutGraph graph) {
        JSFFlowResource res = (JSFFlowResource) getModel();
        for(JSFFlowNavigationCase navcase : (List<JSFFlowNavigationCase>)res.getOutgoingTransitions()) {
            if(!navcase.restoreAutoRoutingData(graph)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @see org.eclipse.gef.EditPart#setSelected(int)
     */
    public void setSelected(int value) {
        // The colour is set after GEF's own selection handling, so the background matches the new
        // selection state.
        super.setSelected(value);
        setSelectedColor(value);
    }
    
    /**
     * Any value other than SELECTED_NONE, primary selection included, uses "Selected Color". Only
     * SELECTED_NONE goes back to "Title Color".
     */
    private void setSelectedColor(int value) {
        if (value != NodeEditPart.SELECTED_NONE) {
            getFigure().setBackgroundColor(JSFCore.getDefault().getColor("Selected Color"));
        } else {
            getFigure().setBackgroundColor(JSFCore.getDefault().getColor("Title Color"));
        }
    }

    /**
     * Sets the case's edge to true in the diagram's edge map, resets the case's routing, adds
     * bendpoints through its edit part and finally marks it MANUAL_ROUTING. editPart must be a
     * JSFFlowNavigationCaseEditPart whose model is a JSFFlowNavigationCase.
     */
    public void resetRouting(AbstractConnectionEditPart editPart) {
        JSFFlowNavigationCase navCase = (JSFFlowNavigationCase) editPart.getModel();
        JSFFlowResource res = (JSFFlowResource)getModel();
        res.getDiagram().getEdgeMap().setBool(navCase.getEdge(), true);
        navCase.resetRouting();
        ((JSFFlowNavigationCaseEditPart)editPart).addBendpointsIfRequired(navCase);
        navCase.setRoutingType(JSFFlowNavigationCase.MANUAL_ROUTING);      
    }
    
    /**
     * The superclass handles every request first, and only REQ_OPEN then goes on to open the
     * resource file.
     */
    public void performRequest(Request request) {
        super.performRequest(request);
        if (request.getType() != RequestConstants.REQ_OPEN)
            return;

        JSFOpenAction.openResourceFile(((JSFFlowResource)getModel()));
    }
}
