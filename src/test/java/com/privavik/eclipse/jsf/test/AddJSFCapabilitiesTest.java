/*
 * The tests drive NewJSFSupportWizard on fresh web projects through addJSF. On the display thread
 * the dialog opens without blocking, the implementation combo is set by index and the TLD radio
 * button is chosen, each followed by a Selection event; an optional runnable is queued to answer a
 * dialog, and performFinish is called directly. Each test then reads the results from the project:
 * its natures and build spec, files under WebRoot/WEB-INF, the text of web.xml, and its raw
 * classpath. find and onBuildPath are also used by the Facelets test.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.wizards.NewJSFSupportWizard;

/** Add JSF Capabilities: the wizard of the project action turns a web project into a JSF project. */
public class AddJSFCapabilitiesTest {

	@BeforeClass
	public static void workbench() throws Exception {
		TestPlatform.waitForWorkbench();
	}

	/** Reference implementation with the TLDs copied: nature and builder, faces-config, web.xml, library. */
	@Test
	public void addsJSFWithTheReferenceImplementation() throws Exception {
		// With index 0 the wizard is expected to install the reference implementation.
		IProject project = addJSF("jsfri", 0);
		assertTrue(project.hasNature("com.privavik.eclipse.jsf.jsfnature"));
		ICommand[] builders = project.getDescription().getBuildSpec();
		// The validator builder must be the last entry of the build spec.
		assertEquals("com.privavik.eclipse.jsf.configValidator", builders[builders.length - 1].getBuilderName());
		assertTrue(project.getFile("WebRoot/WEB-INF/faces-config.xml").exists());
		assertTrue(project.getFile("WebRoot/WEB-INF/html_basic.tld").exists());
		String webXml = TestProjects.read(project.getFile("WebRoot/WEB-INF/web.xml"));
		assertTrue(webXml, webXml.matches("(?s).*<servlet-name>Faces Servlet</servlet-name>\\s*<servlet-class>javax.faces.webapp.FacesServlet</servlet-class>.*"));
		assertTrue(webXml, webXml.matches("(?s).*<servlet-name>Faces Servlet</servlet-name>\\s*<url-pattern>\\*.faces</url-pattern>.*"));
		assertTrue(webXml, webXml.matches("(?s).*<param-name>javax.faces.CONFIG_FILES</param-name>\\s*<param-value>/WEB-INF/faces-config.xml</param-value>.*"));
		assertFalse(webXml, webXml.contains("MyFaces"));
		assertTrue(onBuildPath(project, "melibrary.com.privavik.eclipse.jsf.JSF11_RI"));
	}

	/**
	 * MyFaces adds its listener and filter to web.xml, puts its library on the build path and, as set, copies its jars;
	 * a filter and mapping the web.xml already declares are kept, not added again.
	 */
	@Test
	public void addsJSFWithMyFaces() throws Exception {
		// The copy setting is turned on before the wizard runs and put back to its default in
		// finally, so later tests see the default even when the wizard fails.
		JSFCore.getDefault().getPreferenceStore().setValue("me.copyJSFLib", true);
		IProject project;
		try {
			project = addJSF("jsfmyfaces", 1);
		} finally {
			JSFCore.getDefault().getPreferenceStore().setToDefault("me.copyJSFLib");
		}
		assertTrue(project.getFile("WebRoot/WEB-INF/lib/myfaces-impl.jar").exists());
		String webXml = TestProjects.read(project.getFile("WebRoot/WEB-INF/web.xml"));
		assertTrue(webXml, webXml.contains("<listener-class>org.apache.myfaces.webapp.StartupServletContextListener</listener-class>"));
		assertTrue(webXml, webXml.matches("(?s).*<filter-name>MyFacesExtensionsFilter</filter-name>\\s*<url-pattern>\\*.faces</url-pattern>.*"));
		assertTrue(onBuildPath(project, "melibrary.com.privavik.eclipse.jsf.MYFACES11"));
		assertFalse(onBuildPath(project, "melibrary.com.privavik.eclipse.jsf.JSF11_RI"));

		// A second project whose web.xml already has the MyFaces ExtensionsFilter, under the name
		// extensions and mapped to *.faces.
		project = TestProjects.webProject("jsfmyfacesfilter");
		// setContents with force true and no local history; the monitor may be null.
		project.getFile("WebRoot/WEB-INF/web.xml").setContents(new ByteArrayInputStream(TestProjects.WEB_XML.replace("</web-app>",
				"<filter><filter-name>extensions</filter-name><filter-class>org.apache.myfaces.component.html.util.ExtensionsFilter</filter-class></filter>\n"
						+ "<filter-mapping><filter-name>extensions</filter-name><url-pattern>*.faces</url-pattern></filter-mapping>\n</web-app>").getBytes()), true, false, null);
		webXml = TestProjects.read(addJSF(project, 1, null).getFile("WebRoot/WEB-INF/web.xml"));
		// The first and last index match only when the tag occurs at most once, so no second
		// filter or mapping was added.
		assertEquals(webXml, webXml.indexOf("<filter>"), webXml.lastIndexOf("<filter>"));
		assertEquals(webXml, webXml.indexOf("<filter-mapping>"), webXml.lastIndexOf("<filter-mapping>"));
	}

