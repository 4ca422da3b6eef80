/*
 * Opens managed-bean, managed-property and application elements through
 * OutlineUtil.openWizardAsEditor and drives the modal wizard that comes up. Each driver is queued
 * with asyncExec just before its open call, so it runs inside the wizard dialog's event loop while
 * the open call is still waiting. The tests then check the rewritten XML, that an edit is a single
 * undoable change, and that content the wizard was not given survives.
 */
package com.privavik.eclipse.jsf.test.wizards;

import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.page;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.press;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.sse.model.OutlineUtil;
import com.privavik.eclipse.jsf.test.TestPlatform;

/**
 * Editing a managed bean as a double-click in the outline does (OutlineUtil's edit path): the wizard opens
 * with the bean's values, refuses an invalid name, and Finish replaces the element in one change that the editor's Undo takes back.
 */
public class EditFromOutlineTest {

	@After
	public void closeEditors() {
		WizardFixture.closeEditors();
	}

	@Test
	public void editReplacesTheBean() throws Exception {
		// The bean is inserted right after the opening faces-config tag, with request scope, so
		// the edit below starts from known content.
		final JSFConfigEditor editor = WizardFixture.openConfigEditor("edit", WizardFixture.FACES_CONFIG.replace("<faces-config>\n",
				"<faces-config>\n\t<managed-bean>\n\t\t<managed-bean-name>clock</managed-bean-name>\n\t\t<managed-bean-class>java.util.Date</managed-bean-class>\n"
						+ "\t\t<managed-bean-scope>request</managed-bean-scope>\n\t</managed-bean>\n"));
		final IDOMModel model = (IDOMModel) editor.getAdapter(IDOMModel.class);
		// The exact text before editing, compared again after one Undo.
		final String before = model.getStructuredDocument().get();
		TestPlatform.ui(new Runnable() {
			public void run() {
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						WizardDialog dialog = (WizardDialog) WizardFixture.dialog("NewManagedBeanWizard");
						Object page = page("NewManagedBeanWizard");
						// The page starts filled from the element being edited.
						assertEquals("java.util.Date", WizardFixture.call(WizardFixture.field(page, "beanClass"), "getText", new Class[0], new Object[0]));
						// A name containing a space must keep Finish disabled.
						setText(page, "beanName", "not valid");
						assertFalse(WizardFixture.canFinish(dialog));
						setText(page, "beanName", "now");
						((com.privavik.eclipse.core.portability.wizard.ComboDialogField) WizardFixture.field(page, "beanScope")).selectItem(1);
						assertTrue(WizardFixture.canFinish(dialog));
						press(dialog, "finishPressed");
					}
				});
				OutlineUtil.openWizardAsEditor((ElementImpl) model.getDocument().getElementsByTagName("managed-bean").item(0));
			}
		});
		String xml = model.getStructuredDocument().get().replaceAll("\\s+", "");
		// The faces-config holds only this one bean, so the old clock element was replaced rather
		// than kept beside the new one.
		assertTrue(xml, xml.contains("<faces-config><managed-bean><managed-bean-name>now</managed-bean-name><managed-bean-class>java.util.Date</managed-bean-class>"
				+ "<managed-bean-scope>session</managed-bean-scope></managed-bean></faces-config>"));
		TestPlatform.ui(new Runnable() {
			public void run() {
				// A single Undo must restore the text from before the edit, so the replacement was
				// recorded as one change.
				editor.getUnifiedUndoManager().getUndoAction().run();
			}
		});
		assertEquals(before, model.getStructuredDocument().get());
	}

	@Test
	public void editChecksThePropertyClassAndKeepsTheRenderKit() throws Exception {
		// Starts with an application carrying a default render kit and a bean with one managed
		// property, so both wizards below open on existing content.
		JSFConfigEditor editor = WizardFixture.openConfigEditor("edit2", WizardFixture.FACES_CONFIG.replace("<faces-config>\n",
				"<faces-config><application><default-render-kit-id>SHOP_HTML</default-render-kit-id></application><managed-bean><managed-bean-name>clock</managed-bean-name>"
						+ "<managed-bean-class>java.util.Date</managed-bean-class><managed-bean-scope>none</managed-bean-scope><managed-property><property-name>time</property-name><value>1</value></managed-property></managed-bean>"));
		final IDOMModel model = (IDOMModel) editor.getAdapter(IDOMModel.class);
		// Carries the Finish state out of the queued runnable so it is asserted after the UI work
		// has ended.
		final boolean[] canFinish = new boolean[1];
		TestPlatform.ui(new Runnable() {
			public void run() {
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						WizardDialog dialog = (WizardDialog) WizardFixture.dialog("EditManagedPropertyWizard");
						// A property class that does not exist must leave Finish disabled; the
						// dialog is then closed so nothing changes.
						setText(dialog.getCurrentPage(), "propertyClass", "no.such.Klass");
						canFinish[0] = WizardFixture.canFinish(dialog);
						dialog.close();
					}
				});
				OutlineUtil.openWizardAsEditor((ElementImpl) model.getDocument().getElementsByTagName("managed-property").item(0));
				// Queued only after the first wizard has closed, so it drives the application
				// wizard opened next.
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						WizardDialog dialog = (WizardDialog) WizardFixture.dialog("NewApplicationWizard");
						setText(dialog.getCurrentPage(), "messageBundle", "shop.Messages");
						press(dialog, "finishPressed");
					}
				});
				OutlineUtil.openWizardAsEditor((ElementImpl) model.getDocument().getElementsByTagName("application").item(0));
			}
		});
		assertFalse(canFinish[0]);
		String xml = model.getStructuredDocument().get();
		// Setting the message bundle must not drop the default-render-kit-id already present in
		// the application element.
		assertTrue(xml, xml.contains("shop.Messages") && xml.contains("<default-render-kit-id>SHOP_HTML</default-render-kit-id>"));
	}
}
