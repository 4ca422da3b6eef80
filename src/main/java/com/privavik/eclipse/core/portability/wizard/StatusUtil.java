package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Combines validation statuses and shows them in a dialog page's message area.
 */
public final class StatusUtil {

	private StatusUtil() {
	}

	/**
	 * Returns the status with the higher severity; on a tie the first one. A null status counts
	 * as less severe than any other.
	 */
	public static IStatus getMoreSevere(IStatus s1, IStatus s2) {
		if (s1 == null) {
			return s2 == null ? StatusInfo.OK_STATUS : s2;
		}
		if (s2 == null) {
			return s1;
		}
		return s2.getSeverity() > s1.getSeverity() ? s2 : s1;
	}

	/**
	 * Returns the first of the most severe statuses in the array; null entries are skipped. An
	 * empty array gives an OK status.
	 */
	public static IStatus getMostSevere(IStatus[] statuses) {
		IStatus result = null;
		for (int i = 0; i < statuses.length; i++) {
			IStatus status = statuses[i];
			if (status != null && (result == null || status.getSeverity() > result.getSeverity())) {
				result = status;
			}
		}
		return result == null ? StatusInfo.OK_STATUS : result;
	}

	/**
	 * An error goes to the page's error message; a warning or information becomes the page's
	 * message with the matching icon. An OK status, or one without text, clears both so the
	 * page shows its description again.
	 */
	public static void applyToStatusLine(DialogPage page, IStatus status) {
		String message = status.getMessage();
		if (message != null && message.length() == 0) {
			message = null;
		}
		switch (status.getSeverity()) {
		case IStatus.ERROR:
			page.setMessage(null);
			page.setErrorMessage(message);
			break;
		case IStatus.WARNING:
			page.setErrorMessage(null);
			page.setMessage(message, IMessageProvider.WARNING);
			break;
		case IStatus.INFO:
			page.setErrorMessage(null);
			page.setMessage(message, IMessageProvider.INFORMATION);
			break;
		default:
			page.setErrorMessage(null);
			page.setMessage(message, IMessageProvider.NONE);
			break;
		}
	}
}
