package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.core.runtime.IStatus;

/**
 * A plain, unchangeable status with a severity and a message, used to validate wizard input.
 */
public class StatusInfo implements IStatus {

	public static final IStatus OK_STATUS = new StatusInfo();

	private static final String PLUGIN_ID = "com.privavik.eclipse.core"; //$NON-NLS-1$

	private static final IStatus[] NO_CHILDREN = new IStatus[0];

	private final int severity;

	private final String message;

	/**
	 * An OK status with an empty message.
	 */
	public StatusInfo() {
		this(OK, null);
	}

	public StatusInfo(int severity, String message) {
		this.severity = severity;
		this.message = message == null ? "" : message; //$NON-NLS-1$
	}

	public IStatus[] getChildren() {
		return NO_CHILDREN;
	}

	public int getCode() {
		return 0;
	}

	public Throwable getException() {
		return null;
	}

	public String getMessage() {
		return message;
	}

	public String getPlugin() {
		return PLUGIN_ID;
	}

	public int getSeverity() {
		return severity;
	}

	public boolean isMultiStatus() {
		return false;
	}

	public boolean isOK() {
		return severity == OK;
	}

	public boolean matches(int severityMask) {
		return (severity & severityMask) != 0;
	}

	public String toString() {
		return "StatusInfo[severity=" + severity + ", message=" + message + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
