/*
 * Creates new model objects by reflective instantiation of the given class, then stamps each one
 * with the resource type that was fixed when the factory was built.
 */
package com.privavik.eclipse.jsf.modeler.core;

import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;

import org.eclipse.gef.requests.SimpleFactory;

/**
 * Factory for creating new model objects.
 * 
 *
 */
public class JSFCreationFactory extends SimpleFactory 
{
	private int resourceType;
	
	/**
	 * @param clazz
	 */
	public JSFCreationFactory(Class clazz, int resourceType) {
		super(clazz);
		this.resourceType = resourceType;
	}
	
	/**
	 * @see org.eclipse.gef.requests.CreationFactory#getNewObject()
	 */
	public Object getNewObject() {
		// The class passed to the constructor must be JSFFlowResource or a subclass, or this cast
		// fails.
		JSFFlowResource result = (JSFFlowResource) super.getNewObject();
		result.setResourceType(resourceType);
		return result;
	}

}
