/*
 * Turns a delete request on a navigation case connection into a JSFNavigationCaseDeletionCommand
 * for the host's model.
 */
package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.command.JSFNavigationCaseDeletionCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class JSFNavigationCaseEditPolicy extends ConnectionEditPolicy {
    protected Command getDeleteCommand(GroupRequest deleteRequest) {
        JSFFlowNavigationCase res = (JSFFlowNavigationCase) getHost().getModel();
        return new JSFNavigationCaseDeletionCommand(res);
    }
}
