/*
 * Exercises the outline page of the multi-page config editor on the UI thread. Each test builds a
 * project whose config holds a managed bean and a navigation rule, opens it with
 * ConfigEditorTest.open, gets the outline page and its tree viewer, and switches modes through the
 * view-menu actions that mode looks up by label. The first test works the context menu, which is
 * built on SWT.Show. The second fires a double-click and tree selections, then reads back the
 * diagram and text selections. Wizards that open on the way are caught and closed by
 * closeNextWizard, and each test closes all editors and deletes its project.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.views.contentoutline.ContentOutline;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.action.ChangeOutlineModeAction;
import com.privavik.eclipse.jsf.action.OpenWizardAction;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.editor.xml.JSFSourceEditor;
import com.privavik.eclipse.jsf.modeler.part.JSFFlowNavigationCaseEditPart;
import com.privavik.eclipse.jsf.outline.JSFEditorContentOutlinePage;
import com.privavik.eclipse.jsf.sse.model.JFaceNodeAdapterFactoryForJSF;
import com.privavik.eclipse.jsf.sse.model.OutlineUtil;
import com.privavik.eclipse.jsf.wizards.NewManagedBeanWizard;

/**
 * The faces-config editor's outline: its three modes, its context menu (the New wizards, Open Class, Delete as
 * one undoable step), double-click opening the element's wizard, and a selected navigation rule or case
 * selected in the diagram and the case in the text, where a selection the tree reports without the focus moves nothing.
 */
public class OutlineTest {

