/*
 * Turns a delete request on a resource node into a JSFFlowResourceDeletionCommand for the host's
 * model, which must be a JSFFlowResource.
 */
package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.command.JSFFlowResourceDeletionCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class JSFFlowDiagramComponentEditPolicy extends ComponentEditPolicy {
    protected Command createDeleteCommand(GroupRequest deleteRequest) {
        JSFFlowResource res = (JSFFlowResource) getHost().getModel();
        return new JSFFlowResourceDeletionCommand(res);
    }
}
