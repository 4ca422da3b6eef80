package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.wizard.NewCoreWizardPage;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.jdom.JDomJSF;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.jdom.Document;

/**
 * Page of the {@link NewJSFConfigWizard New JSF configuration file wizard}.
 * Allow user to specify location target of the configuration file as well as
 * whether it is to be registered to the <tt>web.xml</tt> file.
 */
public final class NewJSFConfigWizardPage extends NewCoreWizardPage {
	private static final String FILE_EXTENSION = "xml"; //$NON-NLS-1$;

	private SelectionButtonDialogField addToWebXML;

	private StringDialogField fileName;

	private final String initialPath;

	private StringButtonDialogField location;

	/** Utility class that does the actual file creation. */
	private static final class WorkspaceOperation implements IWorkspaceRunnable {
		/**
		 * Whether the new file is also registered in web.xml. The operation is run through
		 * IWorkspace.run, so creating the file and rewriting web.xml are batched into one resource
		 * change.
		 */
		private final boolean addToWebXML;

		private IFile file;

		/** The relative to workspace full name of the file being created. */
		private final IPath fullName;

		public WorkspaceOperation(IPath fullName, boolean addToWebXML) {
			this.fullName = fullName;
			this.addToWebXML = addToWebXML;
		}

		/*
		 * Add the newly created file to the web.xml file.
		 */
		private void addToWebConfig() throws CoreException, Exception,
				IOException, UnsupportedEncodingException {
			// The first segment of the workspace path is the project name.
			IWebProject project = J2EECore.getDefault().getWebProject(fullName.segment(0));
			if (project == null) {
				throw new CoreException(new StatusInfo(IStatus.ERROR,
						fullName.segment(0) + " is not a web project"));
			}
			IFile webxml = project.getDeploymentDescriptorFile();
			Document document = JSFConfigUtil.parseWebXML(webxml);
			if (document == null) {
				throw new CoreException(new StatusInfo(IStatus.ERROR,
						project.getName() + " does not have the web.xml"));
			}
			// The registered path is relative to the web root. With web root WebRoot and
			// /proj/WebRoot/WEB-INF/faces-config.xml, two segments go, giving
			// /WEB-INF/faces-config.xml. web.xml is rewritten only when registration reports a
			// change.
			if (JDomJSF.registerFacesConfig(document, fullName
					.removeFirstSegments(project.getWebRootPath().segmentCount() + 1)
					.makeAbsolute().toString())) {
				// The bytes use the encoding web.xml already declares, so content and declaration
				// agree.
				String encoding = JDomJSF.getXMLEncoding(webxml);
				String content = JDomJSF.printDocument(document,
						3, false, encoding);
				// force=false makes the write fail if web.xml is out of sync with the file system;
				// keepHistory=true keeps the old content in local history.
				webxml.setContents(new ByteArrayInputStream(content
						.getBytes(encoding)), false, true,
						new NullProgressMonitor());
			}
		}

		public IFile getFile() {
			return file;
		}

