/*
 * Creates navigation cases in two steps. On the source node, getConnectionCreateCommand makes the
 * command, sets its source and stores it in the request as the start command. On the target node,
 * getConnectionCompleteCommand takes that command back and sets its target. Dragging an end of an
 * existing case builds a reconnection command for that case with the host as the new source or
 * target.
 */
package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.command.JSFNavigationCaseCreationCommand;
import com.privavik.eclipse.jsf.modeler.model.command.JSFNavigationCaseReconnectionCommand;

import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.FeedbackHelper;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class JSFFlowResourceNodeEditPolicy extends GraphicalNodeEditPolicy {

    private JSFFlowEditor flowEditor;

    public JSFFlowResourceNodeEditPolicy(JSFFlowEditor flowEditor) {
        this.flowEditor = flowEditor;
    }

    /**
     * The superclass creates connectionFeedback inside getFeedbackHelper, so the Manhattan router
     * can only be set after that call. This happens once per policy, and the drag preview then
     * uses right-angle routing.
     */
    protected FeedbackHelper getFeedbackHelper(CreateConnectionRequest request) {
        if (feedbackHelper == null) {
            feedbackHelper = super.getFeedbackHelper(request);
            connectionFeedback.setConnectionRouter(new ManhattanConnectionRouter());
        }
        return feedbackHelper;
    }

    protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
        // The start command must have come from getConnectionCreateCommand, or the cast fails.
        JSFNavigationCaseCreationCommand cmd = (JSFNavigationCaseCreationCommand) request.getStartCommand();
        cmd.setToView((JSFFlowResource) getHost().getModel());
        return cmd;
    }

    protected Command getConnectionCreateCommand(CreateConnectionRequest request) {
        JSFNavigationCaseCreationCommand cmd = new JSFNavigationCaseCreationCommand(flowEditor);
        cmd.setFromView((JSFFlowResource) getHost().getModel());
        request.setStartCommand(cmd);
        return cmd;
    }

    protected Command getReconnectSourceCommand(ReconnectRequest request) {
        JSFNavigationCaseReconnectionCommand cmd =
            new JSFNavigationCaseReconnectionCommand((JSFFlowNavigationCase) request
                .getConnectionEditPart().getModel());
        cmd.setFromView((JSFFlowResource) getHost().getModel());
        return cmd;
    }

    protected Command getReconnectTargetCommand(ReconnectRequest request) {
        JSFNavigationCaseReconnectionCommand cmd =
            new JSFNavigationCaseReconnectionCommand((JSFFlowNavigationCase) request
                .getConnectionEditPart().getModel());
        cmd.setToView((JSFFlowResource) getHost().getModel());
        return cmd;
    }

}
