package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

/**
 * Abstract base class for wizards that create JSF config model structure rather
 * than DOM elements
 * 
 */
public abstract class JSFConfigObjectWizard extends JSFConfigEditableWizard {

	/**
	 * model object representing element managed by this wizard
	 */
	private JSFConfig jsfConfig;

	/**
	 * Add a new element to the config model
	 * 
	 * @param jsfConfig -
	 *            model object representing the element
	 */
	protected abstract void addElement(JSFConfig jsfConfig);

	public final JSFConfig getJsfConfig() {
		return jsfConfig;
	}

	/**
	 * Receives the node held by the config holder; it is called only in editor mode.
	 */
	protected abstract void replaceElement(JSFConfig newConfig, Node oldNode);

	/**
	 * set the faces config model object that represents the new/modified
	 * element
	 * 
	 * @param jsfConfig
	 */
	public final void setJsfConfig(JSFConfig jsfConfig) {
		this.jsfConfig = jsfConfig;
	}

	/**
	 * Adds the element managed by this wizard to the model, or replaces the
	 * edited one when in editor mode
	 */
	protected final boolean updateJSFConfig() {
		JSFConfig jsfConfig = getJsfConfig();
		// Without a model object there is nothing to add or replace, so perform() reports failure.
		if (jsfConfig != null) {
			if (isEditor()) {
				// In editor mode the holder's node is the element being replaced.
				Node node = getConfigHolder().getNode();
				replaceElement(jsfConfig, node);
			} else {
				addElement(jsfConfig);
			}
			return true;
		}
		return false;
	}
}
