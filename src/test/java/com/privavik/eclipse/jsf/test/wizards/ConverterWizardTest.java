/*
 * Drives the converter wizard opened through the editor's New action on a fresh faces-config.xml,
 * filling its page and its nested attribute and property wizards. It then checks the converter
 * element written into the editor's DOM model and the Java class generated in the project. A
 * second run, with the JSF library cut from the build path, checks that naming the now existing
 * class gives a page error rather than a failure.
 */
package com.privavik.eclipse.jsf.test.wizards;

import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.check;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.field;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.page;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.press;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.pressListButton;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.test.TestProjects;

/**
 * The converter wizard from the editor's New menu: an attribute and a property through their nested wizards,
 * the converter class generated implementing javax.faces.convert.Converter with the property's accessors.
 */
public class ConverterWizardTest {

	@After
	public void closeEditors() {
		WizardFixture.closeEditors();
	}

	@Test
	public void converterWithAttributePropertyAndGeneratedClass() throws Exception {
		JSFConfigEditor editor = WizardFixture.openConfigEditor("conv", WizardFixture.FACES_CONFIG);
		IDOMModel model = (IDOMModel) editor.getAdapter(IDOMModel.class);
		WizardFixture.runNewAction(model, JSFTagsUtil.CONVERTER_TAG_TYPE, new WizardFixture.InDialog() {
			public void run(WizardDialog dialog, Object page) {
				// The id field is what ends up as converter-for-class in the written XML, as the
				// assertion below shows.
				setText(page, "id", "java.util.Date");
				check(page, "generateSource");
				// With source generation on, an empty class name must leave Finish disabled and
				// put an error message on the page.
				setText(page, "converterClass", "");
				assertFalse(WizardFixture.canFinish(dialog));
				assertTrue(((WizardPage) page).getErrorMessage() != null);
				setText(page, "converterClass", "com.example.DateConverter");
				// Button 0 of the list opens the nested attribute wizard; pressListButton queues
				// this runnable before pressing, so it fills and finishes that wizard while the
				// press is still waiting on it.
				pressListButton(field(page, "attributes"), 0, new Runnable() {
					public void run() {
						Object attributePage = page("NewAttributeWizard");
						setText(attributePage, "name", "pattern");
						setText(attributePage, "type", "java.lang.String");
						press(WizardFixture.dialog("NewAttributeWizard"), "finishPressed");
					}
				});
				pressListButton(field(page, "properties"), 0, new Runnable() {
					public void run() {
						Object propertyPage = page("NewPropertyWizard");
						setText(propertyPage, "name", "locale");
						setText(propertyPage, "type", "java.util.Locale");
						press(WizardFixture.dialog("NewPropertyWizard"), "finishPressed");
					}
				});
				check(page, "generateGetterSetter");
				// Moves on to the class generation page; Finish is expected to be enabled once
				// there.
				press(dialog, "nextPressed");
				assertTrue(WizardFixture.canFinish(dialog));
				press(dialog, "finishPressed");
			}
		});
		// All whitespace is stripped so the match depends only on element order and content, not
		// on how the editor indents.
		String xml = model.getStructuredDocument().get().replaceAll("\\s+", "");
		assertTrue(xml, xml.contains("<converter><converter-for-class>java.util.Date</converter-for-class><converter-class>com.example.DateConverter</converter-class>"
				+ "<attribute><attribute-name>pattern</attribute-name><attribute-class>java.lang.String</attribute-class></attribute>"
				+ "<property><property-name>locale</property-name><property-class>java.util.Locale</property-class></property></converter>"));
		IFile java = WizardFixture.project("conv").getFile("src/com/example/DateConverter.java");
		String source = TestProjects.read(java);
		assertTrue(source, source.contains("public final class DateConverter implements Converter"));
		assertTrue(source, source.contains("import javax.faces.convert.Converter;"));
		assertTrue(source, source.contains("public Object getAsObject(FacesContext"));
		// The setter's name and parameter type come from the property named locale with class
		// java.util.Locale.
		assertTrue(source, source.contains("public void setLocale(Locale locale)"));
		// without the JSF library on the build path the existing class cannot be checked against Converter: an error, no crash
		IJavaProject javaProject = JavaCore.create(WizardFixture.project("conv"));
		IClasspathEntry[] entries = javaProject.getRawClasspath();
		// Keeps only the first two raw classpath entries, cutting off the library container that
		// openConfigEditor appended last.
		javaProject.setRawClasspath(new IClasspathEntry[] { entries[0], entries[1] }, null);
		WizardFixture.runNewAction(model, JSFTagsUtil.CONVERTER_TAG_TYPE, new WizardFixture.InDialog() {
			public void run(WizardDialog dialog, Object page) {
				setText(page, "id", "java.util.Date");
				setText(page, "converterClass", "com.example.DateConverter");
				// Source generation is left off here, so the existing class is checked against
				// Converter and the missing interface is reported with exactly this message.
				assertEquals("Class javax.faces.convert.Converter does not exist.", ((WizardPage) page).getErrorMessage());
				// Closed instead of finished, so no second converter is written.
				dialog.close();
			}
		});
	}
}
