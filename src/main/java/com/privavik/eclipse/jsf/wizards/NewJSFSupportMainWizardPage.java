/*
 * Collects the settings for adding JSF support to a web project: the JSF implementation, the
 * faces-config path, the servlet name, the URL pattern, whether to install TLDs and whether to add
 * Facelets. The constructor builds the dialog fields and wires each to the listener from
 * getAdapter(). createControl later creates their widgets in a three-column grid. For a Java EE 5
 * project it shows a fixed label instead of the implementation combo. The callbacks
 * dialogFieldChanged and dialogFieldControlPressed refresh the page status by merging five status
 * objects. The Facelets checkbox follows the implementation combo, and isFaceletsInstalled reads
 * both its enablement and its selection.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.util.PreferencesUtils;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.preferences.PreferenceUtil;
import com.privavik.eclipse.struts.EditorUtils;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewJSFSupportMainWizardPage extends JSFWizardPage {

	protected static String PAGE_NAME = "NEW_JSFSUPPORT";
	protected static String PAGE_TITLE = Messages.NewJSFSupportMainWizardPage_title;
	protected static String PAGE_DESC = Messages.NewJSFSupportMainWizardPage_description;

	protected Label webapp;
	protected ComboDialogField impl;
	protected StringButtonDialogField config;
	protected StringDialogField servletName;
	protected ComboDialogField pattern;
	protected SelectionButtonDialogField copy;
	protected SelectionButtonDialogField addFacelets;
	protected Composite noteComposite;

	/**
	 * These five statuses are merged by doStatusUpdate; within this class each is only ever
	 * assigned a fresh StatusInfo, so they carry no validation result of their own.
	 */
	protected IStatus webappStatus;
	protected IStatus configStatus;
	protected IStatus patternStatus;
	protected IStatus copyLibStatus;
	protected IStatus copyTldStatus;

    private IWebProject webProject;
    
    public IWebProject getWebProject() {
        return webProject;
    }

	
	/**
	 * Only the field objects are created here; none of their widgets exist until createControl
	 * runs, so anything reading a control must wait for it.
	 */
	public NewJSFSupportMainWizardPage(IWebProject webProject) {
		super(PAGE_NAME, PAGE_TITLE, PAGE_DESC);
        this.webProject = webProject;
		
		impl = new ComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
		// Sun RI is the first item, and updateFaceletsCheckboxEnablement compares the combo text
		// against that same message string.
		impl.setItems(new String[] { Messages.NewJSFSupportMainWizardPage_text_sun_ri, //$NON-NLS-1$
									 Messages.NewJSFSupportMainWizardPage_text_myfaces11 }); //$NON-NLS-1$
		impl.setLabelText(Messages.NewJSFSupportMainWizardPage_label_jsf_impl); //$NON-NLS-1$
		impl.setDialogFieldListener(getAdapter());

		config = new StringButtonDialogField(getAdapter());
		config.setDialogFieldListener(getAdapter());
		config.setLabelText(Messages.NewJSFSupportMainWizardPage_label_config_path); //$NON-NLS-1$
		config.setButtonLabel(Messages.NewJSFSupportMainWizardPage_button_browse); //$NON-NLS-1$

		servletName = new StringDialogField();
		servletName.setDialogFieldListener(getAdapter());
		servletName.setLabelText(Messages.NewJSFSupportMainWizardPage_label_servlet_name); //$NON-NLS-1$

		// Unlike the implementation combo this one lacks READ_ONLY, so the user may type a pattern
		// other than the two offered.
		pattern = new ComboDialogField(SWT.DROP_DOWN);
		pattern.setItems(new String[] { "*.faces", "/faces/*" }); //$NON-NLS-1$ //$NON-NLS-2$
		pattern.setDialogFieldListener(getAdapter());
		pattern.setLabelText(Messages.NewJSFSupportMainWizardPage_label_url_pattern); //$NON-NLS-1$

		addFacelets = new SelectionButtonDialogField(SWT.CHECK);
		addFacelets.setLabelText(Messages.NewJSFSupportMainWizardPage_check_add_facelets); //$NON-NLS-1$
		addFacelets.setDialogFieldListener(getAdapter());

		copy = new SelectionButtonDialogField(SWT.CHECK);
		copy.setLabelText(Messages.NewJSFSupportMainWizardPage_radio_install_tlds); //$NON-NLS-1$
		copy.setDialogFieldListener(getAdapter());

		webappStatus = new StatusInfo();
		configStatus = new StatusInfo();
		patternStatus = new StatusInfo();
		copyLibStatus = new StatusInfo();
		copyTldStatus = new StatusInfo();
	}

	/**
	 * Passes all five statuses together so updateStatus can combine them into one page status.
	 */
	private void doStatusUpdate() {
		updateStatus(new IStatus[] { webappStatus, configStatus, patternStatus,
				copyLibStatus, copyTldStatus });
	}

	protected String getPatternText() {
		return pattern.getText().trim();
	}

	// -------------------------------------------------------------------------

	public void createControl(Composite parent) {

		// Every row is filled to exactly three cells (label, field, then a button, an empty space
		// or a link) so that the following rows stay aligned.
		final int nColumns = 3;

		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(nColumns, false));
		
		// pick & choose components to display
		createWebappControls(composite, nColumns);
		createSeparator(composite, nColumns);
		// In this branch the two labels plus one empty cell fill the same three cells as the
		// implementation combo row would, but the impl combo is never placed in the grid.
		if (webProject.isJavaEE5Spec()) { // do not display implementation controls
		    new Label(composite,SWT.NONE).setText(Messages.NewJSFSupportMainWizardPage_label_jsf_impl);
		    new Label(composite,SWT.NONE).setText(Messages.NewJSFSupportMainWizardPage_label_jee5_default_jsf);
		    DialogField.createEmptySpace(composite);
		}
		else {
		    createImplControls(composite, nColumns);
		}
		createConfigControls(composite, nColumns);
        createServletNameControls(composite, nColumns);
        createPatternControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createCopyControls(composite, nColumns);
		createSeparator(composite, nColumns);
		createFaceletsControls(composite, nColumns);
		
		setControl(composite);
		
		// The help context id is passed as a literal string to WorkbenchHelp.
		WorkbenchHelp.setHelp(composite, "org.eclipse.jdt.ui.new_class_wizard_page_context"); //$NON-NLS-1$

		// Runs last because the Facelets checkbox is the final control created, and its enablement
		// depends on the implementation combo already holding its selection.
		validateJSFLibs();
		updateFaceletsCheckboxEnablement();
	}

	protected void createWebappControls(Composite composite, int nColumns) {
	    Label plabel = new Label(composite, SWT.NONE);
	    plabel.setText(Messages.NewJSFSupportMainWizardPage_label_web_project);
	    // Each info row is a plain label followed by a value label spanning the remaining two
	    // columns, left-aligned rather than stretched.
	    plabel.setLayoutData(new GridData());
	    Label pname = new Label(composite, SWT.NONE);
	    pname.setText(webProject.getName());
	    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
	    gd.horizontalSpan = 2;
	    gd.horizontalAlignment = SWT.BEGINNING;
	    pname.setLayoutData(gd);
	    
	    Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.NewJSFSupportMainWizardPage_label_web_root_folder); //$NON-NLS-1$ //$NON-NLS-1$
		label.setLayoutData(new GridData());
		webapp = new Label(composite, SWT.NONE);
		initWebAppControl();
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.horizontalAlignment = SWT.BEGINNING;
		webapp.setLayoutData(gd);
        
        plabel = new Label(composite, SWT.NONE);
        plabel.setText(Messages.NewJSFSupportMainWizardPage_label_servlet_specification); //$NON-NLS-1$
        plabel.setLayoutData(new GridData());
        pname = new Label(composite, SWT.NONE);
        pname.setText(getWebProject().getServletSpec());
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        gd.horizontalAlignment = SWT.BEGINNING;
        pname.setLayoutData(gd);
        
        plabel = new Label(composite, SWT.NONE);
        plabel.setText(Messages.NewJSFSupportMainWizardPage_label_jsf_specification); //$NON-NLS-1$
        plabel.setLayoutData(new GridData());
        pname = new Label(composite, SWT.NONE);
        boolean j2ee5 = getWebProject().isJavaEE5Spec();
        // The JSF version shown depends only on whether the project is Java EE 5: 1.2 if it is,
        // 1.1 otherwise.
        if (j2ee5) {
            pname.setText(Messages.NewJSFSupportMainWizardPage_label_jsf_specification_12);
        }
        else {
            pname.setText(Messages.NewJSFSupportMainWizardPage_label_jsf_specification_11);
        }
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        gd.horizontalAlignment = SWT.BEGINNING;
        pname.setLayoutData(gd);

	}

	protected void createImplControls(Composite composite, int nColumns) {
		impl.doFillIntoGrid(composite, 2);
		// Starts from the implementation stored in the preferences.
		impl.selectItem(PreferenceUtil.getImpl());
		// Choosing another implementation re-evaluates the Facelets checkbox and asks the wizard
		// container to recompute its button states.
		impl.getComboControl(composite).addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		        updateFaceletsCheckboxEnablement();
		        getContainer().updateButtons();
		    }
		});
		DialogField.createEmptySpace(composite);
	}
	
	protected void updateFaceletsCheckboxEnablement() {
	    // Returns without action if the checkbox field has not been constructed yet.
	    if (addFacelets == null) return; // initialization order
	    // For example, selecting the Sun RI item disables the checkbox, and selecting the MyFaces
	    // item enables it.
	    addFacelets.setEnabled(!Messages.NewJSFSupportMainWizardPage_text_sun_ri.equals(impl.getText()));
	}
	
	protected void createServletNameControls(Composite composite, int nColumns) {
	    servletName.doFillIntoGrid(composite, 2);
        LayoutUtil.setWidthHint(servletName.getTextControl(null),
                getMaxFieldWidth(40));
        // Prefills the field with the default servlet name from the messages.
        servletName.setTextWithoutUpdate(Messages.NewJSFSupportMainWizardPage_text_default_servlet_name);
        DialogField.createEmptySpace(composite);
	}

	protected void createConfigControls(Composite composite, int nColumns) {
		// Takes all three columns: label, text and the Browse button.
		config.doFillIntoGrid(composite, 3);
		LayoutUtil.setWidthHint(config.getTextControl(null),
				getMaxFieldWidth());
		// Default path of the faces-config file inside the web application.
		config.setTextWithoutUpdate("/WEB-INF/faces-config.xml"); //$NON-NLS-1$
	}

	protected void createPatternControls(Composite composite, int nColumns) {
		pattern.doFillIntoGrid(composite, 2);
		LayoutUtil.setWidthHint(pattern.getComboControl(null),
				getMaxFieldWidth(40));
		// Defaults to the first offered pattern, "*.faces".
		pattern.setTextWithoutUpdate(pattern.getItems()[0]);
		DialogField.createEmptySpace(composite);
	}

	protected void createFaceletsControls(Composite composite, int nColumns) {
	    addFacelets.doFillIntoGrid(composite, 2);
	}
	
	protected void createCopyControls(Composite composite, int nColumns) {
		copy.doFillIntoGrid(composite, 2);
		// The initial state comes from the preferences even for Java EE 5, where the box is then
		// disabled so the user cannot change it.
		copy.setSelection(PreferenceUtil.shouldCopyJSFTldPath());
        if (webProject.isJavaEE5Spec()) {
        	copy.setEnabled(false);
        }
		
		Link link = new Link(composite, SWT.NONE);
		
		// The message is wrapped in an anchor so the whole text is clickable; the link fills the
		// third column of the checkbox row.
		link.setText(new StringBuffer("<a href=\"\">") //$NON-NLS-1$
				.append(Messages.NewJSFSupportMainWizardPage_link_view_edit_libraries).append("</a>").toString()); //$NON-NLS-1$
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Opens the JSF capabilities preference page by its page id so the user can view
				// or edit the libraries.
				PreferencesUtils.openCapabilitiesPreferences("com.privavik.eclipse.jsf.capabilities.preferences.JSFPreferencePage"); //$NON-NLS-1$
			}
		});

		GridData gd = new GridData();
		gd.verticalAlignment = SWT.BEGINNING;
		gd.horizontalAlignment = SWT.BEGINNING;
		link.setLayoutData(gd);
		
	}

	protected void createNoteControls(Composite composite, int nColumns) {
	    // Builds a warning label and a read-only wrapping text area, each spanning three columns
	    // of the note composite.
	    noteComposite = new Composite(composite, SWT.NONE);
	    Label label = new Label(noteComposite, SWT.NONE);
	    label.setText(Messages.NewJSFSupportMainWizardPage_label_warning); 
	    GridData gd = new GridData();
	    gd.horizontalSpan = 3;
	    label.setLayoutData(gd);
	    Text text = new Text(noteComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.READ_ONLY);
	    gd = new GridData(GridData.FILL_BOTH);
	    gd.horizontalSpan = 3;
	    text.setLayoutData(gd);
	    text.setText(Messages.NewJSFSupportMainWizardPage_warning_jsp20jar);
	}

	/**
	 * Used to control note visibility.
	 * 
	 * @param visible
	 *            Window visible, or not
	 */
	protected void setNoteControlsVisible(boolean visible) {
	    // Does nothing until createNoteControls has created the composite.
	    if (noteComposite != null) {
	        noteComposite.setVisible(visible);
	    }
	}


	public void init(IStructuredSelection selection) {
	}

	// initialize

	protected void initWebAppControl() {
		// Resolves the web root in the workspace and shows its project-relative path as absolute,
		// so a web root at /MyProj/WebContent is shown as "/WebContent".
		IPath path = webProject.getFullWebRootPath();
		IResource resource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(path);
		String name = resource.getProjectRelativePath().makeAbsolute()
				.toString();

		webapp.setText(name);

	}

	protected void dialogFieldChanged(DialogField field) {

		// A Facelets toggle can change whether the wizard may finish or continue, so the buttons
		// are refreshed at once.
		if (field == addFacelets) {
		    getContainer().updateButtons();
		}

		// Any field change resets the pattern status to a fresh one before the statuses are merged
		// again.
		patternStatus = new StatusInfo();

		doStatusUpdate();

	}

	protected void validateJSFLibs() {
		copyLibStatus = new StatusInfo();
		copyTldStatus = new StatusInfo();
	}

	protected void dialogFieldControlPressed(DialogField field) {

		if (field == config) {
		    
		    // The browse dialog starts from the web root text shown on the page; a null result
		    // means nothing was chosen, and the current path is kept.
		    String filePath = EditorUtils.browseWebAppXmls(getWebProject().getProject(), webapp.getText());
			
		    if (filePath != null) {
				config.setText(filePath);
			}

		}
		// The status is refreshed whichever field's button was pressed.
		doStatusUpdate();
	}

	// ///////////// ABSTRACT METHODS

	public boolean isEditor() {
		// returns <code>true</code> if this wizard page is used as editor page
		return false;
	}

	/**
	 * Returns the fixed value "RI"; it does not read the implementation combo.
	 */
	public String getImpl() {
		// returns JSF implementation name
	    // TODO: external lookup to support other implementations
		return "RI"; //$NON-NLS-1$
	}

	protected void initializeAsEditor() {
		// initialize as editor page
	}

	protected void updateEditData() {
	}

	/**
	 * @return true if user selects facelets taglib installation
	 */
	public boolean isFaceletsInstalled() {
	    boolean useFacelets = false;
	    // Both conditions are needed: a box left checked but then disabled by choosing Sun RI
	    // counts as not installed.
	    if (addFacelets.isEnabled() && addFacelets.isSelected()) {
	        useFacelets = true;
	    }
	    return useFacelets;
	}

}
