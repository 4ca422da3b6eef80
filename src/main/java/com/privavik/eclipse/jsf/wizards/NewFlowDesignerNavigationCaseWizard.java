package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Navigation Case wizard for JSF Configuration file.
 * 
 */
public final class NewFlowDesignerNavigationCaseWizard extends
		JSFXMLElementCodegenWizard {

	private XMLNavigationRule navRule;
	private Element navCaseElement;
	private boolean isEditMode;

	/**
	 * Create a new wizard.
	 */
	public NewFlowDesignerNavigationCaseWizard(XMLNavigationRule navRule,
			IEditableNavigationCase ienc, boolean isEditMode,
			IJavaProject project, JSFConfig config) {
		super(project, config);
		setWindowTitle(IWizardStrings.WIZARD_NAVIGATION_CASE);
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.NAVCASE_WIZ_ICON));
		this.navRule = navRule;
		this.isEditMode = isEditMode;

		setIsEditor(true);
		setEditData(ienc);
	}

	/*
	 * @see JSFXMLElementCodegenWizard#createMainPage()
	 */
	protected WizardPageWithCodegenSupport createMainPage() {
		// Edit mode seeds the page from the edit data, looked up by the editable navigation case
		// interface; otherwise the page starts blank.
		if (isEditor()) {
			// The interface is loaded by name once and kept in a static field; a missing class
			// surfaces as NoClassDefFoundError, not a checked exception.
			Class navigationCaseClass = navigationCaseClassCache;
			if (navigationCaseClass == null) {
				try {
					navigationCaseClass = Class
							.forName("com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				navigationCaseClassCache = navigationCaseClass;
			}
			return new NewNavigationCaseWizardPage(
					(IEditableNavigationCase) getConfig(navigationCaseClass),
					true);
		} else {
			return new NewNavigationCaseWizardPage();
		}
	}

	/**
	 * Method to create the controls in the wizard.
	 */
	public void createPageControls(Composite composite) {
		super.createPageControls(composite);
		// Only a new case is marked complete up front, so Finish works without edits; edit mode
		// leaves the page's own completion state as is.
		if (!isEditMode) {
			((WizardPage) getMainPage()).setPageComplete(true);
		}
	}

	/*
	 * @see JSFXMLElementCodegenWizard#perform()
	 */
	public boolean perform() {
		boolean result = super.perform();

		// add the navigation case if we created one
		if (!isEditMode) {
			// The element is built in the rule's owner document because DOM only lets a node be
			// appended within the document that created it.
			navCaseElement = ModelXMLTransformerUtil.navigationCase2XML(
					(NavigationCase) getConfigHolder().getConfig(), navRule
							.getXmlRoot().getOwnerDocument());

			// Appending happens whatever super.perform() returned; that result is passed back
			// unchanged.
			navRule.getXmlRoot().appendChild(navCaseElement);
			// If Navigation Rule is added later, don't format document here!
			if (navRule.getXmlRoot().getParentNode() != null) {
				JSFWizardUtil.format(navCaseElement);
			}
		}

		return result;
	}

	/*
	 * @see JSFXMLElementCodegenWizard#element2XML()
	 */
	protected Element element2XML(Document doc) {
		// we don't generate navigation case Element as part of the navigation
		// rule
		return null;
	}

	/**
	 * This is to indicate that we do not create a new document for Navigation
	 * Case but rather we work with the existing Navigation Rule XML document.
	 * 
	 * @see JSFXMLElementCodegenWizard#shouldGenerateXML()
	 */
	protected boolean shouldGenerateXML() {
		return false;
	}

	/**
	 * Gets the newly created navigation case element, which has been appended
	 * to the navigation rule passed via the constructor.
	 */
	public Element getNavCaseElement() {
		// Stays null in edit mode and until perform() runs for a new case.
		return navCaseElement;
	}

	static Class navigationCaseClassCache;
}
