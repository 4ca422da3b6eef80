package com.privavik.eclipse.core.ui.util;

import org.eclipse.swt.widgets.Display;

/**
 * Runs code on the SWT user-interface thread.
 */
public final class SWTUtil {

	private SWTUtil() {
	}

	/**
	 * The display of the calling thread if it is a user-interface thread, else the default one.
	 */
	public static Display getStandardDisplay() {
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		return display;
	}

	/**
	 * Runs the runnable on the user-interface thread and returns when it is done: directly when
	 * called from that thread, otherwise through Display.syncExec.
	 */
	public static void invokeOnDisplayThread(Runnable runnable) {
		Display display = getStandardDisplay();
		if (display.getThread() == Thread.currentThread()) {
			runnable.run();
		} else {
			display.syncExec(runnable);
		}
	}

	/**
	 * Queues the runnable on the user-interface thread and returns at once.
	 */
	public static void postOnDisplayQueue(Runnable runnable) {
		getStandardDisplay().asyncExec(runnable);
	}
}
