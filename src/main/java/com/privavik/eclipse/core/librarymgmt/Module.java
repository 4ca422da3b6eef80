package com.privavik.eclipse.core.librarymgmt;

import com.privavik.eclipse.core.util.ClasspathUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * A library module of a plug-in: a named set of jars, with their tag libraries, kept in a folder
 * below the plug-in's data folder (jars in "lib", tag libraries in "tld"). Its jars are put on a
 * project's build path by the classpath container whose id is getMeLibraryId(); the jar list
 * itself is a preference of the plug-in, which the user may change.
 */
public class Module {

	private final String pluginId;

	private final String name;

	private final String libraryName;

	private final String folder;

	/**
	 * The name that stands for the data folder in the stored path lists.
	 */
	private final String variable;

	private final IPath dataLocation;

	Module(String pluginId, String name, String libraryName, String folder, String variable, IPath dataLocation) {
		this.pluginId = pluginId;
		this.name = name;
		this.libraryName = libraryName;
		this.folder = folder;
		this.variable = variable;
		this.dataLocation = dataLocation;
	}

	/**
	 * The id of the module's classpath container: "melibrary.&lt;plug-in id&gt;.&lt;library
	 * name&gt;".
	 */
	public String getMeLibraryId() {
		return MEClasspathContainerManager.CONTAINER_PREFIX + pluginId + "." + libraryName; //$NON-NLS-1$
	}

	/**
	 * The name shown to the user.
	 */
	String getName() {
		return name;
	}

	/**
	 * The jars and zips found in the module's lib folder, as absolute paths.
	 */
	String[] getDefaultJars() {
		return list("lib", new String[] { ".jar", ".zip" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * The tag library descriptors found in the module's tld folder, as absolute paths.
	 */
	String[] getDefaultTagLibraries() {
		return list("tld", new String[] { ".tld" }); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The stored form of a path list: the data folder replaced by the variable.
	 */
	String toPreferenceString(String[] paths) {
		return ClasspathUtil.createPathString(paths, dataLocation.toString(), variable);
	}

	/**
	 * The jars of the module as the user has set them (by default those of the lib folder), as
	 * absolute paths.
	 */
	String[] getJars() {
		String key = MEClasspathContainerManager.containerId2ClasspathPreferenceKey(getMeLibraryId());
		String value = Platform.getPreferencesService().getString(pluginId, key, null, null);
		if (value == null) {
			return getDefaultJars();
		}
		return ClasspathUtil.parseClasspathString(value, variable, dataLocation.toString(), ';');
	}

	private String[] list(String subFolder, final String[] suffixes) {
		IPath parent = dataLocation.append(folder).append(subFolder);
		String[] names = new File(parent.toOSString()).list(new FilenameFilter() {
			public boolean accept(File dir, String fileName) {
				String lower = fileName.toLowerCase();
				for (int i = 0; i < suffixes.length; i++) {
					if (lower.endsWith(suffixes[i])) {
						return true;
					}
				}
				return false;
			}
		});
		if (names == null) {
			return new String[0];
		}
		Arrays.sort(names);
		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			paths[i] = parent.append(names[i]).toString();
		}
		return paths;
	}
}
