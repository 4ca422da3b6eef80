/*
 * Opens the managed bean wizard non-blocking in a real dialog and hands its main page the config
 * model and Java project that the editor would supply. The test then types into the fields found
 * by their label text. The page's error message and the Finish button are checked after an invalid
 * class name and again after a class of the project.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.Test;

import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;
import com.privavik.eclipse.jsf.wizards.IWizardStrings;
import com.privavik.eclipse.jsf.wizards.NewManagedBeanWizard;
import com.privavik.eclipse.jsf.wizards.WizardPageWithCodegenSupport;

/**
 * The managed bean wizard in a real shell, given the faces-config and project as when opened from the config
 * editor: a class name that names no class is the page's error and Finish is disabled; a class of the project
 * clears both.
 */
public class ManagedBeanWizardTest {

	@Test
	public void classFieldErrorBlocksFinish() throws Exception {
		final IProject project = TestProjects.webProject("BeanWeb");
		project.getFolder("src/com").create(true, true, null);
		project.getFolder("src/com/example").create(true, true, null);
		project.getFile("src/com/example/User.java").create(new ByteArrayInputStream("package com.example;\npublic class User {\n}\n".getBytes()), true, null);

		// A config built from the shared fixture text in an unmanaged model.
		final IDOMModel model = FacesModelTest.model(FacesModelTest.CONFIG);
		TestPlatform.ui(new Runnable() {
			public void run() {
				NewManagedBeanWizard wizard = new NewManagedBeanWizard();
				WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), wizard);
				// Non-blocking, so open returns and the test can drive the dialog's widgets.
				dialog.setBlockOnOpen(false);
				dialog.open();
				try {
					// the config of the faces-config editor the wizard is opened from (OpenWizardAction)
					((WizardPageWithCodegenSupport) wizard.getMainPage()).initJSFConfig(new OpenedJSFConfig("", model), JavaCore.create(project));
					Composite page = (Composite) wizard.getMainPage().getControl();
					((Text) after(page, IWizardStrings.PROPERTY_NAME)).setText("user");
					Text beanClass = (Text) after(page, IWizardStrings.PROPERTY_CLASS);
					Button finish = finishButton(dialog.getShell());

					// A segment that starts with a digit names no class, and the page reports it
					// with this exact message.
					beanClass.setText("com.example.9User");
					assertEquals("Class com.example.9User does not exist.", wizard.getMainPage().getErrorMessage());
					assertFalse(finish.isEnabled());

					beanClass.setText("com.example.User");
					assertNull(wizard.getMainPage().getErrorMessage());
					assertTrue(finish.isEnabled());
				} finally {
					// Closed even when an assertion fails.
					dialog.close();
				}
			}
		});
		project.delete(true, true, null);
	}

	/** The control that follows the label with the given text. */
	static Control after(Composite parent, String label) {
		Control[] children = parent.getChildren();
		for (int i = 0; i + 1 < children.length; i++)
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText()))
				return children[i + 1];
		for (int i = 0; i < children.length; i++)
			if (children[i] instanceof Composite) {
				Control found = after((Composite) children[i], label);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The first button whose text contains "Finish", searched depth first, so text with a mnemonic
	 * such as "&Finish" also matches. Returns null if no such button exists.
	 */
	private static Button finishButton(Composite parent) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Button && ((Button) children[i]).getText().indexOf("Finish") >= 0)
				return (Button) children[i];
			if (children[i] instanceof Composite) {
				Button found = finishButton((Composite) children[i]);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
