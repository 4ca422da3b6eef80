package com.privavik.eclipse.jsf.wizards;

/**
 * Abstract class for JSFConfig wizard that support editing JSF configuration file
 * model objects.
 * 
 */
public abstract class JSFConfigEditableWizard extends JSFWizard {

	/**
	 * Stays null until setElement is called.
	 */
	private Object element = null;

	public Object getElement() {
		return element;
	}

	/**
	 * updateConfig runs first so the XML step sees the edited values. When no XML is wanted, this
	 * succeeds without touching faces-config.
	 */
	public boolean perform() {
		updateConfig();
		if (shouldGenerateXML())
			return updateJSFConfig();
		return true;
	}

	public void setElement(Object element) {
		this.element = element;
	}

	/**
	 * called when this wizard requires an update of its configuration value
	 * 
	 */
	protected abstract void updateConfig();

	/**
	 * Should return <tt>true</tt> if the XML for this object should be
	 * generated
	 */
	protected abstract boolean shouldGenerateXML();

	/**
	 * Update associated <b>faces-config.xml</b> model object
	 */
	protected abstract boolean updateJSFConfig();
}
