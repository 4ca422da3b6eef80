package com.privavik.eclipse.jsf.test;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Test helper inside the running platform: waits for the workbench that the harness started, runs code on
 * its UI thread, and closes it at the end.
 */
public class TestPlatform {

	public static void waitForWorkbench() throws InterruptedException {
		long end = System.currentTimeMillis() + 180000;
		while (!PlatformUI.isWorkbenchRunning() || PlatformUI.getWorkbench().getActiveWorkbenchWindow() == null && windows() == 0) {
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("the workbench did not start");
			Thread.sleep(200);
		}
	}

	private static int windows() {
		final int[] count = new int[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				count[0] = PlatformUI.getWorkbench().getWorkbenchWindowCount();
			}
		});
		return count[0];
	}

	/** Runs the code on the UI thread and rethrows what it threw. */
	public static void ui(final Runnable code) {
		final Throwable[] thrown = new Throwable[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					code.run();
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		});
		if (thrown[0] instanceof RuntimeException)
			throw (RuntimeException) thrown[0];
		if (thrown[0] instanceof Error)
			throw (Error) thrown[0];
		if (thrown[0] != null)
			throw new RuntimeException(thrown[0]);
	}

	public static void close() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				PlatformUI.getWorkbench().close();
			}
		});
	}
}
