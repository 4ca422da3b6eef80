/*
 * Drives the New JSF config wizard on the UI thread against a project made by
 * AddJSFCapabilitiesTest.addJSF. It opens the dialog without blocking and finds its text fields by
 * their order in the widget tree. It checks that an emptied folder is refused, runs the Browse
 * dialog through a queued runnable and then finishes. The opened editor and its file are copied
 * out so that the checks on disk, in web.xml and on the editor run after the UI block returns.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.Test;

import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.test.wizards.WizardFixture;
import com.privavik.eclipse.jsf.wizards.IWizardStrings;
import com.privavik.eclipse.jsf.wizards.NewJSFConfigWizard;

/** File > New > JSF > JSF Config File: a second faces-config in a JSF project. */
public class NewJSFConfigTest {

	/**
	 * TestPlatform.waitForWorkbench polls every 200 ms for up to 180 seconds, so a slow start
	 * fails here with an IllegalStateException rather than inside a test.
	 */
	@BeforeClass
	public static void workbench() throws Exception {
		TestPlatform.waitForWorkbench();
	}

	/** An empty folder is refused; the file and its layout are made, registered in web.xml and opened. */
	@Test
	public void createsRegistersAndOpensConfigFile() throws Exception {
		final IProject project = AddJSFCapabilitiesTest.addJSF("newconfig", 0);
		// Two slots written inside the UI runnable and read after it: the editor that finishing
		// opened and the file it adapts to.
		final Object[] opened = new Object[2];
		TestPlatform.ui(new Runnable() {
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
				NewJSFConfigWizard wizard = new NewJSFConfigWizard();
				wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
				WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
				// With blocking off, open returns at once, so the test can drive the dialog's
				// widgets on this same thread.
				dialog.setBlockOnOpen(false);
				dialog.open();
				List texts = new ArrayList();
				collectTexts(dialog.getShell(), texts);
				// Index 0 is the folder field and index 1 the file name field; a layout that
				// reorders them breaks these casts and the expected values.
				Text folder = (Text) texts.get(0);
				assertEquals("/newconfig/WebRoot/WEB-INF", folder.getText());
				((Text) texts.get(1)).setText("faces-second");
				folder.setText("");
				assertEquals(IWizardStrings.ERROR_FILE_PATH_MISSING, wizard.getPages()[0].getErrorMessage());
				assertFalse(wizard.canFinish());
				// Browse..., then OK with no folder selected: the folder stays empty
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						Object browse = Display.getCurrent().getActiveShell().getData();
						((Viewer) WizardFixture.call(browse, "getTreeViewer", new Class[0], new Object[0])).setSelection(StructuredSelection.EMPTY);
						WizardFixture.press(browse, "okPressed");
					}
				});
				AddJSFCapabilitiesTest.find(dialog.getShell(), IWizardStrings.BUTTON_BROWSE).notifyListeners(SWT.Selection, new Event());
				// OK with an empty tree selection leaves the folder text as it was, the empty
				// string set above.
				assertEquals("", folder.getText());
				folder.setText("/newconfig/WebRoot/WEB-INF");
				assertTrue(wizard.performFinish());
				dialog.close();
				IEditorPart editor = window.getActivePage().getActiveEditor();
				opened[0] = editor;
				opened[1] = editor.getEditorInput().getAdapter(IFile.class);
				window.getActivePage().closeAllEditors(false);
			}
		});
		assertTrue(project.getFile("WebRoot/WEB-INF/faces-second.xml").exists());
		assertTrue(project.getFile("WebRoot/WEB-INF/.faces-second.mex").exists());
		String webXml = TestProjects.read(project.getFile("WebRoot/WEB-INF/web.xml"));
		// The existing config comes first and the new one after it, comma separated; the failure
		// message shows the whole web.xml.
		assertTrue(webXml, webXml.contains("<param-value>/WEB-INF/faces-config.xml,/WEB-INF/faces-second.xml</param-value>"));
		assertTrue(opened[0] instanceof JSFConfigEditor);
		assertEquals(project.getFile("WebRoot/WEB-INF/faces-second.xml"), opened[1]);
	}

	/**
	 * Depth-first walk that appends each Text in child order and recurses into Composites; the
	 * indexes used above depend on this order.
	 */
	private static void collectTexts(Composite parent, List texts) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Text)
				texts.add(children[i]);
			else if (children[i] instanceof Composite)
				collectTexts((Composite) children[i], texts);
		}
	}
}