	/** A web.xml that cannot be parsed is left as it was, and the wizard tells of the failure. */
	@Test
	public void keepsAWebXmlItCannotParse() throws Exception {
		IProject project = TestProjects.webProject("jsfbadwebxml");
		IFile webXml = project.getFile("WebRoot/WEB-INF/web.xml");
		// The servlet element is never closed, so the file is not well-formed XML.
		String broken = TestProjects.WEB_XML.replace("</web-app>", "<servlet><servlet-name>Shop</servlet-name>\n</web-app>");
		webXml.setContents(new ByteArrayInputStream(broken.getBytes("UTF-8")), true, false, null);
		final String[] told = new String[1];
		// The answer runs while the wizard's error dialog spins the event loop. JFace sets a
		// window as its shell's data, so a MessageDialog's shell is recognised, its title is kept
		// and the shell is closed, letting performFinish go on.
		addJSF(project, 0, new Runnable() {
			public void run() {
				Shell shell = Display.getCurrent().getActiveShell();
				if (shell != null && shell.getData() instanceof MessageDialog) {
					told[0] = shell.getText();
					shell.close();
				}
			}
		});
		assertEquals(Messages.NewJSFSupportWizard_title_error_dialog, told[0]);
		// The file must still hold exactly the broken text written above.
		assertEquals(broken, TestProjects.read(webXml));
	}

	static IProject addJSF(String name, final int impl) throws Exception {
		return addJSF(TestProjects.webProject(name), impl, null);
	}

	/** Runs the wizard to its end; a dialog the wizard opens on the way gets the answer. */
	static IProject addJSF(final IProject project, final int impl, final Runnable answer) {
		TestPlatform.ui(new Runnable() {
			public void run() {
				NewJSFSupportWizard wizard = new NewJSFSupportWizard(J2EECore.getDefault().getWebProject(project.getName()));
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
				dialog.setBlockOnOpen(false);
				dialog.open();
				// The combo is found by its MyFaces item, whichever item is selected.
				Combo implementations = (Combo) find(dialog.getShell(), Messages.NewJSFSupportMainWizardPage_text_myfaces11);
				implementations.select(impl);
				// select and setSelection send no events by themselves, so a Selection event is
				// sent for the page to react.
				implementations.notifyListeners(SWT.Selection, new Event());
				Button copyTlds = (Button) find(dialog.getShell(), Messages.NewJSFSupportMainWizardPage_radio_install_tlds);
				copyTlds.setSelection(true);
				copyTlds.notifyListeners(SWT.Selection, new Event());
				// Queued before performFinish, the answer can only run once the UI thread reads
				// events again, such as inside a modal dialog the wizard opens.
				if (answer != null)
					Display.getCurrent().asyncExec(answer);
				assertTrue(wizard.performFinish());
				dialog.close();
			}
		});
		return project;
	}

	/** The button with the text, or the combo offering it. */
	static Control find(Composite parent, String text) {
		// The search is depth first in child order. The first Button with exactly this text, or
		// the first Combo with it among its items, wins; null means none was found.
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Button && text.equals(((Button) children[i]).getText())
					|| children[i] instanceof Combo && Arrays.asList(((Combo) children[i]).getItems()).contains(text))
				return children[i];
			if (children[i] instanceof Composite) {
				Control found = find((Composite) children[i], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static boolean onBuildPath(IProject project, String container) throws Exception {
		IClasspathEntry[] entries = JavaCore.create(project).getRawClasspath();
		// The raw entry's path must equal the container id exactly, for example
		// melibrary.com.privavik.eclipse.jsf.JSF11_RI.
		for (int i = 0; i < entries.length; i++)
			if (entries[i].getPath().toString().equals(container))
				return true;
		return false;
	}
}