	@Test
	public void modesMenuOpenClassAndDelete() throws Exception {
		final IFile file = TestProjects.jsfConfig("OutlineWeb");
		IProject project = file.getProject();
		// src/com is created before src/com/example because IFolder.create needs an existing
		// parent; the class gives Open Class a type to open.
		project.getFolder("src/com").create(true, true, null);
		project.getFolder("src/com/example").create(true, true, null);
		project.getFile("src/com/example/User.java").create(new ByteArrayInputStream("package com.example;\npublic class User {\n}\n".getBytes()), true, null);
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					JSFConfigEditor editor = ConfigEditorTest.open(file);
					try {
						JSFEditorContentOutlinePage outline = outline(editor);
						TreeViewer viewer = (TreeViewer) ConfigEditorTest.call(outline, "getTreeViewer");
						mode(outline, JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE).run();
						// Running a mode action stores its mode number under outline.mode in the
						// plug-in preferences, which is what these checks read.
						assertEquals(JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE, JSFCore.getDefault().getPluginPreferences().getInt("outline.mode"));
						mode(outline, JFaceNodeAdapterFactoryForJSF.XML_OUTLINE).run();
						assertEquals(JFaceNodeAdapterFactoryForJSF.XML_OUTLINE, JSFCore.getDefault().getPluginPreferences().getInt("outline.mode"));
						// A fresh lookup returns the action from the view menu, so its checked
						// state shows which mode is now current.
						assertTrue(mode(outline, JFaceNodeAdapterFactoryForJSF.XML_OUTLINE).isChecked());

						// the context menu and its New wizards
						Document document = ((IDOMModel) viewer.getInput()).getDocument();
						// The first of each element in the document the viewer shows; Delete
						// reuses both further down.
						Node bean = document.getElementsByTagName("managed-bean").item(0);
						Node rule = document.getElementsByTagName("navigation-rule").item(0);
						viewer.setSelection(new StructuredSelection(bean), true);
						Menu menu = viewer.getControl().getMenu();
						// The menu's items are built by its show listener, so they exist only
						// after this SWT.Show; the call is repeated later to rebuild them for a
						// new selection.
						menu.notifyListeners(SWT.Show, null);
						List texts = new ArrayList();
						for (int i = 0; i < menu.getItemCount(); i++)
							texts.add(menu.getItem(i).getText());
						// Mnemonic ampersands are removed so only the labels are compared; with
						// the bean selected the menu has exactly these three entries, in this
						// order.
						assertEquals("[New, Open Class, Delete]", texts.toString().replaceAll("&", ""));
						Collection wizards = OutlineUtil.getWizardActions(viewer);
						// Index 4 of the ten New actions is taken as the managed-bean wizard; the
						// instanceof check below confirms it, so a change in their order fails
						// there.
						assertEquals(10, wizards.size());
						OpenWizardAction beanAction = (OpenWizardAction) new ArrayList(wizards).get(4);
						// The runnable is empty because an action is passed, and closeNextWizard
						// then runs the action instead of the code.
						assertTrue(closeNextWizard(new Runnable() {
							public void run() {
							}
						}, beanAction) instanceof NewManagedBeanWizard);

						// Open Class on the managed bean
						IAction openClass = ((ActionContributionItem) menu.getItem(1).getData()).getAction();
						assertTrue(openClass.isEnabled());
						openClass.run();
						assertEquals("User.java", ConfigEditorTest.page().getActiveEditor().getEditorInput().getName());
						ConfigEditorTest.page().closeEditor(ConfigEditorTest.page().getActiveEditor(), false);

						// Delete of two elements, undone in one step
						JSFSourceEditor source = (JSFSourceEditor) ConfigEditorTest.call(editor, "getSourceEditor");
						// The full text before Delete, kept so the undo can be compared with it
						// character for character.
						String before = source.getDocumentProvider().getDocument(source.getEditorInput()).get();
						viewer.setSelection(new StructuredSelection(new Object[] { bean, rule }), true);
						IAction delete = ((ActionContributionItem) menu.getItem(2).getData()).getAction();
						assertTrue(delete.isEnabled());
						delete.run();
						// The two counts are added, so the check holds only when every managed
						// bean and every navigation rule is gone.
						assertEquals(0, document.getElementsByTagName("managed-bean").getLength() + document.getElementsByTagName("navigation-rule").getLength());
						source.getAction(ITextEditorActionConstants.UNDO).run();
						// A single undo brings the text back to its earlier state, which holds
						// only if the deletion of both elements was recorded as one step.
						assertEquals(before, source.getDocumentProvider().getDocument(source.getEditorInput()).get());

						// a single category selected after the bean disables Open Class
						mode(outline, JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE).run();
						// In categories mode the first tree item is a category rather than a DOM
						// element; the Show below rebuilds the menu for it.
						viewer.setSelection(new StructuredSelection(viewer.getTree().getItem(0).getData()));
						menu.notifyListeners(SWT.Show, null);
						assertFalse(openClass.isEnabled());
						// without a model to show, a mode keeps its checked state
						viewer.setInput(null);
						assertTrue(mode(outline, JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE).isChecked());
					} finally {
						ConfigEditorTest.page().closeAllEditors(false);
					}
				} catch (Exception e) {
					// Checked exceptions are wrapped; TestPlatform.ui rethrows a RuntimeException
					// as it is, so the test fails with the original cause.
					throw new RuntimeException(e);
				}
			}
		});
		// A later webProject call with the same name also deletes a leftover project before
		// creating it.
		project.delete(true, true, null);
	}

	@Test
	public void doubleClickOpensWizardAndRuleSelectsInDiagram() throws Exception {
		final IFile file = TestProjects.jsfConfig("OutlineClickWeb");
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					JSFConfigEditor editor = ConfigEditorTest.open(file);
					try {
						final JSFEditorContentOutlinePage outline = outline(editor);
						final TreeViewer viewer = (TreeViewer) ConfigEditorTest.call(outline, "getTreeViewer");
						mode(outline, JFaceNodeAdapterFactoryForJSF.STD_JSF_OUTLINE).run();
						Document document = ((IDOMModel) viewer.getInput()).getDocument();
						final Node bean = document.getElementsByTagName("managed-bean").item(0);
						// The double-click is sent through the viewer's fireDoubleClick, called by
						// name, and the wizard dialog it opens is caught by the runnable that
						// closeNextWizard queued.
						Object wizard = closeNextWizard(new Runnable() {
							public void run() {
								try {
									ConfigEditorTest.call(viewer, "fireDoubleClick", new DoubleClickEvent(viewer, new StructuredSelection(bean)));
								} catch (Exception e) {
									throw new RuntimeException(e);
								}
							}
						}, null);
						// The message is what was caught, null if no wizard dialog was active when
						// the queued runnable ran.
						assertTrue(String.valueOf(wizard), wizard instanceof NewManagedBeanWizard);

						Node rule = document.getElementsByTagName("navigation-rule").item(0);
						// The outline view is given the focus before selecting, since the tree's
						// selection moves the other views only while it has the focus.
						ConfigEditorTest.page().activate(ConfigEditorTest.page().findView(IPageLayout.ID_OUTLINE));
						viewer.setSelection(new StructuredSelection(rule), true);
						GraphicalViewer diagram = (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
						// The diagram viewer comes from the editor's adapter; selecting the rule
						// must select at least one edit part there.
						assertFalse(diagram.getSelectedEditParts().isEmpty());
						IndexedRegion navigationCase = (IndexedRegion) document.getElementsByTagName("navigation-case").item(0);
						viewer.setSelection(new StructuredSelection(navigationCase), true);
						// A case must select exactly one part, and that part must be a navigation
						// case edit part.
						assertTrue(diagram.getSelectedEditParts().size() == 1 && diagram.getSelectedEditParts().get(0) instanceof JSFFlowNavigationCaseEditPart);
						JSFSourceEditor source = (JSFSourceEditor) ConfigEditorTest.call(editor, "getSourceEditor");
						// The text selection starts at the case element's start offset in the
						// source document.
						assertEquals(navigationCase.getStartOffset(), ((ITextSelection) source.getSelectionProvider().getSelection()).getOffset());

						// the tree's selection reported while the source has the focus (its refresh after an edit) keeps the caret
						ConfigEditorTest.call(editor, "setActivePage", 1);
						ConfigEditorTest.page().activate(editor);
						source.selectAndReveal(0, 0);
						viewer.setSelection(new StructuredSelection(navigationCase), true);
						assertEquals(0, ((ITextSelection) source.getSelectionProvider().getSelection()).getOffset());

						// a case with an empty outcome selects its arrow too
						IDocument text = source.getDocumentProvider().getDocument(source.getEditorInput());
						// Removes the 7 characters of the outcome word before </from-outcome>,
						// leaving that element empty.
						text.replace(text.get().indexOf("success</from-outcome>"), 7, "");
						ConfigEditorTest.call(editor, "setActivePage", 0);
						ConfigEditorTest.page().activate(ConfigEditorTest.page().findView(IPageLayout.ID_OUTLINE));
						// The diagram is cleared first, so a single selected part afterwards can
						// only come from this tree selection.
						diagram.deselectAll();
						viewer.setSelection(new StructuredSelection(document.getElementsByTagName("navigation-case").item(0)), true);
						assertTrue(diagram.getSelectedEditParts().size() == 1 && diagram.getSelectedEditParts().get(0) instanceof JSFFlowNavigationCaseEditPart);
					} finally {
						ConfigEditorTest.page().closeAllEditors(false);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		file.getProject().delete(true, true, null);
	}

	/**
	 * Shows the outline view, then activates the editor so the view's current page is the one this
	 * editor supplies; the assertion requires it to be the same object the source editor returns
	 * for IContentOutlinePage.
	 */
	static JSFEditorContentOutlinePage outline(JSFConfigEditor editor) throws Exception {
		ContentOutline view = (ContentOutline) ConfigEditorTest.page().showView(IPageLayout.ID_OUTLINE);
		ConfigEditorTest.page().activate(editor);
		JSFEditorContentOutlinePage page = (JSFEditorContentOutlinePage) view.getCurrentPage();
		assertTrue(page == ((JSFSourceEditor) ConfigEditorTest.call(editor, "getSourceEditor")).getAdapter(IContentOutlinePage.class));
		return page;
	}

	/** The outline's view menu action for a mode. */
	static ChangeOutlineModeAction mode(JSFEditorContentOutlinePage outline, int mode) {
		// Modes are numbered from 1: 1 picks the XML label, 2 the JSF label and 3 the categories
		// label; any other value throws ArrayIndexOutOfBoundsException.
		String text = new String[] { Messages.JSFEditorContentOutlinePage_mode_xml, Messages.JSFEditorContentOutlinePage_mode_jsf,
				Messages.JSFEditorContentOutlinePage_mode_categories }[mode - 1];
		// Only the top-level items of the view menu are searched, matching on the action's text.
		IContributionItem[] items = outline.getSite().getActionBars().getMenuManager().getItems();
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof ActionContributionItem && text.equals(((ActionContributionItem) items[i]).getAction().getText()))
				return (ChangeOutlineModeAction) ((ActionContributionItem) items[i]).getAction();
		// No item has that label, so the test fails with the label as the message.
		throw new AssertionError(text);
	}

	/**
	 * Runs the code (or the wizard action's basicRun, behind the licence check) and returns the wizard of the
	 * wizard dialog it opens, which is closed.
	 */
	static Object closeNextWizard(Runnable code, OpenWizardAction action) {
		// A one-slot array carries the wizard from the queued runnable back to the caller; it
		// stays null if no wizard dialog was found.
		final Object[] wizard = new Object[1];
		// Queued before the code runs because a modal dialog's open returns only when the dialog
		// closes; this runnable then runs from the dialog's own event loop.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				Shell shell = Display.getDefault().getActiveShell();
				// Only a shell whose data is a WizardDialog counts; another active shell, or none,
				// closes nothing and leaves the slot null.
				if (shell != null && shell.getData() instanceof WizardDialog) {
					WizardDialog dialog = (WizardDialog) shell.getData();
					wizard[0] = dialog.getCurrentPage().getWizard();
					dialog.close();
				}
			}
		});
		// When an action is given it is run and code is ignored.
		if (action != null)
			action.basicRun();
		else
			code.run();
		// If nothing opened a modal dialog, the queued runnable may not have run yet and null is
		// returned.
		return wizard[0];
	}
}
