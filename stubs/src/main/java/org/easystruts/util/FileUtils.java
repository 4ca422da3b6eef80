/*
 * Stand-in for EasyStruts' org.easystruts.util.FileUtils (not served): file helpers for
 * projects.
 */
package org.easystruts.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Whether a file exists at a project-relative path, in the workspace or, for a file not yet
	 * refreshed into the workspace, on disk.
	 */
	public static boolean fileExist(IProject project, IPath projectRelativePath) {
		IFile file = project.getFile(projectRelativePath.makeRelative());
		if (file.exists())
			return true;
		IPath location = file.getLocation();
		return location != null && location.toFile().isFile();
	}
}
