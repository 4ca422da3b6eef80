package com.privavik.eclipse.struts;

import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.util.UIUtil;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Helpers for the editors and wizards of web application files.
 */
public final class EditorUtils {

	private static final String BROWSE_TITLE = "XML File Selection"; //$NON-NLS-1$

	private static final String BROWSE_MESSAGE = "Choose an XML file of the web application:"; //$NON-NLS-1$

	private static final String BROWSE_NOT_XML = "Select an XML file."; //$NON-NLS-1$

	private EditorUtils() {
	}

	/**
	 * Lets the user choose an XML file below a web application folder of the project.
	 *
	 * @param project the project
	 * @param webAppPath the folder of the web application, relative to the project (for example
	 *            "/WebRoot"); empty or "/" for the project itself
	 * @return the chosen file's path relative to that folder, starting with "/" (for example
	 *         "/WEB-INF/faces-config.xml"), or null if the dialog was cancelled
	 */
	public static String browseWebAppXmls(IProject project, String webAppPath) {
		IContainer root = project;
		if (webAppPath != null && new Path(webAppPath).segmentCount() > 0) {
			IResource member = project.findMember(new Path(webAppPath).makeRelative());
			if (member instanceof IContainer) {
				root = (IContainer) member;
			}
		}
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(UIUtil.getActiveShell(),
				new WorkbenchLabelProvider(), new WorkbenchContentProvider());
		dialog.setTitle(BROWSE_TITLE);
		dialog.setMessage(BROWSE_MESSAGE);
		dialog.setInput(root);
		dialog.setAllowMultiple(false);
		dialog.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof IContainer) {
					return true;
				}
				return element instanceof IFile && isXml((IFile) element);
			}
		});
		dialog.setValidator(new ISelectionStatusValidator() {
			public IStatus validate(Object[] selection) {
				if (selection != null && selection.length == 1 && selection[0] instanceof IFile
						&& isXml((IFile) selection[0])) {
					return StatusInfo.OK_STATUS;
				}
				return new StatusInfo(IStatus.ERROR, BROWSE_NOT_XML);
			}
		});
		if (dialog.open() != Window.OK || !(dialog.getFirstResult() instanceof IFile)) {
			return null;
		}
		IFile file = (IFile) dialog.getFirstResult();
		return file.getFullPath().removeFirstSegments(root.getFullPath().segmentCount()).makeAbsolute().toString();
	}

	private static boolean isXml(IFile file) {
		return "xml".equalsIgnoreCase(file.getFileExtension()); //$NON-NLS-1$
	}
}
