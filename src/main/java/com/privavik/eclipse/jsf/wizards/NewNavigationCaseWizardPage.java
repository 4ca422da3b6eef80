/*
 * Builds a wizard page for a navigation case's from-action, from-outcome, target view, redirect
 * flag and description, either for a new NavigationCase or for an IEditableNavigationCase being
 * edited. initializeAsEditor loads the fields from the element, and fillElement writes them back,
 * storing blank from fields as null. The target view can be browsed within the project's web root,
 * and it is the only field validated as required. In flow designer mode the target view field is
 * disabled.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for creating or editing a navigation case
 */
public final class NewNavigationCaseWizardPage extends
		WizardPageWithCodegenSupport {
	/**
	 * Maps null to an empty string, so text fields never receive null.
	 */
	private static String notNull(final String value) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		return value;
	}

	private MultilineTextDialogField description;

	private StringDialogField fromAction;

	private StringDialogField fromOutcome;

	private SelectionButtonDialogField redirect;

	private StringButtonDialogField toView;

	/**
	 * Creates the page.
	 */
	public NewNavigationCaseWizardPage() {
		super("CreateNavigationCaseWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_NAVIGATION_CASE,
				IWizardStrings.PAGE_DESC_NAVIGATION_CASE, new NavigationCase());
	}

	/**
	 * Creates the page.
	 */
	public NewNavigationCaseWizardPage(final IEditableNavigationCase edit) {
		// Editing outside flow designer mode.
		this(edit, false);
	}

	/**
	 * Creates the page.
	 */
	public NewNavigationCaseWizardPage(final IEditableNavigationCase edit, boolean flowDesignerMode) {
		super("CreateNavigationCaseWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_EDITOR_NAVIGATION_CASE,
				IWizardStrings.PAGE_DESC_EDITOR_NAVIGATION_CASE, edit);
		this.isFlowDesignerMode = flowDesignerMode;
	}	

	protected boolean canGenerateClassFor(final StringButtonDialogField field) {
		return false;
	}

	/**
	 * Only the target view must be filled; both from fields may stay empty.
	 */
	protected IStatus childValidate() {
		return JSFPageUtil.testRequiredField(toView,
				IWizardStrings.FIELD_TO_VIEW);
	}

	protected void createFields(final Composite parent) {
		fromAction = JSFPageUtil.createTextField(parent,
				IWizardStrings.PROPERTY_FROM_ACTION, getAdapter());
		fromOutcome = JSFPageUtil.createTextField(parent,
				IWizardStrings.PROPERTY_FROM_OUTCOME, getAdapter());
		toView = JSFPageUtil.createEditorWithBrowseButton(parent,
				IWizardStrings.PROPERTY_TO_VIEW, getAdapter(), getAdapter(),
				convertWidthInCharsToPixels(60));
		// In flow designer mode the target view cannot be edited on this page.
		toView.setEnabled(!isFlowDesignerMode());
		DialogField.createEmptySpace(parent);
		redirect = JSFPageUtil.createCheckbox(parent, getAdapter(),
				IWizardStrings.PROPERTY_REDIRECT);
		description = new MultilineTextDialogField(getAdapter());
		description.setLabelText(IWizardStrings.PROPERTY_DESCRIPTION);
		description.doFillIntoGrid(parent, 2);
		// The description area is made four text lines high.
		LayoutUtil.setHeightHint(description.getTextControl(parent),
				convertHeightInCharsToPixels(4));
	}

	protected void fieldControlPressed(final DialogField field) {
		if (field == toView) {
			selectToView();
		}
	}

	/**
	 * Does nothing when there is no web project. The web root is resolved as a workspace folder
	 * from its full path, and the chosen file is written back as a path relative to the web root
	 * with a leading slash.
	 */
	private void selectToView() {
		final IWebProject webProject = getWebProject();
		if (webProject != null) {
			final IPath webRootPath = webProject.getFullWebRootPath();
			final IContainer webRoot = ResourcesPlugin.getWorkspace().getRoot()
					.getFolder(webRootPath);

			final String value = toView.getText();
			List initialSelection;
			if (!Util.isNullOrEmpty(value)) {
				// The path resolves under the web root with or without its leading "/". For
				// example, "/pages/home.jsp" and "pages/home.jsp" name the same file.
				initialSelection = Collections.singletonList(webRoot
						.findMember(value));
			} else {
				initialSelection = Collections.EMPTY_LIST;
			}

			final IFile selected = JSFPageUtil.pickFile(webRoot,
					initialSelection, new WebMetaInfFilter());
			if (selected != null) {
				// Example: with the web root at project path web and the selected file at
				// web/pages/home.jsp, the single web root segment is removed, giving
				// pages/home.jsp and the text /pages/home.jsp.
				final IPath relative = selected.getProjectRelativePath()
						.removeFirstSegments(
								webRoot.getProjectRelativePath()
										.segmentCount());
				toView.setText("/" + relative.toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns null when the page has no Java project.
	 */
	private IWebProject getWebProject() {
		final IJavaProject javaProject = getJavaProject();
		if (javaProject != null) {
			return J2EECore.getDefault().getWebProject(javaProject.getProject());
		}
		return null;
	}

	protected void initializeAsEditor() {
		final IEditableNavigationCase element = (IEditableNavigationCase) getElement();
		fromAction.setText(notNull(element.getFromAction()));
		fromOutcome.setText(notNull(element.getFromOutcome()));
		description.setText(notNull(ModelUtil.getFirstDescription(element)));
		toView.setText(notNull(element.getToViewId()));
		redirect.setSelection(element.isRedirect());
	}

	/**
	 * Both from fields are reset to null first, so a blank field clears any earlier value instead
	 * of storing an empty string. The target view is always set, trimmed, while the description is
	 * stored untrimmed.
	 */
	protected void fillElement(final Object element) {
		final IEditableNavigationCase edit = (IEditableNavigationCase) element;
		edit.setFromAction(null);
		edit.setFromOutcome(null);

		final String fromOutcomeStr = fromOutcome.getText().trim();
		if (!Util.isNullOrEmpty(fromOutcomeStr)) {
			edit.setFromOutcome(fromOutcomeStr);
		}

		final String fromActionStr = fromAction.getText().trim();
		if (!Util.isNullOrEmpty(fromActionStr)) {
			edit.setFromAction(fromActionStr);
		}

		edit.setToViewId(toView.getText().trim());
		ModelUtil.updateFirstDescription(edit, description.getText());
		edit.setRedirect(redirect.isSelected());
	}

	protected boolean isConfigSelectable() {
		return false;
	}

	/**
	 * Set only by the editing constructor; the create constructor leaves it false.
	 */
	private boolean isFlowDesignerMode;

	public boolean isFlowDesignerMode() {
		return isFlowDesignerMode;
	}

	@Override
	protected void updateEnablement(boolean enable) {
		// toView stays null until createFields has run, so the browse button is toggled only once
		// the field exists, and the base class then handles the rest.
		if (toView != null) {
			toView.enableButton(enable);
		}
		super.updateEnablement(enable);
	}
}
