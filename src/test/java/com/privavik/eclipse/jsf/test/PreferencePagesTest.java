/*
 * Checks the three preference pages by hosting each alone in a PreferenceDialog that opens without
 * blocking. Controls are found by their label text in the widget tree, changed as a user would
 * change them, and applied with performOk, after which the plug-in's preference store is read.
 * defaults then presses Restore Defaults, applies again, drains the event queue and requires each
 * named key to be back at its default. Every test runs on the UI thread through TestPlatform.ui.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.preferences.JSFEditorPreferencePage;
import com.privavik.eclipse.jsf.preferences.JSFLibraryPreferencePage;
import com.privavik.eclipse.jsf.preferences.JSFPreferencePage;

/** Each preference page shows the stored values, stores what the user changes on OK and restores the defaults. */
public class PreferencePagesTest {

	/**
	 * The store the pages read and write; the tests share it, so each test ends by restoring
	 * defaults for the keys it changed.
	 */
	private static final IPreferenceStore STORE = JSFCore.getDefault().getPreferenceStore();

	@Test
	public void jsfPageStoresImplementationAndCopyOption() {
		TestPlatform.ui(new Runnable() {
			public void run() {
				PreferenceDialog dialog = open(new JSFPreferencePage());
				IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
				// A label that is not found gives null here, and the next call on it fails the
				// test.
				Button copy = button(page.getControl(), Messages.JSFPreferencePage_check_copy_jars);
				assertEquals(STORE.getBoolean("me.copyJSFLib"), copy.getSelection());
				copy.setSelection(!copy.getSelection());
				// click sets the radio and sends its selection event, which is how the page learns
				// of the choice; the copy box above was only set, and performOk still stores its
				// state.
				click(button(page.getControl(), Messages.JSFPreferencePage_label_myfaces11));
				page.performOk();
				assertEquals(copy.getSelection(), STORE.getBoolean("me.copyJSFLib"));
				// Choosing the MyFaces 1.1 radio stores the string MyFaces 1.1 under me.impl.
				assertEquals("MyFaces 1.1", STORE.getString("me.impl"));
				defaults(dialog, "me.copyJSFLib", "me.impl");
				dialog.close();
			}
		});
	}

	@Test
	public void libraryPageStoresOptionsAndRestoresLibraries() {
		// The preference key holding the classpath list of the RI library container; it is given
		// one jar so the page has an item to show and later to lose on defaults.
		final String libraries = MEClasspathContainerManager.containerId2ClasspathPreferenceKey("melibrary.com.privavik.eclipse.jsf.JSF11_RI");
		STORE.setValue(libraries, "/tmp/one.jar");
		TestPlatform.ui(new Runnable() {
			public void run() {
				PreferenceDialog dialog = open(new JSFLibraryPreferencePage());
				IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
				// items joins the contents of every List control, so indexOf finds the jar in
				// whichever list shows it.
				assertTrue(items(page.getControl()).indexOf("/tmp/one.jar") >= 0);
				Button copy = button(page.getControl(), Messages.JSFPreferencePage_check_copy_tlds);
				// Unlike the JSF page test, this toggle goes through click, so the selection event
				// is sent as well.
				click(copy, !copy.getSelection());
				STORE.setValue("me.impl", "MyFaces 1.1"); // stored before by the page JSF, which edits it too
				page.performOk();
				assertEquals(copy.getSelection(), STORE.getBoolean("me.copyJSFTld"));
				assertEquals("MyFaces 1.1", STORE.getString("me.impl"));
				defaults(dialog, "me.copyJSFTld", "me.impl", libraries);
				// Once its key is back at the default, the list no longer holds the jar.
				assertFalse(items(page.getControl()).indexOf("/tmp/one.jar") >= 0);
				dialog.close();
			}
		});
	}

