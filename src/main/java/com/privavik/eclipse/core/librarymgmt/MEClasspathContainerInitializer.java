package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Binds the classpath containers "melibrary.&lt;plug-in id&gt;.&lt;library name&gt;" to the jars
 * of the library module with that id. A container id that names no module is left unbound.
 */
public class MEClasspathContainerInitializer extends ClasspathContainerInitializer {

	public void initialize(IPath containerPath, IJavaProject project) throws CoreException {
		MEClasspathContainer container = MEClasspathContainerManager.findMEContainerById(containerPath.segment(0));
		if (container != null) {
			JavaCore.setClasspathContainer(containerPath, new IJavaProject[] { project },
					new IClasspathContainer[] { container }, null);
		}
	}
}
