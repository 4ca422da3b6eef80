package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.Attribute;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Collection;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard for adding converter/validator/component etc attributes.
 * 
 */
public final class NewAttributeWizard extends JSFXMLElementCodegenWizard {

	/**
	 * Stays null when the wizard adds a new attribute. It is set only by the editing constructor.
	 */
	private Attribute attribute;
	private final Collection existingAttributes;

	/**
	 * Creates new instance of the wizard for adding an attribute.
	 * 
	 * @param config
	 *            configuration being editted
	 * @param existingAttributes
	 *            a collection of attributes that are already available
	 * @param project
	 *            a Java project to use for checking types
	 */
	public NewAttributeWizard(JSFConfig config, Collection existingAttributes,
			IJavaProject project) {
		super(project, config);
		this.existingAttributes = existingAttributes;
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.ATTRIBUTE_WIZ_ICON));
		setWindowTitle(IWizardStrings.WIZARD_ATTRIBUTE);
		setEditData(new Attribute());
	}

	/**
	 * Creates new instance of the wizard for editing an attribute
	 * 
	 * @param config
	 *            configuration being editted
	 * @param attribute
	 *            attribute being editted
	 * @param existingAttributes
	 *            a collection of attributes that are already available
	 * @param project
	 *            a Java project to use for checking types
	 */
	public NewAttributeWizard(JSFConfig config, Attribute attribute,
			Collection existingAttributes, IJavaProject project) {
		// The delegated constructor first installs a fresh Attribute as edit data. The lines below
		// switch to editor mode and replace it with the attribute being edited.
		this(config, existingAttributes, project);
		this.attribute = attribute;
		setIsEditor(true);
		setEditData(attribute);
	}

	/**
	 * In editor mode the page is seeded with the edited attribute. Both variants receive the
	 * existing attributes for the duplicate-name check.
	 */
	protected WizardPageWithCodegenSupport createMainPage() {
		return isEditor() ? new NewAttributeWizardPage(
				attribute, existingAttributes)
				: new NewAttributeWizardPage(existingAttributes);
	}

	/**
	 * Attributes are not written to the configuration XML by this wizard, so no element is
	 * produced.
	 */
	protected boolean shouldGenerateXML() {
		return false;
	}

	protected Element element2XML(Document doc) {
		return null; // does not add to config
	}

}
