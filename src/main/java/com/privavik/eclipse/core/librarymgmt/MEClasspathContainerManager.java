package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Makes the classpath containers of library modules. A container id has the form
 * "melibrary.&lt;plug-in id&gt;.&lt;library name&gt;"; the module's jar list is kept in the
 * plug-in's preferences under "&lt;container id&gt;.classpath".
 */
public final class MEClasspathContainerManager {

	static final String CONTAINER_PREFIX = "melibrary."; //$NON-NLS-1$

	private static final String CLASSPATH_KEY_SUFFIX = ".classpath"; //$NON-NLS-1$

	/**
	 * Name of a project that is never created; its handle stands for "no real project" where the
	 * Java model asks for one.
	 */
	private static final String PLACEHOLDER_PROJECT = ".melibrary"; //$NON-NLS-1$

	private MEClasspathContainerManager() {
	}

	/**
	 * The preference key of the jar list of the container with the given id.
	 */
	public static String containerId2ClasspathPreferenceKey(String containerId) {
		return containerId + CLASSPATH_KEY_SUFFIX;
	}

	/**
	 * A container for the module with the given container id, or null if no module has that id.
	 */
	public static MEClasspathContainer findMEContainerById(String containerId) {
		Module module = ModuleManager.findModule(containerId);
		return module != null ? new MEClasspathContainer(module) : null;
	}

	/**
	 * A new container for the module with the given container id.
	 *
	 * @throws IllegalArgumentException if no module has that id
	 */
	public static MEClasspathContainer newMEClasspathContainer(String containerId) {
		MEClasspathContainer container = findMEContainerById(containerId);
		if (container == null) {
			throw new IllegalArgumentException("No library module has the id " + containerId); //$NON-NLS-1$
		}
		return container;
	}

	/**
	 * The handle of a Java project that does not exist, for Java model calls that need a project
	 * but concern none in particular.
	 */
	public static IJavaProject getPlaceholderProject() {
		return JavaCore.create(ResourcesPlugin.getWorkspace().getRoot().getProject(PLACEHOLDER_PROJECT));
	}
}
