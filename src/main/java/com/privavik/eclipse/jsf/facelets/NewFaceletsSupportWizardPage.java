/*
 * Wizard page that shows the target project, its web.xml and its first JSF config, lets the user
 * pick the Facelets template extension, and shows warning notes. The extension field is built in
 * the constructor with ".xhtml" selected. FaceletsProjectUtils reads it through
 * getTemplateFileExtension when writing web.xml. setStandalone must be called before
 * createControl, because the extra JSF 1.1 warning is built only there.
 */
package com.privavik.eclipse.jsf.facelets;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFProject;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class NewFaceletsSupportWizardPage extends NewCoreWizardPage {

	private final IWebProject project;
	private ComboDialogField extension;

	/**
	 * Read only in createControl; false keeps the JSF 1.1 warning hidden.
	 */
	private boolean standalone = false;

	public NewFaceletsSupportWizardPage(IWebProject project) {
		super("AddFaceletSupportWizardPage"); //$NON-NLS-1$
		this.project = project;
		setTitle(Messages.NewFaceletsSupportWizardPage_TITLE);
		setDescription(Messages.NewFaceletsSupportWizardPage_DESCRIPTION);
		// wizard fields
		extension = new ComboDialogField(SWT.DROP_DOWN);
		// Index 0 is preselected, so an untouched page yields ".xhtml".
		extension.setItems(new String[] { ".xhtml", ".jspx" }); //$NON-NLS-1$ //$NON-NLS-2$
		extension.selectItem(0);
		extension
				.setLabelText(Messages.NewFaceletsSupportWizardPage_LABEL_EXTENSION);
		// The page's adapter routes field events to the dialogField methods below; only a change
		// to this field triggers validation.
		extension.setDialogFieldListener(getAdapter());
	}

	/**
	 * Builds a two-column grid: label and value rows, a separator, the extension combo spanning
	 * both columns, a spacer, and then a panel with a warning icon and a link to the Facelets help
	 * page.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(container, SWT.NONE)
				.setText(Messages.NewFaceletsSupportWizardPage_LABEL_PROJECT_NAME);
		new Label(container, SWT.NONE).setText(project.getName());
		new Label(container, SWT.NONE)
				.setText(Messages.NewFaceletsSupportWizardPage_LABEL_WEBXML);
		Label fileLabel = new Label(container, SWT.NONE);
		fileLabel.setText(project.getDeploymentDescriptorFile()
				.getProjectRelativePath().toOSString());
		fileLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		JSFProject jsfProject = JSFCore.getProject(project.getName());
		// The config row appears only when JSF core knows the project and it has at least one
		// config. This is the same first config that receives the fallback view handler.
		if (jsfProject != null && jsfProject.getConfigs().length > 0) {
			new Label(container, SWT.NONE)
					.setText(Messages.NewFaceletsSupportWizardPage_LABEL_JSF_CONFIG);
			new Label(container, SWT.NONE).setText(jsfProject.getConfigs()[0]
					.getFile().getProjectRelativePath().toOSString());
		}
		JSFWizardUtil.createSeparator(container, 2);
		// add combo
		extension.doFillIntoGrid(container, 2);
		new Label(container, SWT.NONE)
				.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false, 2,
						1));
		// Inner two-column grid with zero margins, so the icon and link line up with the rows
		// above.
		Composite tomcatWarningPanel = new Composite(container, SWT.NONE);
		GridLayout warningLayout = new GridLayout(2, false);
		warningLayout.marginHeight = 0;
		warningLayout.marginWidth = 0;
		tomcatWarningPanel.setLayout(warningLayout);
		tomcatWarningPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				false, false, 2, 1));
		Image image = PlatformUI.getWorkbench().getSharedImages().getImage(
				ISharedImages.IMG_OBJS_WARN_TSK);
		Label warningIcon = new Label(tomcatWarningPanel, SWT.NONE);
		warningIcon.setImage(image);
		warningIcon.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false,
				false));
		Link link = new Link(tomcatWarningPanel, SWT.NONE);
		link.setText(Messages.NewFaceletsSupportWizardPage_TOMCAT55_WARNING);
		// Selecting a link in the text opens the bundled Facelets help page in the workbench help
		// system.
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(
						"/com.privavik.myeclipse.doc/html/overview/technical/"
								+ "facelets.html");
			}
		});
		// Built only here, so changing standalone after the control exists has no visible effect.
		if (standalone) {
			// add JSF 1.1 warning message
			new Label(container, SWT.NONE)
					.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false,
							false, 2, 1));
			Composite jsf11warningPanel = new Composite(container, SWT.NONE);
			GridLayout warning11Layout = new GridLayout(2, false);
			warning11Layout.marginHeight = 0;
			warning11Layout.marginWidth = 0;
			jsf11warningPanel.setLayout(warning11Layout);
			jsf11warningPanel.setLayoutData(new GridData(SWT.FILL,
					SWT.FILL, false, false, 2, 1));
			warningIcon = new Label(jsf11warningPanel, SWT.NONE);
			warningIcon.setImage(image);
			warningIcon.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
					false, false));
			new Label(jsf11warningPanel, SWT.NONE)
					.setText(Messages.NewFaceletsSupportWizardPage_JSF11_WARNING);
		}
		setControl(container);
	}

	protected void dialogFieldChanged(DialogField field) {
		if (field == extension) {
			validate();
		}
	}

	/**
	 * An empty or null extension shows an error and marks the page incomplete. Any other text,
	 * including one without a leading dot, is accepted as it is.
	 */
	private void validate() {
		if (Util.isNullOrEmpty(extension.getText())) {
			setErrorMessage(Messages.NewFaceletsSupportWizardPage_ERROR_MISSING_EXTENSION);
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	/**
	 * The remaining field events need no handling on this page.
	 */
	protected void dialogFieldControlPressed(DialogField field) {
	}

	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
	}

	protected void dialogFieldDoubleClicked(DialogField field) {
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
	}

	/**
	 * Returns the current combo text unchanged; it becomes the web.xml default suffix.
	 */
	public String getTemplateFileExtension() {
		return extension.getText();
	}

	/**
	 * Always true, whatever the page state.
	 */
	public boolean isTomcat5SupportEnabled() {
		return true;
	}

	public void setStandalone(boolean standalone) {
		this.standalone = standalone;
	}
}