	@Test
	public void editorPageStoresGridAndDesignerOptions() {
		TestPlatform.ui(new Runnable() {
			public void run() {
				PreferenceDialog dialog = open(new JSFEditorPreferencePage());
				IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
				Button designer = button(page.getControl(), Messages.JSFEditorPreferencePage_check_disable_design);
				// The designer box's grandparent is the first group, and a height above 0 means
				// the dialog's layout gave it room.
				assertTrue("the first group is laid out", designer.getParent().getParent().getSize().y > 0);
				// The grid spacing field is the control right after its label among the label's
				// siblings.
				Text spacing = (Text) next(page.getControl(), Messages.JSFEditorPreferencePage_label_grid_spacing);
				assertEquals(String.valueOf(STORE.getInt("Grid Spacing")), spacing.getText());
				spacing.setText("25");
				designer.setSelection(!designer.getSelection());
				click(button(page.getControl(), Messages.JSFEditorPreferencePage_radio_source));
				page.performOk();
				assertEquals(25, STORE.getInt("Grid Spacing"));
				// performOk also updates the static JSFConstants.GRID_SPACING, not only the store.
				assertEquals(25, JSFConstants.GRID_SPACING);
				assertEquals(designer.getSelection(), STORE.getBoolean("Disable Designer"));
				assertEquals("source", STORE.getString("startmode"));
				defaults(dialog, "Grid Spacing", "Disable Designer", "startmode");
				dialog.close();
			}
		});
	}

	/**
	 * A manager holding only this page, so the dialog opens with it selected; with blocking off,
	 * open returns and the test goes on.
	 */
	private static PreferenceDialog open(IPreferencePage page) {
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("page", page));
		PreferenceDialog dialog = new PreferenceDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), manager);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	/** Restore Defaults, then OK: each key is back at its default. */
	private static void defaults(PreferenceDialog dialog, String... keys) {
		IPreferencePage page = (IPreferencePage) dialog.getSelectedPage();
		// The button is found by its label with the mnemonic ampersand; the page's performOk is
		// called instead of the dialog's OK, so the dialog stays open until the test closes it.
		click(button(dialog.getShell(), "Restore &Defaults"));
		page.performOk();
		// Runs pending events until none remain, so anything queued by the apply has run before
		// the keys are checked.
		while (Display.getCurrent().readAndDispatch())
			;
		for (int i = 0; i < keys.length; i++)
			assertTrue(keys[i], STORE.isDefault(keys[i]));
	}

	private static void click(Button button) {
		click(button, true);
	}

	/**
	 * Sets the state first and then sends SWT.Selection; with a null event, SWT makes an empty
	 * Event for the listeners.
	 */
	private static void click(Button button, boolean selection) {
		button.setSelection(selection);
		button.notifyListeners(SWT.Selection, null);
	}

	private static Button button(Control control, String text) {
		return (Button) find(control, Button.class, text);
	}

	/** The control after the label with the text. */
	private static Control next(Control control, String text) {
		Control label = find(control, Label.class, text);
		Control[] siblings = label.getParent().getChildren();
		// The loop stops one short of the end, so a label that is its parent's last child returns
		// null.
		for (int i = 0; i < siblings.length - 1; i++)
			if (siblings[i] == label)
				return siblings[i + 1];
		return null;
	}

	/** The first button or label of the type with the text, in the control's tree. */
	private static Control find(Control control, Class type, String text) {
		// type.isInstance is tested first, so the cast to Button or Label only runs on a control
		// of the wanted type; a match on the control itself ends the search before its children.
		if (type.isInstance(control) && text.equals(control instanceof Button ? ((Button) control).getText() : ((Label) control).getText()))
			return control;
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++) {
				// Depth first, so the first match in child order is returned.
				Control found = find(children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The items of every list in the control's tree. */
	private static String items(Control control) {
		// Each List's items are rendered as [a, b] and appended in tree order; other controls add
		// nothing of their own.
		String items = control instanceof org.eclipse.swt.widgets.List ? java.util.Arrays.asList(((org.eclipse.swt.widgets.List) control).getItems()).toString() : "";
		if (control instanceof Composite) {
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++)
				items += items(children[i]);
		}
		return items;
	}
}
