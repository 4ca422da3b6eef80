/*
 * Shows hover feedback: while the pointer rests on the host, a bold blue label next to the pointer
 * shows the navigation case's label or the resource's path. The label is made on the first hover
 * and only moved on later hovers. It is removed when feedback is erased or the policy is
 * deactivated.
 */
package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public class EntityHighlightEditPolicy extends GraphicalEditPolicy {
    private Label feedbackLabel;
    /**
     * A single static font, created on the default display, is shared by every instance of this
     * policy.
     */
    private static Font font = new Font(Display.getDefault(), "Trebuchet MS", 9, SWT.BOLD);
    
    public void eraseTargetFeedback(Request request) {
        if (feedbackLabel!=null) {
            removeFeedback(feedbackLabel);
            feedbackLabel=null;
        }
    }
    
    public EditPart getTargetEditPart(Request request) {
        // Only selection-hover requests target the host. Every other request returns null.
        return request.getType().equals(RequestConstants.REQ_SELECTION_HOVER)? getHost() : null;
    }

    /**
     * Requests that are not LocationRequests show no feedback.
     */
    public void showTargetFeedback(Request request) {
        try {
            LocationRequest locRequest = (LocationRequest) request;
            Point location = locRequest.getLocation();
            showName(location);
        } catch (ClassCastException e) {
        }
    }

    protected void showName(Point location) {
        // The point is copied because translateToRelative changes the point it is given, and the
        // request's own location must stay unchanged.
        location = location.getCopy();
        try {
            if (feedbackLabel==null) {
                if(getHost().getModel() instanceof JSFFlowNavigationCase) {
                    feedbackLabel = new Label(((JSFFlowNavigationCase)getHost().getModel()).getLabel());
                } else {
                    feedbackLabel = new Label(((JSFFlowResource)getHost().getModel()).getPath());    
                }
                addFeedback(feedbackLabel);
                feedbackLabel.setFont(font);
                feedbackLabel.setForegroundColor(ColorConstants.blue);
                // The label's bounds are set to its text bounds once, when it is created, and
                // later hovers only move it.
                feedbackLabel.setBounds(feedbackLabel.getTextBounds());
            }
            feedbackLabel.translateToRelative(location);
            // The label is placed 10 pixels to the right of the pointer, in the feedback layer's
            // coordinates.
            feedbackLabel.setLocation(new Point(location.x+10, location.y));
        } catch (ClassCastException e) {
        }
    }

    public void deactivate() {
        super.deactivate();
        // Passing null is fine here because eraseTargetFeedback never reads its request.
        eraseTargetFeedback(null);
    }
}
