package com.privavik.eclipse.j2eedt.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Entry point of the web project support: finds the web projects of the workspace.
 */
public class J2EECore {

	public static final String PLUGIN_ID = "com.privavik.eclipse.j2eedt.core"; //$NON-NLS-1$

	public static final String WEB_NATURE = PLUGIN_ID + ".webnature"; //$NON-NLS-1$

	private static final J2EECore INSTANCE = new J2EECore();

	private J2EECore() {
	}

	public static J2EECore getDefault() {
		return INSTANCE;
	}

	/**
	 * The open projects of the workspace that have the web nature, as IWebProjects.
	 */
	public List getWebProjectsList() {
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		List result = new ArrayList();
		for (int i = 0; i < projects.length; i++) {
			IWebProject wp = getWebProject(projects[i]);
			if (wp != null) {
				result.add(wp);
			}
		}
		return result;
	}

	/**
	 * The web project of the given name, or null if there is no open web project of that name.
	 */
	public IWebProject getWebProject(String projectName) {
		if (projectName == null) {
			return null;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		if (!root.getFullPath().isValidSegment(projectName)) {
			return null;
		}
		return getWebProject(root.getProject(projectName));
	}

	/**
	 * The project as a web project, or null if it is not an open project with the web nature.
	 */
	public IWebProject getWebProject(IProject project) {
		if (project == null || !project.isOpen()) {
			return null;
		}
		try {
			if (!project.hasNature(WEB_NATURE)) {
				return null;
			}
		} catch (CoreException e) {
			return null;
		}
		return new WebProject(project);
	}

	/**
	 * Logs an error under this plug-in's id. This plug-in ships inside another bundle and has no
	 * log of its own, so the entry goes to the platform log.
	 */
	public void log(String message, Exception e) {
		Platform.getLog(Platform.getBundle(Platform.PI_RUNTIME)).log(
				new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, message != null ? message : String.valueOf(e), e));
	}
}
