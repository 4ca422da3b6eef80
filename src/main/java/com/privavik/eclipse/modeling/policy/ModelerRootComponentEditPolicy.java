package com.privavik.eclipse.modeling.policy;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;

/**
 * Component policy of a diagram's root part that makes the part the target of requests of one
 * given type, such as files dropped on the diagram. Subclasses build the command for those
 * requests in getCommand.
 */
public class ModelerRootComponentEditPolicy extends ComponentEditPolicy {

	private final String requestType;

	public ModelerRootComponentEditPolicy(String requestType) {
		this.requestType = requestType;
	}

	public boolean understandsRequest(Request request) {
		return requestType.equals(request.getType()) || super.understandsRequest(request);
	}

	public EditPart getTargetEditPart(Request request) {
		if (requestType.equals(request.getType()))
			return getHost();
		return super.getTargetEditPart(request);
	}

	/**
	 * Converts a point in viewer control coordinates into diagram coordinates, taking scrolling
	 * and zoom into account.
	 */
	protected Point getViewportTranslatedLocation(Point location) {
		Point result = location.getCopy();
		((GraphicalEditPart) getHost()).getFigure().translateToRelative(result);
		return result;
	}
}
