/*
 * Maps each model object to its edit part: diagrams, resources and navigation cases each get their
 * matching part, which is then bound to that model object.
 */
package com.privavik.eclipse.jsf.modeler.part;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Part factory
 * 
 */
public class JSFFlowPartFactory 
		implements EditPartFactory
{
	/**
	 * Creates edit parts
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part = null;
		if ( model instanceof JSFFlowDiagram ) {
			part = new JSFFlowDiagramEditPart();
		} else if ( model instanceof JSFFlowResource ) {
			part = new JSFFlowResourceEditPart();
		} else if ( model instanceof JSFFlowNavigationCase ) {
			part = new JSFFlowNavigationCaseEditPart();				
		}		
		// The model must be set before activation, because each part's activate casts getModel and
		// registers itself as a listener on it.
		part.setModel(model);
		return part;
	}
}
