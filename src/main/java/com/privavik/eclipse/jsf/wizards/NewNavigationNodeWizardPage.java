/*
 * A wizard page that collects one required path and offers a browse button that opens a tree
 * rooted at the web project's web root. The chosen resource is written back as an absolute path
 * relative to that root. Typing in the field or closing the browse dialog reruns validate, whose
 * only check is that the field is filled in, and updateStatus shows the result. The owning wizard
 * reads the entered value through getPath. initializeAsEditor and updateEditData are left empty,
 * so this page never preloads data from an edited element.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class NewNavigationNodeWizardPage extends JSFWizardPage {

	/**
	 * Created in createControl, so getPath and validate can only be used once the control exists.
	 */
	private StringButtonDialogField path;

	protected NewNavigationNodeWizardPage() {
		super("AddNavigationNode", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_NAVIGATION_NODE,
				IWizardStrings.PAGE_DESC_NAVIGATION_NODE);
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		Composite ret = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout(3, false);
		ret.setLayout(gl);
		path = JSFPageUtil.createEditorWithBrowseButton(ret,
				IWizardStrings.PROPERTY_PATH, getAdapter(), getAdapter(),
				convertWidthInCharsToPixels(60));
		completeControl(ret);
	}

	protected void initializeAsEditor() {
	}

	protected void updateEditData() {
	}

	protected void dialogFieldControlPressed(DialogField field) {
		// Only the path field's browse button is handled. The local variable named path further
		// down shadows this field, which is why the field is later reached as this.path.
		if (field == path) {
			IWebProject iwp = getWebProject();
			// With no Java project or web project there is no root to browse, so the method
			// returns without opening the dialog and without revalidating.
			if (iwp == null) {
				return;
			}
			IContainer webRoot = (IContainer) iwp.getProject().findMember(
					iwp.getWebRootPath());
			ElementTreeSelectionDialog sel = new ElementTreeSelectionDialog(
					getShell(), new WorkbenchLabelProvider(),
					new WorkbenchContentProvider());
			sel.setInput(webRoot);
			sel.setAllowMultiple(false);

			// Preselects the current entry. makeRelative strips the leading "/", so "/pages/a.jsp"
			// is looked up as "pages/a.jsp" under the web root. Text that matches no resource
			// simply leaves nothing preselected.
			String currentText = getPath();
			if (!Util.isNullOrEmpty(currentText)) {
				IResource iRes = webRoot
						.findMember(new Path(currentText).makeRelative());
				if (iRes != null) {
					sel.setInitialSelection(iRes);
				}
			}
			int result = sel.open();
			if (result == Window.OK) {
				IResource res = (IResource) sel.getFirstResult();
				// Converts from project-relative to web-root-relative. For example,
				// "WebContent/pages/a.jsp" with a one-segment web root "WebContent" becomes
				// "pages/a.jsp", and then "/pages/a.jsp".
				IPath path = res.getProjectRelativePath();
				path = path.removeFirstSegments(webRoot
						.getProjectRelativePath().segmentCount());
				path = path.makeAbsolute();
				this.path.setText(path.toString());
			}
			// Runs whether the dialog was confirmed or cancelled, so the status always reflects
			// the field's current text.
			updateStatus(validate());
		}
	}

	private IWebProject getWebProject() {
		IJavaProject ijp = getJSFWizard().getJavaProject();
		if (ijp != null) {
			return J2EECore.getDefault().getWebProject(ijp.getProject());
		} else {
			return null;
		}
	}

	protected void dialogFieldChanged(DialogField field) {
		updateStatus(validate());
	}

	protected IStatus validate() {
		return JSFPageUtil.testRequiredField(path, IWizardStrings.FIELD_PATH);
	}

	public String getPath() {
		return path.getText();
	}
}
