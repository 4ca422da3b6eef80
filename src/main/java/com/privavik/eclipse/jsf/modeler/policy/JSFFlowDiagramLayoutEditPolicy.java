/*
 * XY layout policy for the flow diagram. Moving or resizing a node becomes a SetConstraintCommand,
 * and creating one becomes a JSFFlowResourceCreationCommand tied to the flow editor and the config
 * editor's XML document. Adding a child from another container and dependent deletion return null,
 * which GEF treats as a command that cannot run.
 */
package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.command.JSFFlowResourceCreationCommand;
import com.privavik.eclipse.jsf.modeler.model.command.SetConstraintCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

public class JSFFlowDiagramLayoutEditPolicy extends XYLayoutEditPolicy {
    
    protected Command createAddCommand(EditPart child, Object constraint) {
        return null;
    }

    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
        SetConstraintCommand cmd = new SetConstraintCommand();
        cmd.setPart((JSFFlowResource) child.getModel());
        // The constraint is the new Rectangle worked out by XYLayoutEditPolicy, so it carries both
        // location and size.
        cmd.setLocation((Rectangle) constraint);
        return cmd;
    }

    protected Command getCreateCommand(CreateRequest request) {
        // Creates a new resource at the requested location
        JSFFlowDiagram diagram = (JSFFlowDiagram) getHost().getModel();
        JSFFlowResourceCreationCommand cmd = new JSFFlowResourceCreationCommand( diagram.getFlowEditor(), diagram.getConfigEditor().getXMLDocument() );
        cmd.setRequest(request);
        cmd.setConfigDiagram((JSFFlowDiagram) getHost().getModel());
        // getConstraintFor turns the request's location and optional size into a Rectangle
        // relative to the diagram's layout.
        Rectangle location = (Rectangle) getConstraintFor(request);
        cmd.setConstraint(location);
        return cmd;
    }

    protected Command getDeleteDependantCommand(Request request) { return null; }
}
