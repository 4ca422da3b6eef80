package com.privavik.eclipse.core;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Base of the plug-ins of this product: an old-style UI plug-in built from its descriptor, with a
 * resource bundle, logging helpers and the location of the plug-in and its data folder on disk.
 */
public abstract class PrivavikPlugin extends AbstractUIPlugin {

	/**
	 * Name of the folder, below the plug-in's install folder, that holds its libraries and other
	 * data files.
	 */
	private static final String DATA_FOLDER = "data"; //$NON-NLS-1$

	/**
	 * The plug-in constructed last; the licence check reports through its log.
	 */
	static PrivavikPlugin current;

	private ResourceBundle resourceBundle;

	public PrivavikPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		current = this;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	/**
	 * The folder the plug-in is installed in, as a file-system path. A plug-in inside a jar is
	 * extracted first by FileLocator. If it cannot be located the failure is logged and the empty
	 * path is returned.
	 */
	public IPath getPluginOSPath() {
		try {
			URL fileURL = FileLocator.toFileURL(getBundle().getEntry("/")); //$NON-NLS-1$
			return new Path(new File(fileURL.getPath()).getAbsolutePath());
		} catch (IOException e) {
			log("Cannot locate the install folder of " + getBundle().getSymbolicName(), e); //$NON-NLS-1$
			return Path.EMPTY;
		}
	}

	/**
	 * The plug-in's data folder on disk: the "data" folder in its install folder.
	 */
	public IPath getDataFolderLocation() {
		return getPluginOSPath().append(DATA_FOLDER);
	}

	public void log(Exception e) {
		log(e.getMessage() != null ? e.getMessage() : e.toString(), e, IStatus.ERROR);
	}

	public void log(String message) {
		log(message, null, IStatus.ERROR);
	}

	public void log(String message, Exception e) {
		log(message, e, IStatus.ERROR);
	}

	/**
	 * Writes an entry to this plug-in's log.
	 *
	 * @param severity one of the IStatus severities
	 */
	public void log(String message, Exception e, int severity) {
		if (message == null) {
			message = (e != null) ? e.toString() : ""; //$NON-NLS-1$
		}
		getLog().log(new Status(severity, getBundle().getSymbolicName(), IStatus.OK, message, e));
	}
}
