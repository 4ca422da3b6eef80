package com.privavik.eclipse.struts;

import com.privavik.eclipse.core.util.UIUtil;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Helpers for the editors and wizards of web application files.
 */
public final class EditorUtils {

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
		IFile file = UIUtil.pickFile(root, null, new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				if (element instanceof IContainer) {
					return true;
				}
				return element instanceof IFile && isXml((IFile) element);
			}
		});
		if (file == null) {
			return null;
		}
		return file.getFullPath().removeFirstSegments(root.getFullPath().segmentCount()).makeAbsolute().toString();
	}

	private static boolean isXml(IFile file) {
		return "xml".equalsIgnoreCase(file.getFileExtension()); //$NON-NLS-1$
	}
}
