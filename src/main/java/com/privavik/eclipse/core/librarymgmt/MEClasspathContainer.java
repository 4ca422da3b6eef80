package com.privavik.eclipse.core.librarymgmt;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * The classpath container of a library module: the module's jars, as they were set when the
 * container was made.
 */
public class MEClasspathContainer implements IClasspathContainer {

	private final Module module;

	private final IClasspathEntry[] entries;

	MEClasspathContainer(Module module) {
		this.module = module;
		String[] jars = module.getJars();
		entries = new IClasspathEntry[jars.length];
		for (int i = 0; i < jars.length; i++) {
			entries[i] = JavaCore.newLibraryEntry(new Path(jars[i]), null, null);
		}
	}

	public IClasspathEntry[] getClasspathEntries() {
		return entries.clone();
	}

	public String getDescription() {
		return module.getName();
	}

	public int getKind() {
		return K_APPLICATION;
	}

	public IPath getPath() {
		return new Path(module.getMeLibraryId());
	}

	/**
	 * The build path entry that refers to this container.
	 */
	public IClasspathEntry asIClasspathEntry() {
		return JavaCore.newContainerEntry(getPath());
	}
}
