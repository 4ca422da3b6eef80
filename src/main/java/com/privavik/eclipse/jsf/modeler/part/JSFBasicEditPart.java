/*
 * Base GEF graphical edit part for the modeler. While active, the part is registered as a property
 * listener on its JSFBasicModel. It installs selection highlighting and rebuilds its child parts
 * when the model reports a "children" change.
 */
package com.privavik.eclipse.jsf.modeler.part;

import com.privavik.eclipse.jsf.modeler.model.JSFBasicModel;
import com.privavik.eclipse.jsf.modeler.policy.EntityHighlightEditPolicy;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * JSF basic edit part class
 * 
 */
public abstract class JSFBasicEditPart extends AbstractGraphicalEditPart 
		implements PropertyChangeListener
{

	
	public void activate()
	{
		// The isActive guard keeps a repeated call from registering this listener twice, so each
		// activate is matched by one removal in deactivate.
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
		return null;
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new EntityHighlightEditPolicy());

	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only "children" events are handled here; refreshChildren compares getModelChildren with
		// the current child parts and adds or removes parts to match.
		if ( evt.getPropertyName().equals("children") )
			refreshChildren();
	}
	
	protected List getModelChildren() {
		return ((JSFBasicModel)getModel()).getChildren();
	}

}
