package com.privavik.eclipse.jsf.facesmodel;

import org.eclipse.wst.xml.core.internal.document.NodeImpl;

/**
 * Pairs a faces-config model object with the document node it was read from. The node is null
 * when the object is new and has no place in a document yet.
 */
public class ConfigHolder {
	private Object config;
	private NodeImpl node;

	public ConfigHolder() {
	}

	public ConfigHolder(Object config, NodeImpl node) {
		this.config = config;
		this.node = node;
	}

	public Object getConfig() {
		return config;
	}

	public void setConfig(Object config) {
		this.config = config;
	}

	public NodeImpl getNode() {
		return node;
	}
}
