package com.privavik.eclipse.jsf.modeler.model.command;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Moves and resizes one flow resource; undo restores the bounds that were read when the new values
 * were given.
 */
public class SetConstraintCommand extends Command {
	private Point newLoc, oldLoc;
	private Dimension newDim, oldDim;
	private JSFFlowResource flowResource;
	
	/**
	 * Sets the part
	 * @param part  part
	 */
	public void setPart(JSFFlowResource part) {
		flowResource = part;
	}

	/**
	 * Sets the location of the node as a rectangle
	 * @param r  the new location / size of the node
	 */
	public void setLocation(Rectangle r) {
		setLocation(r.getLocation());
		setSize(r.getSize());
	}

	/**
	 * Sets the location of the node
	 * @param newLoc  new location of the node
	 */
	public void setLocation(Point newLoc) {
		// The current location is read here, so setPart must be called before any setter.
		oldLoc = flowResource.getLocation();
		this.newLoc = newLoc;
	}

	/**
	 * Sets the size of the node
	 * @param newDim  new size of the node
	 */
	public void setSize(Dimension newDim) {
		oldDim = flowResource.getSize();
		this.newDim = newDim;
	}

	public void execute() {
		flowResource.setBounds(new Rectangle(newLoc, newDim));
	}

	public void undo() {
		flowResource.setBounds(new Rectangle(oldLoc, oldDim));
	}
}
