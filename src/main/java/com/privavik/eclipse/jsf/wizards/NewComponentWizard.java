/*
 * Creates a component entry of a faces configuration, or edits an existing one. In editor mode,
 * the page is built from the holder's component, and replaceElement puts it in place of the old
 * node. Otherwise a new Component is edited, and addElement adds it to the config. Both paths take
 * the component from the config holder.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.Component;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.w3c.dom.Node;

/**
 * Wizard for creating a component or editting its properties.
 * 
 */
public final class NewComponentWizard extends JSFWizardWithCodegenSupport {

	/**
	 * Creates new instance as a wizard.
	 */
	public NewComponentWizard() {
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.COMPONENT_WIZ_ICON));
		setWindowTitle(IWizardStrings.WIZARD_COMPONENT);
		setEditData(new Component());
	}

	/**
	 * Creates new instance as an editor.
	 * 
	 * @param holder
	 *            the component being editted
	 */
	public NewComponentWizard(ConfigHolder holder) {
		// Reuses the default constructor for the icon and title, then replaces the new Component
		// with the holder being edited.
		this();
		setIsEditor(true);
		setEditData(holder);
	}

	protected void addElement(JSFConfig config) {
		config.addComponent((Component) (getConfigHolder()).getConfig());
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		NewComponentWizardPage page;
		if (isEditor()) {
			// The Component class is loaded once, cached statically and passed to getConfig to
			// obtain the holder's component.
			if (componentClass == null) {
				try {
					componentClass = Class
							.forName("com.privavik.eclipse.jsf.facesmodel.Component"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			page = new NewComponentWizardPage(
					(Component) getConfig(componentClass));
		} else {
			page = new NewComponentWizardPage();
		}
		return page;
	}

	protected void replaceElement(JSFConfig config, Node oldElement) {
		config.replaceComponent((Component) (getConfigHolder()).getConfig(),
				oldElement);
	}

	static Class componentClass;

}
