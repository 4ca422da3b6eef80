/*
 * A wizard that creates or edits a single Property. The list of existing sibling properties is
 * passed unchanged to its page, which uses it to check that the name is unique. The editing
 * constructor runs the creating one first, then remembers the property for the page and switches
 * to editor mode with that property as its data. No XML is produced: shouldGenerateXML is false
 * and element2XML returns null.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.Property;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.List;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class NewPropertyWizard extends JSFXMLElementCodegenWizard {

	private Property property;
	/**
	 * Used only by the page to reject a name that another property already has.
	 */
	private final List existingProperties;

	public NewPropertyWizard(List existingProperties, IJavaProject javaProject, JSFConfig config) {
		super(javaProject, config);
		this.existingProperties = existingProperties;
		setDefaultPageImageDescriptor(JSFImages.getImageDescriptor(JSFImages.PROPERTY_WIZ_ICON));
		setWindowTitle(IWizardStrings.WIZARD_PROPERTY);
		setEditData(new Property());
	}
	
	public NewPropertyWizard(Property property, List existingProperties, IJavaProject javaProject, JSFConfig config) {
		this(existingProperties, javaProject, config);
		// Stored separately because createMainPage needs the concrete Property to build the editor
		// page.
		this.property = property;
		setIsEditor(true);
		setEditData(property);
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		return isEditor() ?
				new NewPropertyWizardPage(property, existingProperties) 
				: new NewPropertyWizardPage(existingProperties);
	}

	// No element == no Xml
	protected boolean shouldGenerateXML() {
		return false;
	}

	protected Element element2XML(Document doc) {
		return null;
	}
}
