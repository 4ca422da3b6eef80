/*
 * One test gives a new web project JSF and then runs the Facelets wizard on it, in a dialog opened
 * without blocking on the display thread. Clearing the suffix combo must show the
 * missing-extension error and disable Finish; after .xhtml is put back, finishing must succeed.
 * The checks after the dialog read the project's nature, its web.xml and faces-config.xml, and its
 * raw classpath.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facelets.NewFaceletsSupportWizard;

/** Add Facelets Capabilities: the wizard of the project action adds Facelets to a JSF project. */
public class AddFaceletsCapabilitiesTest {

	@BeforeClass
	public static void workbench() throws Exception {
		TestPlatform.waitForWorkbench();
	}

	/** An empty suffix is refused; with .xhtml the nature, suffix param, view handler and library are added. */
	@Test
	public void addsFacelets() throws Exception {
		// The second implementation in the combo is chosen, the same index the MyFaces test uses.
		final IProject project = AddJSFCapabilitiesTest.addJSF("facelets", 1);
		// SWT widgets may only be used from the display thread, so the whole dialog session is one
		// Runnable handed to TestPlatform.ui.
		TestPlatform.ui(new Runnable() {
			public void run() {
				NewFaceletsSupportWizard wizard = new NewFaceletsSupportWizard(JSFCore.getProject(project.getName()));
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
				// Without blocking, open returns at once instead of running the event loop until
				// the dialog closes, so the test can work the controls itself.
				dialog.setBlockOnOpen(false);
				dialog.open();
				Combo suffix = (Combo) AddJSFCapabilitiesTest.find(dialog.getShell(), ".xhtml");
				// Combo.setText sends a Modify event, so the page checks the now empty suffix.
				suffix.setText("");
				assertEquals(Messages.NewFaceletsSupportWizardPage_ERROR_MISSING_EXTENSION, wizard.getPages()[0].getErrorMessage());
				assertFalse(wizard.canFinish());
				suffix.setText(".xhtml");
				assertTrue(wizard.performFinish());
				dialog.close();
			}
		});
		assertTrue(project.hasNature("com.privavik.eclipse.jsf.faceletsnature"));
		String webXml = TestProjects.read(project.getFile("WebRoot/WEB-INF/web.xml"));
		// (?s) lets . match line breaks, and \\s* allows any whitespace between the elements.
		assertTrue(webXml, webXml.matches("(?s).*<param-name>javax.faces.DEFAULT_SUFFIX</param-name>\\s*<param-value>.xhtml</param-value>.*"));
		String facesConfig = TestProjects.read(project.getFile("WebRoot/WEB-INF/faces-config.xml"));
		assertTrue(facesConfig, facesConfig.matches("(?s).*<application>\\s*<view-handler>com.sun.facelets.FaceletViewHandler</view-handler>\\s*</application>.*"));
		assertTrue(AddJSFCapabilitiesTest.onBuildPath(project, "melibrary.com.privavik.eclipse.jsf.MYECLIPSE_FACELETS1"));
	}
}
