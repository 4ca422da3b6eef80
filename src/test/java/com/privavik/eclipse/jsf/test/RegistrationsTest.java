/*
 * Walks the extension registry on the UI thread for the plug-in's bundle and two others. It
 * records every extension id, every element id and the class name of each executable extension
 * created from a class or contributorClass attribute. The collected set must contain the expected
 * ids and class names. The test then checks the first validation rule, the editor registration,
 * that JSFConfigFile opens a minimal config in that editor, and that the editor preference page
 * sits under the JSF page.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.modeler.model.JSFConfigFile;
import com.privavik.eclipse.jsf.validation.IDValidationRule;

/**
 * plugin.xml's registrations (and the web nature's and stand-ins' ones) are in the registry, each class they name
 * is created, and JSFConfigFile opens its file in the registered config editor.
 */
public class RegistrationsTest {

	@Test
	public void registrationsResolveToTheirClasses() throws Exception {
		// Filled on the UI thread and read afterwards; elements without an id add null, which a
		// HashSet accepts.
		final Set found = new HashSet();
		TestPlatform.ui(new Runnable() {
			public void run() {
				String[] bundles = { JSFCore.PLUGIN_ID, "com.privavik.eclipse.jsf.stubs", "com.privavik.eclipse.j2eedt.core" };
				for (int i = 0; i < bundles.length; i++) {
					// Extensions are looked up by the name of the bundle that contributes them, so
					// each listed bundle adds only its own.
					IExtension[] extensions = Platform.getExtensionRegistry().getExtensions(bundles[i]);
					for (int j = 0; j < extensions.length; j++) {
						found.add(extensions[j].getUniqueIdentifier());
						collect(extensions[j].getConfigurationElements(), found);
					}
				}
			}
		});
		// The collected set is the failure message, so a missing entry can be spotted among what
		// was found.
		assertTrue(found.toString(), found.containsAll(Arrays.asList(new String[] { JSFCore.JSFCONFIG_EDITOR_ID,
				"com.privavik.eclipse.jsf.wizards.NewJSFConfigWizard", "com.privavik.eclipse.jsf.jsfnature",
				"com.privavik.eclipse.jsf.faceletsnature", "com.privavik.eclipse.j2eedt.core.webnature",
				"com.privavik.eclipse.jsf.configValidator", "com.privavik.eclipse.jsf.validationMarker",
				"com.privavik.eclipse.jsf.capabilities.preferences.JSFPreferencePage",
				"com.privavik.eclipse.jsf.preferences.JSFEditorPreferencePage",
				"com.privavik.eclipse.jsf.preferences.JSFLibraryPreferencePage", IDValidationRule.class.getName() })));
		// The first entry of the rules array must be the ID rule.
		assertTrue(JSFCore.getValidationRules()[0] instanceof IDValidationRule);
		assertNotNull(PlatformUI.getWorkbench().getEditorRegistry().findEditor(JSFCore.JSFCONFIG_EDITOR_ID));
		final IFile file = TestProjects.webProject("RegistrationsTest").getFile("WebRoot/WEB-INF/faces-config.xml");
		// A bare root element is enough for the editor to open; webProject made the project fresh,
		// deleting any of the same name.
		file.create(new ByteArrayInputStream("<faces-config>\n</faces-config>\n".getBytes()), true, null);
		TestPlatform.ui(new Runnable() {
			public void run() {
				IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
				new JSFConfigFile("/WEB-INF/faces-config.xml", new FileEditorInput(file)).openInEditor(page);
				// The active editor's site id shows which registered editor opened the file.
				assertEquals(JSFCore.JSFCONFIG_EDITOR_ID, page.getActiveEditor().getSite().getId());
				page.closeAllEditors(false);
			}
		});
		// The id path is separated by '/', so the editor page is found only as a child of the JSF
		// page.
		assertNotNull(PlatformUI.getWorkbench().getPreferenceManager().find(
				"com.privavik.eclipse.jsf.capabilities.preferences.JSFPreferencePage/com.privavik.eclipse.jsf.preferences.JSFEditorPreferencePage"));
	}

	/**
	 * Creates what each element names (class, contributorClass) as Eclipse does, and records the element's id and class.
	 * A content describer is left to the content type manager, which creates it with its parameters.
	 */
	private static void collect(IConfigurationElement[] elements, Set found) {
		for (int i = 0; i < elements.length; i++) {
			// Both attribute names are tried on each element; an element may carry one, both or
			// neither.
			String[] attributes = { "class", "contributorClass" };
			for (int a = 0; a < attributes.length; a++) {
				String name = elements[i].getAttribute(attributes[a]);
				if (name != null && !"describer".equals(elements[i].getName()))
					try {
						// A CoreException from creating a class ends the walk and fails the test
						// as a RuntimeException.
						found.add(elements[i].createExecutableExtension(attributes[a]).getClass().getName());
					} catch (CoreException e) {
						throw new RuntimeException(e);
					}
			}
			// Recorded for every element, with null when the id attribute is absent; the children
			// are walked next, so nested ids and classes are collected too.
			found.add(elements[i].getAttribute("id"));
			collect(elements[i].getChildren(), found);
		}
	}
}
