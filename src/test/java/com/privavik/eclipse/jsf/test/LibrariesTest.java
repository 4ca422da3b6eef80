/*
 * Checks two things. First, the stored default RI library string is written against the JSF home
 * variable rather than the data location, and it expands to absolute paths of existing files equal
 * to the default library data. Second, both licence-checking base classes skip basicRun and log
 * while a listener collects every status logged.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.junit.Test;

import com.privavik.eclipse.core.ui.action.LicenseValidatingAction;
import com.privavik.eclipse.core.ui.action.LicenseValidatingActionDelegate;
import com.privavik.eclipse.jsf.core.JSFCore;

/**
 * The JSF libraries: the stored jar lists with MYECLIPSE_JSF_HOME, and the licence check in front of the actions.
 */
public class LibrariesTest {

	@Test
	public void storedJarListExpandsToTheDataFolderJars() {
		JSFCore core = JSFCore.getDefault();
		String stored = core.getDefaultRILibraryDataString();
		// The stored form begins with the variable followed by "/1.1/RI/lib/", not with an
		// absolute path.
		assertTrue(stored, stored.startsWith(JSFCore.MYECLIPSE_JSF_HOME_VAR + "/1.1/RI/lib/"));
		assertTrue(stored, stored.indexOf(core.getSystemDataLocation().toString()) < 0);
		String[] jars = core.getExpandedSystemDataStrings(stored);
		assertArrayEquals(core.getDefaultLibraryData(JSFCore.REFIMPL_DATA_ROOT), jars);
		// Exactly two jars are expected, each an absolute path to an existing file.
		assertEquals(2, jars.length);
		for (int i = 0; i < jars.length; i++)
			assertTrue(jars[i], new File(jars[i]).isAbsolute() && new File(jars[i]).isFile());
	}

	@Test
	public void licenceCheckRefusesAndSaysSo() {
		final List logged = new ArrayList();
		ILogListener listener = new ILogListener() {
			public void logging(IStatus status, String plugin) {
				logged.add(status);
			}
		};
		// ran[0] records the action and ran[1] the delegate.
		final boolean[] ran = new boolean[2];
		Platform.addLogListener(listener);
		try {
			new LicenseValidatingAction() {
				public void basicRun() {
					ran[0] = true;
				}
			}.run();
			new LicenseValidatingActionDelegate() {
				public void basicRun() {
					ran[1] = true;
				}

				public void selectionChanged(org.eclipse.jface.action.IAction action, org.eclipse.jface.viewers.ISelection selection) {
				}
			}.run(new Action() {
			});
		} finally {
			Platform.removeLogListener(listener);
		}
		assertFalse(ran[0]);
		assertFalse(ran[1]);
		// Two statuses are expected while the listener is attached, and the first must be a
		// warning.
		assertEquals(2, logged.size());
		assertEquals(IStatus.WARNING, ((IStatus) logged.get(0)).getSeverity());
	}
}