		/* Perform the actual creation. */
		public void run(IProgressMonitor monitor) throws CoreException {
			IProject project = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(fullName.segment(0));
			try {
				// The project-relative path is passed in OS separator form.
				file = JSFWizardUtil.createFacesConfigFile(project, fullName
						.removeFirstSegments(1).toOSString());
				if (addToWebXML) {
					addToWebConfig();
				}
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR,
						"com.privavik.eclipse.jsf", 0,
						"Failed to create JSF config file", e));
			}

		}
	}

	private static IWebProject isJSFProject(IProject project) {
		IWebProject[] projects = JSFCore.getJSFEnabledWebProjects();
		for (int i = 0; i < projects.length; i++) {
			IWebProject webProject = projects[i];
			if (webProject.getProject().equals(project)) {
				return webProject;
			}
		}
		return null;
	}

	protected NewJSFConfigWizardPage(String initialPath) {
		super("JSF XML Config File");
		this.initialPath = initialPath;
		setTitle(IWizardStrings.PAGE_TITLE_CONFIG_FILE);
	}

	/**
	 * A valid path re-enables the web.xml checkbox and restores the user's last choice. Any non-OK
	 * status clears and disables it, including the warnings for a non-web project or a folder
	 * outside the web root.
	 */
	private IStatus validatePath() {
		IStatus pathStatus = checkPath(location.getText().trim());
		if (pathStatus.isOK()) {
			if (addToWebXML.isEnabled()) {
				previousSelectionState = addToWebXML.isSelected();
			} else {
				addToWebXML.setEnabled(true);
				addToWebXML.setSelection(previousSelectionState);
			}
		} else {
			addToWebXML.setSelection(false);
			addToWebXML.setEnabled(false);
		}
		return pathStatus;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));

		location = JSFPageUtil.createEditorWithBrowseButton(composite,
				IWizardStrings.PROPERTY_DIRECTORY, getAdapter(), getAdapter(),
				convertWidthInCharsToPixels(60));

		fileName = JSFPageUtil.createTextField(composite,
				IWizardStrings.PROPERTY_FILE_NAME, getAdapter());

		DialogField.createEmptySpace(composite);
		addToWebXML = JSFPageUtil.createCheckbox(composite, getAdapter(),
				IWizardStrings.PROPERTY_ADD_TO_WEB_XML);

		setControl(composite);
		if (null != initialPath)
			location.setText(initialPath);

		// Registration is on by default, matching the initial value of previousSelectionState.
		addToWebXML.setSelection(true);

		// The first validation sets the page state; its error text is then cleared so the page
		// opens with the description, not a complaint about empty fields.
		validate();
		setErrorMessage(null);
		setMessage(IWizardStrings.PAGE_DESC_CONFIG_FILE);
	}

	/**
	 * Sync operation to force creation of the new file. If successful the new
	 * file is returned otherwise <code>null</code> is returned.
	 * 
	 * @return the newly created file or <code>null</code> if creation failed
	 */
	public IFile createNewFile() {
		try {
			WorkspaceOperation action = new WorkspaceOperation(getFullName(),
					addToWebXML.isSelected());
			// Runs synchronously; on CoreException the caller gets null and the exception is not
			// shown here.
			ResourcesPlugin.getWorkspace().run(action, null);
			return action.getFile();
		} catch (CoreException e) {
			return null;
		}
	}

	/*
	 * @see
	 * com.privavik.eclipse.core.portability.wizard.IDialogFieldListener#dialogFieldChanged
	 * (com.privavik.eclipse.core.portability.wizard.DialogField)
	 */
	protected void dialogFieldChanged(DialogField field) {
		validate();
	}

	/*
	 * @see
	 * com.privavik.eclipse.core.portability.wizard.IDialogFieldListener#dialogFieldControlPressed
	 * (com.privavik.eclipse.core.portability.wizard.DialogField)
	 */
	protected void dialogFieldControlPressed(DialogField field) {
		if (field == location)
			selectParentLocation();
		validate();
	}

	/*
	 * @see
	 * com.privavik.eclipse.core.portability.wizard.IDialogFieldListener#dialogFieldCustomButtonPressed
	 * (com.privavik.eclipse.core.portability.wizard.DialogField, int)
	 */
	protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
		validate();
	}

	/*
	 * @see
	 * com.privavik.eclipse.core.portability.wizard.IDialogFieldListener#dialogFieldDoubleClicked
	 * (com.privavik.eclipse.core.portability.wizard.DialogField)
	 */
	protected void dialogFieldDoubleClicked(DialogField field) {
		validate();
	}

	/*
	 * @see
	 * com.privavik.eclipse.core.portability.wizard.IDialogFieldListener#dialogFieldListSelectionChanged
	 * (com.privavik.eclipse.core.portability.wizard.DialogField)
	 */
	protected void dialogFieldListSelectionChanged(DialogField field) {
		validate();
	}

	/**
	 * Returns null if either field is empty. Otherwise location plus name, made absolute, with
	 * .xml added unless already present: "faces-config" gives "faces-config.xml", "faces.txt"
	 * gives "faces.txt.xml".
	 */
	private IPath getFullName() {
		// if the file name or location is not specified, keep quiet
		if (Util.isNullOrEmpty(fileName.getText())
				|| Util.isNullOrEmpty(location.getText()))
			return null;

		IPath fullName = new Path(location.getText().trim()).append(
				fileName.getText().trim()).makeAbsolute();

		// add default extension
		String ext = fullName.getFileExtension();
		if (ext == null || !FILE_EXTENSION.equals(ext))
			return fullName.addFileExtension(FILE_EXTENSION);

		return fullName;
	}

	/**
	 * Holds the checkbox choice while it is disabled by an invalid path.
	 */
	private boolean previousSelectionState = true;

	/*
	 * Check the current path: the project and folder must exist. If the
	 * project is not a web project, or the folder is outside its web root, a
	 * warning is displayed.
	 */
	private IStatus checkPath(String text) {
		// Errors: empty path, missing project, missing folder, or a path naming a file. Warnings:
		// not a web project, or a folder outside the web root.
		IPath path = new Path(text);
		// path must be specified
		if (path.segmentCount() == 0)
			return new StatusInfo(IStatus.ERROR,
					IWizardStrings.ERROR_FILE_PATH_MISSING);

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// project
		String name = path.segment(0);
		IProject project = root.getProject(name);
		if (project.exists()) {
			IResource folder = project.findMember(path.removeFirstSegments(1));
			if (folder == null)
				return new StatusInfo(IStatus.ERROR, JSFPageUtil.format(
						IWizardStrings.ERROR_FOLDER_NOT_EXIST, text));
			else if (folder instanceof IFile)
				return new StatusInfo(IStatus.ERROR, JSFPageUtil.format(
						IWizardStrings.ERROR_IS_A_FILE, text));
			else {
				IWebProject jsfProject = J2EECore.getDefault().getWebProject(name);
				if (jsfProject == null)
					return new StatusInfo(IStatus.WARNING, JSFPageUtil.format(
							IWizardStrings.WARNING_NOT_JSF_PROJECT, name));
				else if (!jsfProject.getWebRootPath().isPrefixOf(
						path.removeFirstSegments(1)))
					return new StatusInfo(IStatus.WARNING, JSFPageUtil.format(
							IWizardStrings.ERROR_NOT_DEPLOYABLE, text));

				// OK
				return OK_STATUS;
			}
		} else {
			// an error - project does not exist
			return new StatusInfo(IStatus.ERROR, JSFPageUtil.format(
					IWizardStrings.ERROR_PROJECT_NOT_EXIST, name));
		}
	}

	/*
	 * Lets the user browse the workspace for the target folder.
	 */
	private void selectParentLocation() {
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(), new WorkbenchLabelProvider(),
				new WorkbenchContentProvider());

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		dialog.setInput(root);
		dialog.addFilter(new ViewerFilter() {
			/*
			 * @see ViewerFilter#select(Viewer, Object, Object)
			 */
			public boolean select(Viewer viewer, Object parent, Object element) {
				// Only containers are listed, which keeps the IContainer cast on the result valid.
				return (element instanceof IContainer);
			}
		});

		dialog.setTitle(IWizardStrings.TITLE_SELECT_PATH);
		dialog.setAllowMultiple(false);
		dialog.setDoubleClickSelects(true);

		// see if the location is set
		if (!Util.isNullOrEmpty(location.getText())) {
			IPath path = new Path(location.getText());
			if (path.segmentCount() > 0) {
				IProject project = root.getProject(path.segment(0));
				if (project != null && project.exists()) {
					IResource resource = project.findMember(path
							.removeFirstSegments(1));
					if (resource != null && resource.exists())
						dialog.setInitialSelection(resource);
				}
			}
		}

		// process selection; OK with nothing selected leaves the location as it is
		if (dialog.open() == IDialogConstants.OK_ID && dialog.getFirstResult() != null) {
			IContainer container = (IContainer) dialog.getFirstResult();
			location.setText(container.getFullPath().toString());
		}
	}

	/** Validates the page. */
	private void validate() {
		updateStatus(validatePage());
	}

	/*
	 * Check the validity of the file name.
	 */
	private IStatus validateFileName() {
		IStatus status = JSFPageUtil.testRequiredField(fileName,
				IWizardStrings.FIELD_FILE_NAME);

		if (status.getSeverity() == IStatus.ERROR)
			// the field is empty
			return status;

		// The name must be one valid segment, so separators are rejected rather than creating
		// subfolders.
		if (!(new Path("")).isValidSegment(fileName.getText()))
			return new StatusInfo(IStatus.ERROR,
					IWizardStrings.ERROR_INVALID_FILE);

		IPath fullName = getFullName();
		if (fullName != null) {
			// The existence check uses the name with .xml added, so "faces-config" clashes with an
			// existing faces-config.xml.
			IResource resource = ResourcesPlugin.getWorkspace().getRoot()
					.findMember(fullName);
			if (resource != null && resource.exists())
				return new StatusInfo(IStatus.ERROR,
						IWizardStrings.ERROR_FILE_EXISTS);
		}

		return OK_STATUS;
	}

	private IStatus validatePage() {
		// Both checks always run, so the checkbox state is updated even when the file name is
		// already in error; the more severe status wins.
		return StatusUtil
				.getMoreSevere(validateFileName(), validatePath());
	}
}
