package com.privavik.eclipse.jsf.modeler.core;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

final class JSFFlowConnectionToolEntry extends ConnectionCreationToolEntry {

	/**
	 * Creates a new JSFFlowConnectionToolEntry for the palette.
	 * 
	 * @param label Entry label
	 * @param description Extended description
	 * @param factory Factory that produces model objects
	 * @param iconSmall Small icon
	 * @param iconLarge Large icon
	 * 
	 */
	JSFFlowConnectionToolEntry(String label, String description, CreationFactory factory, ImageDescriptor iconSmall, ImageDescriptor iconLarge) {
		super(label, description, factory, iconSmall, iconLarge);
	}

	/**
	 * Creates an instance of ConnectionCreationTool
	 * for the user to create navigation arcs on the diagram.
	 * This methods adds a one-shot pattern to this tool, which
	 * automatically ceases operation when a connection is drawn.
	 * 
	 * @return The connection creation tool
	 */
	public Tool createTool() {
		ConnectionCreationTool tool = (ConnectionCreationTool) super.createTool();
		tool.setUnloadWhenFinished(true);
		return tool;
	}
}
