package com.privavik.eclipse.struts;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Entry point of the Struts support, as far as the JSF tools use it: its log.
 */
public class StrutsPlugin {

	public static final String PLUGIN_ID = "com.privavik.eclipse.struts"; //$NON-NLS-1$

	private static final StrutsPlugin INSTANCE = new StrutsPlugin();

	private StrutsPlugin() {
	}

	public static StrutsPlugin getDefault() {
		return INSTANCE;
	}

	/**
	 * Logs an error under this plug-in's id. This plug-in ships inside another bundle and has no
	 * log of its own, so the entry goes to the platform log.
	 */
	public void log(Exception e) {
		String message = e.getMessage() != null ? e.getMessage() : e.toString();
		Platform.getLog(Platform.getBundle(Platform.PI_RUNTIME)).log(
				new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, message, e));
	}
}
