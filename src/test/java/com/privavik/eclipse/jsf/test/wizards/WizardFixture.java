package com.privavik.eclipse.jsf.test.wizards;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.jsf.action.OpenWizardAction;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.test.TestPlatform;
import com.privavik.eclipse.jsf.test.TestProjects;

/**
 * Shared set-up of the wizard tests: a web project with the JSF nature and the MyFaces library container on
 * its build path, its faces-config.xml open in the JSF config editor, and small helpers that reach a page's
 * fields and press a dialog's buttons.
 */
public class WizardFixture {

	public static final String FACES_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE faces-config PUBLIC \"-//Sun Microsystems, Inc.//DTD JavaServer Faces Config 1.1//EN\" \"http://java.sun.com/dtd/web-facesconfig_1_1.dtd\">\n"
			+ "<faces-config>\n</faces-config>\n";

	public static JSFConfigEditor openConfigEditor(String name, String facesConfig) throws Exception {
		IProject project = TestProjects.jsfProject(name);
		IJavaProject javaProject = JavaCore.create(project);
		IClasspathEntry[] entries = javaProject.getRawClasspath();
		IClasspathEntry[] withLibrary = new IClasspathEntry[entries.length + 1];
		System.arraycopy(entries, 0, withLibrary, 0, entries.length);
		withLibrary[entries.length] = JavaCore.newContainerEntry(new Path("melibrary.com.privavik.eclipse.jsf.MYFACES11"));
		javaProject.setRawClasspath(withLibrary, null);
		final IFile file = project.getFile("WebRoot/WEB-INF/faces-config.xml");
		file.create(new ByteArrayInputStream(facesConfig.getBytes("UTF-8")), true, null);
		// the diagram's layout file, without which opening the editor stops at a notice
		project.getFile("WebRoot/WEB-INF/.faces-config.mex").create(new ByteArrayInputStream("<JSFFlowViewLayout/>".getBytes()), true, null);
		final JSFConfigEditor[] editor = new JSFConfigEditor[1];
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					IWorkbenchPage page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
					editor[0] = (JSFConfigEditor) IDE.openEditor(page, file, true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return editor[0];
	}

	public static Object field(Object owner, String name) {
		try {
			for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(owner);
				} catch (NoSuchFieldException e) {
				}
			}
			throw new IllegalArgumentException(name);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses a dialog's button the way a click does (nextPressed, finishPressed, okPressed). */
	public static void press(Object dialog, String method) {
		call(dialog, method, new Class[0], new Object[0]);
	}

	/** Clicks a radio button of the group as a user does: the selected one is deselected, then the other selected. */
	public static void clickRadio(Object group, int from, int to) {
		org.eclipse.swt.widgets.Button[] buttons = (org.eclipse.swt.widgets.Button[]) field(group, "buttons");
		buttons[from].setSelection(false);
		buttons[from].notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		buttons[to].setSelection(true);
		buttons[to].notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
	}

	/** Whether the wizard dialog's Finish button is enabled. */
	public static boolean canFinish(WizardDialog dialog) {
		return ((org.eclipse.swt.widgets.Button) call(dialog, "getButton", new Class[] { int.class },
				new Object[] { new Integer(org.eclipse.jface.dialogs.IDialogConstants.FINISH_ID) })).isEnabled();
	}

	/** Calls a method of the object or its superclasses, whatever its visibility. */
	public static Object call(Object owner, String name, Class[] types, Object[] args) {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m.invoke(owner, args);
			} catch (NoSuchMethodException e) {
			} catch (java.lang.reflect.InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Presses the list field's button at the index, as a click does; a wizard it opens runs the code first. */
	public static void pressListButton(Object listField, int index, Runnable inDialog) {
		if (inDialog != null)
			Display.getCurrent().asyncExec(inDialog);
		call(listField, "buttonPressed", new Class[] { int.class }, new Object[] { new Integer(index) });
	}

	/** The open dialog whose wizard, or else the dialog itself, is of the class with the simple name. */
	public static Object dialog(String simpleName) {
		Shell[] shells = Display.getCurrent().getShells();
		for (int i = 0; i < shells.length; i++) {
			Object window = shells[i].getData();
			Object shown = window instanceof WizardDialog ? ((WizardDialog) window).getCurrentPage().getWizard() : window;
			if (shown != null && shown.getClass().getSimpleName().equals(simpleName))
				return window;
		}
		throw new IllegalStateException("no open " + simpleName);
	}

	/** The current page of the open wizard dialog showing the wizard class of the simple name. */
	public static Object page(String wizardName) {
		return ((WizardDialog) dialog(wizardName)).getCurrentPage();
	}

	public static void setText(Object owner, String field, String text) {
		call(field(owner, field), "setText", new Class[] { String.class }, new Object[] { text });
	}

	public static void check(Object owner, String field) {
		((SelectionButtonDialogField) field(owner, field)).setSelection(true);
	}

	/** Closes the open editors without saving, so that the workbench closes without asking. */
	public static void closeEditors() {
		TestPlatform.ui(new Runnable() {
			public void run() {
				PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().closeAllEditors(false);
			}
		});
	}

	public static IProject project(String name) {
		return org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}


	/** What a test does with the wizard dialog its action opened, before the action ends its recording. */
	public interface InDialog {
		void run(WizardDialog dialog, Object page);
	}

	/** Runs the editor's New action for the element type (the licence check passed), with the wizard in a dialog that does not block. */
	public static void runNewAction(final IDOMModel model, final int elementType, final InDialog body) {
		TestPlatform.ui(new Runnable() {
			public void run() {
				new OpenWizardAction(model, elementType, "") {
					protected void openWizard(IWizard wizard) {
						WizardDialog dialog = new WizardDialog(null, wizard);
						dialog.setBlockOnOpen(false);
						dialog.open();
						body.run(dialog, dialog.getCurrentPage());
					}
				}.basicRun();
			}
		});
	}

	/** Runs the code once the next modal dialog's event loop is running. */
	public static void whenOpen(final Runnable code) {
		Display.getCurrent().asyncExec(code);
	}
}
