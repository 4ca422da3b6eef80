/*
 * Sets up a wizard for creating a navigation case, or for editing one when an
 * IEditableNavigationCase is given, and supplies its main page. In editor mode the page receives
 * the object that getConfig returns for the IEditableNavigationCase class, not the edit argument
 * itself. The wizard produces no XML, since shouldGenerateXML returns false and element2XML
 * returns null.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard that enables creation of navigation cases.
 */
public final class NewNavigationCaseWizard extends
		JSFXMLElementCodegenWizard {
	static Class editableNavigationCaseClass;

	/**
	 * Creates the wizard
	 */
	public NewNavigationCaseWizard(final IJavaProject project,
			final JSFConfig config) {
		// Passing null selects create mode, with a new NavigationCase as the edit data.
		this(null, project, config);
	}

	/**
	 * Creates the wizard in editor mode.
	 */
	public NewNavigationCaseWizard(final IEditableNavigationCase edit, final IJavaProject project,
			final JSFConfig config) {
		super(project, config);
		setWindowTitle(IWizardStrings.WIZARD_NAVIGATION_CASE);
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.NAVCASE_WIZ_ICON));
		if (edit != null) {
			setIsEditor(true);
			setEditData(edit);
		} else {
			setEditData(new NavigationCase());
		}
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		if (isEditor()) {
			// The Class object is loaded by name once and cached in the static field.
			Class theClass = editableNavigationCaseClass;
			if (theClass == null) {
				try {
					theClass = Class
							.forName("com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase");
				} catch (ClassNotFoundException exc) {
					throw new NoClassDefFoundError(exc.getMessage());
				}
				editableNavigationCaseClass = theClass;
			}

			return new NewNavigationCaseWizardPage(
					(IEditableNavigationCase) getConfig(theClass));
		}
		return new NewNavigationCaseWizardPage();
	}

	protected Element element2XML(Document document) {
		return null;
	}

	protected boolean shouldGenerateXML() {
		return false;
	}
}
