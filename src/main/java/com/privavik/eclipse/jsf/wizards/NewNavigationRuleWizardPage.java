/*
 * A wizard page that edits a navigation rule's from-view id, its list of navigation cases and a
 * description. The from-view browse button picks a file under the web root and stores it as a
 * "/"-prefixed path. Cases are created or changed through a NewNavigationCaseWizard, launched from
 * the list's custom buttons or by double-clicking. The edit button is enabled only while exactly
 * one case is selected. initializeAsEditor copies an existing rule into the fields. resetElement
 * empties a rule's cases, and fillElement writes the fields back and appends every case in the
 * list.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.facesmodel.IEditableNavigationCase;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class NewNavigationRuleWizardPage extends WizardPageWithCodegenSupport {

	private MultilineTextDialogField description;
	private StringButtonDialogField fromView;
	private ListDialogField navigationCases;

	/**
	 * Renders one case per row: column 0 shows the to-view id as stored, and columns 1 and 2 show
	 * the from-action and from-outcome with null turned into "". Any other column index yields
	 * null.
	 */
	private static final class NavigationCaseLabelProvider extends
			LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			IEditableNavigationCase ienc = (IEditableNavigationCase) element;
			switch (columnIndex) {
			case 0:
				return ienc.getToViewId();
			case 1:
				return JSFPageUtil.emptyIfNull(ienc.getFromAction());
			case 2:
				return JSFPageUtil.emptyIfNull(ienc.getFromOutcome());
			}
			return null;
		}
	};

	/**
	 * Maps anything Util.isNullOrEmpty accepts to null. An empty from-view field therefore leaves
	 * the rule's from-view id unset instead of setting it to "".
	 */
	private static String nullIfEmpty(String str) {
		if (Util.isNullOrEmpty(str)) {
			return null;
		} else {
			return str;
		}
	}

	public NewNavigationRuleWizardPage() {
		super("CreateNavigationRuleWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_NAVIGATION_RULE,
				IWizardStrings.PAGE_DESC_NAVIGATION_RULE, new NavigationRule());
				
	}
	
	public NewNavigationRuleWizardPage(NavigationRule editData) {
		super("CreateNavigationRuleWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_EDITOR_NAVIGATION_RULE,
				IWizardStrings.PAGE_DESC_EDITOR_NAVIGATION_RULE, editData);
	}

	/**
	 * Runs the case wizard modally with this page's project and config. A null element afterwards
	 * means nothing was produced, so the list is left unchanged.
	 */
	private void addCase() {
		NewNavigationCaseWizard navigationCaseWiz = new NewNavigationCaseWizard(
				getJavaProject(), getJSFConfig());
		WizardUtil.launchWizard(navigationCaseWiz);
		IEditableNavigationCase iec = (IEditableNavigationCase) navigationCaseWiz
				.getElement();
		if (iec != null) {
			navigationCases.addElement(iec);
		}
	}

	/**
	 * No field on this page offers class generation.
	 */
	protected boolean canGenerateClassFor(StringButtonDialogField field) {
		return false;
	}

	protected IStatus childValidate() {
		return OK_STATUS;
	}

	protected void createFields(Composite ret) {
		fromView = JSFPageUtil.createEditorWithBrowseButton(ret,
				IWizardStrings.PROPERTY_FROM_VIEW_ID, getAdapter(),
				getAdapter(), convertWidthInCharsToPixels(60));
		navigationCases = JSFPageUtil.createListControl(ret, getAdapter(),
				new NavigationCaseLabelProvider(),
				IWizardStrings.PROPERTY_NAVIGATION_CASES,
				IWizardStrings.COLUMNS_NAVIGATION_CASE);
		// Registers the page adapter as the list's dialog field listener as well, so list
		// selection, button and double-click events reach the dialogField handlers below.
		navigationCases.setDialogFieldListener(getAdapter());
		// Keeps the case list about four text lines high.
		LayoutUtil.setHeightHint(navigationCases.getListControl(ret),
				convertHeightInCharsToPixels(4));
		
		description = new MultilineTextDialogField(getAdapter());
		description.setLabelText(IWizardStrings.PROPERTY_DESCRIPTION);
		// The description spans two grid columns; its text control grabs the spare width and is
		// about four lines high.
		description.doFillIntoGrid(ret, 2);
		Text text = description.getTextControl(ret);
		LayoutUtil.setHorizontalGrabbing(text);
		LayoutUtil.setHeightHint(text, convertHeightInCharsToPixels(4));
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		if (field != navigationCases) {
			return;
		}
		// Button index 0 adds a case and index 1 edits one; any other index is ignored.
		switch (index) {
		case 0:
			addCase();
			break;
		case 1:
			editCase();
		}
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
		if (field != navigationCases) {
			return;
		}
		editCase();
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
		if (field != navigationCases) {
			return;
		}
		// Keeps button 1 in step with editCase's rule: it is enabled only when exactly one case is
		// selected.
		navigationCases.enableButton(1, navigationCases.getSelectedElements()
				.size() == 1);
	}

	private void editCase() {
		List sec = navigationCases.getSelectedElements();
		// A double-click can arrive with zero or several cases selected, so anything other than a
		// single selection is ignored.
		if (sec.size() != 1) {
			return;
		}
		IEditableNavigationCase iec = (IEditableNavigationCase) sec.get(0);
		WizardUtil.launchWizard(new NewNavigationCaseWizard(iec,
				getJavaProject(), getJSFConfig()));
		// The case is edited in place inside the list, so the list is redrawn to show the new
		// labels and the page is revalidated.
		navigationCases.refresh();
		revalidateDialog();
	}

	protected void fieldControlPressed(DialogField field) {
		if (field == fromView) {
			pickFromView(field);
		}
	}

	protected void initializeAsEditor() {
		NavigationRule existing = (NavigationRule) getElement();
		fromView.setText(JSFPageUtil.emptyIfNull(existing.getFromViewId()));
		navigationCases.setElements(existing.getNavigationCases());
	
		// Only the first description is shown. A rule with no descriptions shows an empty field.
		description.setText(JSFPageUtil
				.emptyIfNull(ModelUtil.hasDescriptions(existing) ? ModelUtil
						.getFirstDescription(existing)
						: null));
	}

	private IWebProject getWebProject() {
		IJavaProject ijp = getJavaProject();
		if (ijp != null) {
			return J2EECore.getDefault().getWebProject(ijp.getProject());
		} else {
			return null;
		}
	}

	private void pickFromView(DialogField field) {
		IWebProject iwp = getWebProject();
		if (iwp == null) {
			return;
		}
		// The full web root path is relative to the workspace, so it is resolved through the
		// workspace root rather than the project.
		IPath webRootPath = iwp.getFullWebRootPath();
		IContainer webRoot = ResourcesPlugin.getWorkspace().getRoot().getFolder(
				webRootPath);
		String currentView = fromView.getText();
		List currentSelection;
		if (!Util.isNullOrEmpty(currentView)) {
			// substring(1) drops the first character, which is expected to be "/", so
			// "/pages/a.jsp" becomes "pages/a.jsp". If no resource matches, findMember returns
			// null and that null becomes the single list entry.
			currentSelection = Collections
					.singletonList(webRoot.findMember(currentView.substring(1)));
		} else {
			currentSelection = Collections.EMPTY_LIST;
		}
		IFile selected = JSFPageUtil.pickFile(webRoot, currentSelection,
				new WebMetaInfFilter());
		if (selected != null) {
			IPath path = selected.getProjectRelativePath();
			// Removes the web root's segments from the project-relative path and then adds a
			// leading "/". For example, "WebContent/pages/a.jsp" under the root "WebContent" is
			// stored as "/pages/a.jsp".
			path = path.removeFirstSegments(webRoot
					.getProjectRelativePath().segmentCount());
			((StringButtonDialogField) field).setText("/"
					+ path.toString());
		}
	}

	/**
	 * Empties the rule's case list through its iterator. fillElement only appends cases, so a rule
	 * that is not cleared first would keep its old cases next to the listed ones.
	 */
	protected void resetElement(Object element) {
		JSFPageUtil
				.clearIterator(((NavigationRule) element).getNavigationCases()
						.iterator());
	}

	protected void fillElement(Object element) {
		NavigationRule nav = (NavigationRule) element;
		
		// The description is written through ModelUtil.updateFirstDescription, so only the first
		// description slot is touched, matching what initializeAsEditor shows.
		ModelUtil.updateFirstDescription(nav, description.getText());
		nav.setFromViewId(nullIfEmpty(fromView.getText()));
		List cases = navigationCases.getElements();
		for (Iterator citer = cases.iterator(); citer.hasNext();) {
			NavigationCase iec = (NavigationCase) citer.next();
			nav.addNavigationCase(iec);
		}
	}

	protected void updateEnablement(boolean enable) {
		// The from-view browse button follows the page's enabled state; the base class then
		// updates its own controls.
		fromView.enableButton(enable);
		super.updateEnablement(enable);
	}
}
