/*
 * Creates a managed bean through the editor's New action, adding a list property and a map
 * property through the nested managed property wizard, each with one entry typed into that kind's
 * entry dialog. The test then checks the managed-bean element in the model and the fields and
 * accessors of the generated class. The property helper returns a runnable for pressListButton
 * that queues one more runnable for the entry dialog.
 */
package com.privavik.eclipse.jsf.test.wizards;

import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.check;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.dialog;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.field;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.page;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.press;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.pressListButton;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.setText;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.test.TestProjects;

/**
 * The managed bean wizard from the editor's New menu with a list and a map property made in the managed
 * property wizard (entries through their entry dialogs), the bean class generated with fields, getters and
 * setters for them.
 */
public class ManagedBeanWizardTest {

	@After
	public void closeEditors() {
		WizardFixture.closeEditors();
	}

	@Test
	public void beanWithListAndMapPropertiesAndGeneratedClass() throws Exception {
		IDOMModel model = (IDOMModel) WizardFixture.openConfigEditor("bean", WizardFixture.FACES_CONFIG).getAdapter(IDOMModel.class);
		WizardFixture.runNewAction(model, JSFTagsUtil.MANAGEDBEAN_TAG_TYPE, new WizardFixture.InDialog() {
			public void run(WizardDialog dialog, Object page) {
				setText(page, "beanName", "cart");
				setText(page, "beanClass", "com.example.Cart");
				check(page, "generateSource");
				check(page, "generateGettersSetters");
				// Kind 2 gives the list-entries form and kind 1 the map-entries form, as the
				// expected XML below shows.
				pressListButton(field(page, "propertyList"), 0, property("items", "java.util.List", 2, "ListEntryDialog", new String[] { "value", "apple" }));
				pressListButton(field(page, "propertyList"), 0, property("prices", "java.util.Map", 1, "MapEntryDialog", new String[] { "key", "apple", "value", "3" }));
				// Next leads to the class generation page before Finish.
				press(dialog, "nextPressed");
				press(dialog, "finishPressed");
			}
		});
		String xml = model.getStructuredDocument().get().replaceAll("\\s+", "");
		// The test never sets a scope, so request here is the wizard's default.
		assertTrue(xml, xml.contains("<managed-bean><managed-bean-name>cart</managed-bean-name><managed-bean-class>com.example.Cart</managed-bean-class>"
				+ "<managed-bean-scope>request</managed-bean-scope>"
				+ "<managed-property><property-name>items</property-name><property-class>java.util.List</property-class><list-entries><value>apple</value></list-entries></managed-property>"
				+ "<managed-property><property-name>prices</property-name><property-class>java.util.Map</property-class><map-entries><map-entry><key>apple</key><value>3</value></map-entry></map-entries></managed-property>"
				+ "</managed-bean>"));
		String source = TestProjects.read(WizardFixture.project("bean").getFile("src/com/example/Cart.java"));
		// Either form of the class header is accepted.
		assertTrue(source, source.contains("public final class Cart {") || source.contains("public final class Cart extends Object"));
		// The generated field and accessor types are raw List and Map, without type parameters.
		assertTrue(source, source.contains("private List items;"));
		assertTrue(source, source.contains("public Map getPrices()"));
		assertTrue(source, source.contains("public void setItems(List items)"));
	}

	/** Fills the managed property wizard: name, class and kind, then one entry through the kind's entry dialog. */
	static Runnable property(final String name, final String type, final int kind, final String entryDialog, final String[] entry) {
		return new Runnable() {
			public void run() {
				// Runs inside the managed property wizard's event loop, queued there by
				// pressListButton.
				WizardDialog wizard = (WizardDialog) dialog("NewManagedPropertiesWizard");
				Object page = page("NewManagedPropertiesWizard");
				setText(page, "propertyName", name);
				setText(page, "propertyClass", type);
				// Moves the value kind radio from button 0, taken to be the selected one, to the
				// button at index kind, firing the selection events a click fires.
				WizardFixture.clickRadio(field(page, "valueKind"), 0, kind);
				press(wizard, "nextPressed");
				// The values page keeps one control set per kind, indexed like the radio buttons.
				Object controls = ((Object[]) field(wizard.getCurrentPage(), "controls"))[kind];
				// Queued before the values button press below, which opens the modal entry dialog
				// and waits on it.
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						Object dialog = dialog(entryDialog);
						// entry holds field name and text pairs; for example key, apple, value, 3
						// sets two fields of the map entry dialog.
						for (int i = 0; i < entry.length; i += 2)
							setText(dialog, entry[i], entry[i + 1]);
						press(dialog, "okPressed");
					}
				});
				WizardFixture.call(field(controls, "values"), "buttonPressed", new Class[] { int.class }, new Object[] { new Integer(0) });
				press(wizard, "finishPressed");
			}
		};
	}
}
