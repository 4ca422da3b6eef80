/*
 * Stand-in for EasyStruts' org.easystruts.eclipse.utils.ProjectEclipseUtils (not served): finds
 * the project the user is working in.
 */
package org.easystruts.eclipse.utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ProjectEclipseUtils {

	private static IProject selectedProject;

	private ProjectEclipseUtils() {
	}

	/**
	 * Remembers a project as the one being worked on; it is used when the workbench has no
	 * selection or editor that names a project.
	 */
	public static void setSelectedProject(IProject project) {
		selectedProject = project;
	}

	/**
	 * Returns the Java project of the current selection in the active window, else of the active
	 * editor's input, else of the project last passed to setSelectedProject. Null when none of
	 * them is an open Java project.
	 */
	public static IJavaProject getSelectedJavaProject() {
		IProject project = null;
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window != null ? window.getActivePage() : null;
			if (page != null) {
				ISelection selection = page.getSelection();
				if (selection instanceof IStructuredSelection && !selection.isEmpty())
					project = getProject(((IStructuredSelection) selection).getFirstElement());
				if (project == null) {
					IEditorPart editor = page.getActiveEditor();
					if (editor != null)
						project = getProject(editor.getEditorInput());
				}
			}
		}
		if (project == null)
			project = selectedProject;
		return toJavaProject(project);
	}

	private static IProject getProject(Object element) {
		if (element instanceof IJavaElement)
			return ((IJavaElement) element).getJavaProject().getProject();
		if (element instanceof IResource)
			return ((IResource) element).getProject();
		if (element instanceof IAdaptable) {
			IAdaptable adaptable = (IAdaptable) element;
			IJavaElement javaElement = (IJavaElement) adaptable.getAdapter(IJavaElement.class);
			if (javaElement != null && javaElement.getJavaProject() != null)
				return javaElement.getJavaProject().getProject();
			IResource resource = (IResource) adaptable.getAdapter(IResource.class);
			if (resource != null)
				return resource.getProject();
		}
		return null;
	}

	private static IJavaProject toJavaProject(IProject project) {
		if (project == null || !project.isOpen())
			return null;
		try {
			if (!project.hasNature(JavaCore.NATURE_ID))
				return null;
		} catch (CoreException e) {
			return null;
		}
		return JavaCore.create(project);
	}
}
