package com.privavik.eclipse.j2eedt.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Helpers for web projects.
 */
public final class J2EEProjectUtil {

	private J2EEProjectUtil() {
	}

	/**
	 * Adds the natures the project does not have yet, after its existing ones. Nothing is written
	 * when it has them all.
	 *
	 * @param monitor progress monitor, or null
	 */
	public static void addNatures(String[] natureIds, IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		List natures = new ArrayList(Arrays.asList(description.getNatureIds()));
		boolean changed = false;
		for (int i = 0; i < natureIds.length; i++) {
			if (!natures.contains(natureIds[i])) {
				natures.add(natureIds[i]);
				changed = true;
			}
		}
		if (changed) {
			description.setNatureIds((String[]) natures.toArray(new String[natures.size()]));
			project.setDescription(description, monitor);
		}
	}
}
