/*
 * Drives the faces-config editor through the workbench. One test edits the source page's document,
 * then checks that undo, save, Revert to Saved and gotoMarker all act on that same document, and
 * that closing the editor removes its listener from the shared preference store. The other test
 * sets preferences and checks which pages the editor builds, then checks which editor takes the
 * files the config editor turns down. Editors are opened and closed on the first window's active
 * page, and always closed without saving. The multi-page editor's protected members are reached
 * through the reflective call helper.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.ide.ResourceUtil;
import org.eclipse.ui.internal.editors.text.JavaFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.wst.sse.ui.internal.SSEUIPlugin;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.editor.xml.JSFSourceEditor;

/**
 * The faces-config editor of a JSF project: its pages as the preferences choose them, and the source page's
 * edit, shared undo, save, Revert to Saved and go to marker.
 */
public class ConfigEditorTest {

	@Test
	public void sourcePageEditUndoSaveRevertAndMarker() throws Exception {
		final IFile file = TestProjects.jsfConfig("EditorWeb");
		// The layout file is deleted before the save and checked afterwards, which shows that
		// saving the config also writes this sibling file.
		final IFile layout = file.getParent().getFile(new Path(".faces-config.mex"));
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					Object store = SSEUIPlugin.getInstance().getPreferenceStore();
					// Baseline listener count, taken before the editor exists, for the comparison
					// after it is closed.
					int listeners = ((Object[]) call(store, "getListeners")).length;
					JSFConfigEditor editor = open(file);
					try {
					JSFSourceEditor source = (JSFSourceEditor) call(editor, "getSourceEditor");
					IDocument document = source.getDocumentProvider().getDocument(source.getEditorInput());
					String saved = document.get();
					// Every insertion goes just before the closing root tag, so each edit adds an
					// element inside faces-config.
					int at = saved.indexOf("</faces-config>");

					document.replace(at, 0, "<managed-bean/>");
					assertTrue(editor.isDirty());
					// The source editor's own undo action brings back the saved text, so the
					// programmatic replace went into that editor's undo history.
					source.getAction(ITextEditorActionConstants.UNDO).run();
					assertEquals(saved, document.get());

					document.replace(at, 0, "<converter/>");
					// A problem marker created before the save is gone afterwards, so saving
					// clears the file's problem markers.
					IMarker marker = file.createMarker(IMarker.PROBLEM);
					layout.delete(true, null);
					editor.doSave(null);
					assertFalse(editor.isDirty());
					assertFalse(marker.exists());
					assertTrue(layout.exists());

					document.replace(at, 0, "<validator/>");
					// Revert goes back to the last save. That drops the unsaved validator but
					// keeps the saved converter: with at = 100 the expected text is saved[0..100)
					// + "<converter/>" + saved[100..).
					source.getAction(ITextEditorActionConstants.REVERT_TO_SAVED).run();
					assertEquals(saved.substring(0, at) + "<converter/>" + saved.substring(at), document.get());

					marker = file.createMarker(IMarker.PROBLEM);
					marker.setAttribute(IMarker.CHAR_START, at);
					// The marker starts at the offset where the converter was inserted, so the
					// selection check below compares against that start.
					marker.setAttribute(IMarker.CHAR_END, at + 11);
					editor.gotoMarker(marker);
					// gotoMarker switches the editor to page index 1 and selects from CHAR_START
					// in the source page.
					assertEquals(1, call(editor, "getActivePage"));
					assertEquals(at, ((ITextSelection) source.getSelectionProvider().getSelection()).getOffset());
					} finally {
						// Closing in finally means a failed assertion still releases the editor
						// before the listener count is compared.
						page().closeEditor(editor, false);
					}
					// the closed source page no longer listens to the shared preferences
					assertEquals(listeners, ((Object[]) call(store, "getListeners")).length);
				} catch (Exception e) {
					// Runnable.run cannot throw checked exceptions, so they are wrapped and
					// rethrown.
					throw new RuntimeException(e);
				}
			}
		});
		file.getProject().delete(true, true, null);
	}

	@Test
	public void pagesFollowPreferencesAndProject() throws Exception {
		final IFile file = TestProjects.jsfConfig("PagesWeb");
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					// With startmode set to design, the Design page comes first and is the page
					// shown on open.
					JSFCore.getDefault().getPreferenceStore().setValue("startmode", "design");
					JSFConfigEditor editor = open(file);
					assertEquals(2, call(editor, "getPageCount"));
					assertEquals("Design", call(editor, "getPageText", 0));
					assertEquals("Source", call(editor, "getPageText", 1));
					assertEquals(0, call(editor, "getActivePage"));
					// Closed so that the next open builds the pages again under the changed
					// preference.
					editor.getSite().getPage().closeEditor(editor, false);

					// With the designer disabled, the editor builds only the Source page.
					JSFCore.getDefault().getPreferenceStore().setValue("Disable Designer", true);
					editor = open(file);
					assertEquals(1, call(editor, "getPageCount"));
					assertEquals("Source", call(editor, "getPageText", 0));
					// without the design page, a marker, a rule change and a refresh go to the source page alone
					IMarker marker = file.createMarker(IMarker.PROBLEM);
					marker.setAttribute(IMarker.CHAR_START, 40);
					marker.setAttribute(IMarker.CHAR_END, 45);
					editor.gotoMarker(marker);
					// The selection starts at the marker's CHAR_START of 40.
					assertEquals(40, ((ITextSelection) ((JSFSourceEditor) call(editor, "getSourceEditor")).getSelectionProvider().getSelection()).getOffset());
					// Without a design page these calls only have to complete without throwing.
					editor.navigationRuleChanged(null, 0);
					editor.refreshFlowDesigner();
					editor.getSite().getPage().closeEditor(editor, false);
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					// Both preferences go back to their defaults even when an assertion fails, so
					// later tests see the defaults.
					JSFCore.getDefault().getPreferenceStore().setToDefault("startmode");
					JSFCore.getDefault().getPreferenceStore().setToDefault("Disable Designer");
				}
			}
		});
		// The same config content is copied into a plain web project, once under WEB-INF and once
		// at the project root.
		IProject web = TestProjects.webProject("PlainWeb");
		final IFile plain = web.getFile("WebRoot/WEB-INF/faces-config.xml");
		plain.create(file.getContents(), true, null);
		final IFile root = web.getFile("faces-config.xml");
		root.create(file.getContents(), true, null);
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					IDE.openEditor(page(), plain);
					// the config editor fails to open and the file is opened in the default editor
					IEditorReference[] editors = page().getEditorReferences();
					assertEquals("org.eclipse.ui.DefaultTextEditor", editors[editors.length - 1].getId());
					assertEquals(plain, ResourceUtil.getFile(editors[editors.length - 1].getEditorInput()));
					// where that default editor is the config editor, the file opens in the XML editor
					IDE.openEditor(page(), root);
					editors = page().getEditorReferences();
					assertEquals("org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart", editors[editors.length - 1].getId());
					// so is a file outside the workspace
					page().openEditor(new JavaFileEditorInput(EFS.getLocalFileSystem().getStore(root.getLocation())), "com.privavik.eclipse.jsf.jsfconfigeditor");
					editors = page().getEditorReferences();
					assertEquals("org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart", editors[editors.length - 1].getId());
					assertTrue(editors[editors.length - 1].getEditorInput() instanceof JavaFileEditorInput);
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					// Every editor opened by this block is closed unsaved, whatever the outcome.
					page().closeAllEditors(false);
				}
			}
		});
		web.delete(true, true, null);
		file.getProject().delete(true, true, null);
	}

	/**
	 * The first workbench window's active page; every test opens and closes its editors here.
	 */
	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/**
	 * The cast throws ClassCastException if the workbench picks some other editor for the file.
	 */
	static JSFConfigEditor open(IFile file) throws Exception {
		return (JSFConfigEditor) IDE.openEditor(page(), file);
	}

	/** Calls a protected method of the multi-page editor (page count, page text, active page). */
	static Object call(Object target, String name, Object... args) throws Exception {
		// Walks from the runtime class up through each superclass; getDeclaredMethods includes
		// protected and private methods. The first method matching on name and argument count is
		// invoked, and parameter types are not compared. Primitive results come back boxed:
		// getActivePage yields an Integer, so assertEquals(1, ...) compares two Integer objects.
		for (Class c = target.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target, args);
				}
		// No class in the chain declares a method with that name and argument count.
		throw new NoSuchMethodException(name);
	}
}
