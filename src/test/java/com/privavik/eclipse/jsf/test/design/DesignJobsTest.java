/*
 * Drives the JSF flow designer's tools through GEF requests, registered actions and the context
 * menu, then checks the faces-config source and the diagram. Each test builds its own project
 * through DesignPageTest.open and runs on the UI thread. A step that opens modal dialogs is
 * preceded by answering and followed by answered, so a display timer answers the dialogs while the
 * step's nested event loop runs. Helpers find controls, palette factories, actions and route
 * points. After each test, closeEditors closes all editors without saving.
 */
package com.privavik.eclipse.jsf.test.design;

import static com.privavik.eclipse.jsf.test.design.DesignPageTest.config;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.execute;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.flow;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.node;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.open;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.page;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.part;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.source;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.update;
import static com.privavik.eclipse.jsf.test.design.DesignPageTest.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.action.OpenWizardAction;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.action.JSFPropertiesAction;
import com.privavik.eclipse.jsf.modeler.policy.JSFFileRequest;
import com.privavik.eclipse.jsf.test.TestPlatform;
import com.privavik.eclipse.jsf.test.TestProjects;
import com.privavik.eclipse.jsf.wizards.NewManagedBeanWizard;
import com.privavik.eclipse.modeling.action.ExportImageAction;
import com.privavik.eclipse.modeling.action.ResetRoutingAction;
import com.privavik.eclipse.modeling.action.ToggleSnapToGridAction;

/** The flow designer's tools: palette, double-click, menus and toolbar, drops, and the two pages kept in step. */
public class DesignJobsTest {

	/** What the user does in a modal dialog the code under test opens. */
	static abstract class Answer {
		/**
		 * Runs on the UI thread from the timer while the dialog is open; any exception fails the
		 * test and closes the dialog.
		 */
		abstract void answer(Shell shell) throws Exception;
	}

	/**
	 * First error the answering timer met, rethrown by answered, because a throw inside the timer
	 * would not reach the test method.
	 */
	static Throwable failure;

	/**
	 * The current timer runnable; replacing or clearing it stops the previous one at its next
	 * tick, since each run checks it is still current.
	 */
	static Runnable answerer;

	/** Answers, in order, the modal dialogs the next step opens (not the one telling of a wait for a busy workspace); a dialog beyond them is closed and fails the test. */
	static void answering(final Answer[] answers) {
		failure = null;
		final Display display = Display.getCurrent();
		// Polls every 100 ms; a modal dialog's nested event loop keeps timers running, so answers
		// arrive while the step that opened the dialog is still blocked.
		display.timerExec(100, answerer = new Runnable() {
			// next indexes the answer for the next new dialog; seen holds shells already handled,
			// so a dialog still open at a later poll is not answered twice.
			int next;
			Set seen = new HashSet();

			public void run() {
				// A runnable that is no longer current stops rescheduling itself.
				if (answerer != this)
					return;
				// Rescheduled before scanning, so polling goes on even if an answer throws.
				display.timerExec(100, this);
				// Only shells whose data is a JFace Dialog count, except the busy-workspace wait
				// dialog; seen.add is false for a shell already handled.
				Shell[] shells = display.getShells();
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getData() instanceof Dialog && !shells[i].getData().getClass().getName().endsWith("BlockedJobsDialog") && seen.add(shells[i])) {
						try {
							// A dialog beyond the given answers fails the test.
							if (next == answers.length)
								throw new AssertionError("unexpected dialog: " + shells[i].getText());
							answers[next++].answer(shells[i]);
						} catch (Throwable t) {
							// Keeps only the first failure, then closes the dialog so the blocked
							// step can return.
							if (failure == null) failure = new AssertionError(shells[i].getData().getClass().getName() + " " + t);
							((Window) shells[i].getData()).close();
						}
						// Handles one dialog per poll; any other new one is taken at the next
						// tick, 100 ms later.
						break;
					}
			}
		});
	}

	/**
	 * Must follow each step that was started after answering; it stops the timer before
	 * rethrowing, so a failure does not leave the timer running.
	 */
	static void answered() {
		answerer = null;
		if (failure != null)
			throw new RuntimeException(failure);
	}

	/**
	 * Depth-first walk that adds every descendant of the given type, in getChildren order at each
	 * level. This order gives finish its field indexes.
	 */
	static List controls(Composite parent, Class type, List into) {
		Control[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				into.add(children[i]);
			if (children[i] instanceof Composite)
				controls((Composite) children[i], type, into);
		}
		return into;
	}

	/**
	 * Sends a Selection event to the first button whose text equals the label, so its listeners
	 * run as on a click; throws if no button matches.
	 */
	static void press(Shell shell, String label) {
		for (Iterator i = controls(shell, Button.class, new ArrayList()).iterator(); i.hasNext();) {
			Button b = (Button) i.next();
			if (label.equals(b.getText())) {
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no button " + label + " in " + shell.getText());
	}

	/** Types into the dialog's n-th text field and presses Finish. */
	static Answer finish(final int field, final String text) {
		// field counts Text controls in the order controls finds them, so finish(1, text) writes
		// into the dialog's second text field.
		return new Answer() {
			void answer(Shell shell) {
				((Text) controls(shell, Text.class, new ArrayList()).get(field)).setText(text);
				press(shell, IDialogConstants.FINISH_LABEL);
			}
		};
	}

	/**
	 * Answer that only presses the labelled button, such as No on a follow-up question.
	 */
	static Answer press(final String label) {
		return new Answer() {
			void answer(Shell shell) {
				press(shell, label);
			}
		};
	}

	/** Types the path into the native save dialog the next step opens (GTK file chooser) and accepts it. */
	static void saveAs(final String path) {
		final Display display = Display.getCurrent();
		// The native chooser is not an SWT shell, so the runnable lists GTK top-level windows
		// every 300 ms and matches the chooser by its GObject type name.
		display.timerExec(300, new Runnable() {
			public void run() {
				long list = GTK.gtk_window_list_toplevels();
				for (int i = 0; i < OS.g_list_length(list); i++) {
					long window = OS.g_list_nth_data(list, i);
					if ("GtkFileChooserDialog".equals(Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(window), false))) {
						// The window list is freed on both paths: here before using the found
						// window, and below before rescheduling.
						OS.g_list_free(list);
						// Sets the name field to the full path, then emits the accept response as
						// the chooser's own accept button would.
						GTK.gtk_file_chooser_set_current_name(window, Converter.javaStringToCString(path));
						OS.g_signal_emit_by_name(window, Converter.javaStringToCString("response"), GTK.GTK_RESPONSE_ACCEPT);
						return;
					}
				}
				OS.g_list_free(list);
				// No chooser yet, so this runs again later; polling goes on until one appears.
				display.timerExec(300, this);
			}
		});
	}

	/**
	 * Searches each palette drawer for a creation entry whose template equals the id and returns
	 * that entry's creation factory; null when none matches.
	 */
	static CreationFactory tool(JSFConfigEditor editor, String id) {
		for (Iterator i = viewer(editor).getEditDomain().getPaletteViewer().getPaletteRoot().getChildren().iterator(); i.hasNext();)
			for (Iterator j = ((PaletteContainer) i.next()).getChildren().iterator(); j.hasNext();) {
				Object entry = j.next();
				if (entry instanceof CombinedTemplateCreationEntry && id.equals(((CombinedTemplateCreationEntry) entry).getTemplate()))
					return (CreationFactory) ((CombinedTemplateCreationEntry) entry).getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
			}
		return null;
	}

	/** Clicks the editor's page tab. */
	static void tab(JSFConfigEditor editor, int page) {
		// Walks up from the diagram's control to the multi-page editor's tab folder.
		Control c = viewer(editor).getControl();
		while (!(c instanceof CTabFolder))
			c = c.getParent();
		Event click = new Event();
		// setSelection alone sends no event, so a Selection event carrying the tab item follows,
		// letting the editor's page-change listeners run as on a click.
		click.item = ((CTabFolder) c).getItem(page);
		((CTabFolder) c).setSelection(page);
		c.notifyListeners(SWT.Selection, click);
	}

	static ActionRegistry actions(JSFConfigEditor editor) {
		// The flow editor's registry holds undo, redo, align, zoom and the plugin's own actions,
		// looked up by id.
		return (ActionRegistry) flow(editor).getAdapter(ActionRegistry.class);
	}

	/**
	 * Selects the given parts first, then update makes the action recompute its enablement from
	 * that selection; the test fails if the action stays disabled.
	 */
	static IAction selectionAction(JSFConfigEditor editor, String id, Object[] selection) {
		viewer(editor).setSelection(new StructuredSelection(selection));
		SelectionAction action = (SelectionAction) actions(editor).getAction(id);
		action.update();
		assertTrue(action.isEnabled());
		return action;
	}

	/**
	 * True when some point of the connection's drawn route, endpoints included, equals (x, y)
	 * exactly, such as a bendpoint placed there.
	 */
	static boolean passes(ConnectionEditPart connection, int x, int y) {
		PointList points = ((Connection) connection.getFigure()).getPoints();
		for (int i = 0; i < points.size(); i++)
			if (points.getPoint(i).equals(new Point(x, y)))
				return true;
		return false;
	}

	/**
	 * Returns the source from the rule's from-view-id up to, but not including, the next
	 * </navigation-rule>. Returns null when no rule has the text <from-view-id>view</from-view-id>
	 * with no space inside the tags.
	 */
	static String rule(JSFConfigEditor editor, String view) {
		String s = source(editor);
		int from = s.indexOf("<from-view-id>" + view + "</from-view-id>");
		return from < 0 ? null : s.substring(from, s.indexOf("</navigation-rule>", from));
	}

	/**
	 * Created in the project of the config set by the last open, so call this only after open.
	 */
	static IFile file(String path, String content) throws Exception {
		IFile file = config.getProject().getFile(path);
		file.create(new ByteArrayInputStream(content.getBytes("UTF-8")), true, null);
		return file;
	}

	@After
	public void closeEditors() {
		// Runs on the UI thread; false discards unsaved changes, so no save prompt blocks
		// teardown.
		TestPlatform.ui(new Runnable() {
			public void run() {
				page().closeAllEditors(false);
			}
		});
	}

	@Test
	public void paletteToolsAddANodeForAPathANewJspAndACaseThroughTheirWizards() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new DesignPageTest.UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("jobs1");
				GraphicalEditPart diagram = (GraphicalEditPart) viewer(editor).getContents();
				CreateRequest create = new CreateRequest();
				// The Navigation Node factory's command asks for a view path in a wizard, which
				// gets /n.jsp in its first text field.
				create.setFactory(tool(editor, "Navigation Node"));
				create.setLocation(new Point(500, 40));
				answering(new Answer[] { finish(0, "/n.jsp") });
				// The command runs while answering's timer fills the dialog; answered then reports
				// any failure from that dialog.
				execute(editor, diagram.getCommand(create));
				answered();
				assertTrue(rule(editor, "/n.jsp") != null);
				// The node lands exactly at the request's location.
				assertEquals(new Point(500, 40), node(editor, "/n.jsp").getLocation());

				create = new CreateRequest();
				create.setFactory(tool(editor, "JSP Node"));
				create.setLocation(new Point(500, 300));
				// JSP Node opens a new-file wizard and then a second dialog, answered No; the file
				// name "new" becomes new.jsp under WebRoot.
				answering(new Answer[] { new Answer() {
					void answer(Shell shell) {
						WizardNewFileCreationPage page = (WizardNewFileCreationPage) ((WizardDialog) shell.getData()).getCurrentPage();
						page.setContainerFullPath(new Path("/jobs1/WebRoot"));
						page.setFileName("new");
						press(shell, IDialogConstants.FINISH_LABEL);
					}
				}, press(IDialogConstants.NO_LABEL) });
				execute(editor, diagram.getCommand(create));
				answered();
				assertTrue(config.getProject().getFile("WebRoot/new.jsp").exists());
				assertTrue(rule(editor, "/new.jsp") != null);
				assertEquals(new Point(500, 300), node(editor, "/new.jsp").getLocation());

				// A connection takes two requests on one object. The start request at c records
				// the source, and its command is not run. The end request at a returns the command
				// that adds the case.
				CreateConnectionRequest connect = new CreateConnectionRequest();
				connect.setType(RequestConstants.REQ_CONNECTION_START);
				connect.setTargetEditPart(part(editor, node(editor, "/c.jsp")));
				part(editor, node(editor, "/c.jsp")).getCommand(connect);
				connect.setType(RequestConstants.REQ_CONNECTION_END);
				connect.setTargetEditPart(part(editor, node(editor, "/a.jsp")));
				// The case wizard's second text field takes the outcome.
				answering(new Answer[] { finish(1, "go") });
				execute(editor, part(editor, node(editor, "/a.jsp")).getCommand(connect));
				answered();
				assertTrue(rule(editor, "/c.jsp").indexOf("<from-outcome>go</from-outcome>") > 0);
				// a already had b's back case as an incoming connection; the new case from c makes
				// two.
				assertEquals(2, part(editor, node(editor, "/a.jsp")).getTargetConnections().size());
			}
		});
	}

	@Test
	public void doubleClickOpensANodesPageOrACasesWizardAndPropertiesEditsTheCaseUndoably() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new DesignPageTest.UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("jobs2");
				// The JSP must exist for the node's open request to open it in an editor.
				IFile jsp = file("WebRoot/a.jsp", "<html></html>\n");
				// REQ_OPEN is what a double-click sends; on a node it opens the view's file in the
				// active editor.
				part(editor, node(editor, "/a.jsp")).performRequest(new Request(RequestConstants.REQ_OPEN));
				assertEquals(jsp, ((IFileEditorInput) page().getActiveEditor().getEditorInput()).getFile());
				// Brings the config editor back to the front for the rest of the test.
				page().activate(editor);

				// Opening a's ok case shows the case wizard, and "done" goes into its outcome
				// field.
				answering(new Answer[] { finish(1, "done") });
				((GraphicalEditPart) part(editor, node(editor, "/a.jsp")).getSourceConnections().get(0)).performRequest(new Request(RequestConstants.REQ_OPEN));
				answered();
				assertTrue(rule(editor, "/a.jsp").indexOf("<from-outcome>done</from-outcome>") > 0);

				// Flushed so the connection parts match the edited case before they are selected.
				viewer(editor).flush();
				IAction properties = selectionAction(editor, JSFPropertiesAction.ID, part(editor, node(editor, "/a.jsp")).getSourceConnections().toArray());
				answering(new Answer[] { finish(1, "fine") });
				properties.run();
				answered();
				assertTrue(rule(editor, "/a.jsp").indexOf("<from-outcome>fine</from-outcome>") > 0);
				// One undo restores the outcome from before the properties edit.
				actions(editor).getAction(ActionFactory.UNDO.getId()).run();
				assertTrue(rule(editor, "/a.jsp").indexOf("<from-outcome>done</from-outcome>") > 0);

				// Runs the properties action twice, writing a description into the fourth field
				// each time. The check below asks only that "second" appears and that the first
				// description comes before the first from-outcome.
				for (int i = 0; i < 2; i++) {
					answering(new Answer[] { finish(3, i == 0 ? "first" : "second") });
					selectionAction(editor, JSFPropertiesAction.ID, part(editor, node(editor, "/a.jsp")).getSourceConnections().toArray()).run();
					answered();
				}
				String edited = rule(editor, "/a.jsp");
				assertTrue(edited, edited.indexOf("<description>second</description>") > 0 && edited.indexOf("<description>") < edited.indexOf("<from-outcome>"));
			}
		});
	}

	@Test
	public void menuAndToolbarActionsAlignUndoRedoZoomResetRoutingSaveGridAndSnapAndOpenTheRuleWizard() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new DesignPageTest.UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("jobs3");
				GraphicalEditPart a = part(editor, node(editor, "/a.jsp"));
				GraphicalEditPart b = part(editor, node(editor, "/b.jsp"));
				// GEF aligns to the last selected part, here a at x 40, so b moves from 300 to 40;
				// undo and redo then move it back and forth.
				selectionAction(editor, GEFActionConstants.ALIGN_LEFT, new Object[] { b, a }).run();
				assertEquals(40, node(editor, "/b.jsp").getLocation().x);
				actions(editor).getAction(ActionFactory.UNDO.getId()).run();
				assertEquals(300, node(editor, "/b.jsp").getLocation().x);
				actions(editor).getAction(ActionFactory.REDO.getId()).run();
				assertEquals(40, node(editor, "/b.jsp").getLocation().x);

				ConnectionEditPart ok = (ConnectionEditPart) a.getSourceConnections().get(0);
				// Selected so bendpoint handles exist, and updated so the route is laid out before
				// its points are read.
				viewer(editor).select(ok);
				update(editor);
				BendpointRequest bend = new BendpointRequest();
				bend.setType(RequestConstants.REQ_CREATE_BENDPOINT);
				bend.setSource(ok);
				// Index 0 makes the new bendpoint the first point between source and target.
				bend.setIndex(0);
				bend.setLocation(new Point(700, 20));
				execute(editor, ok.getCommand(bend));
				update(editor);
				assertTrue(passes(ok, 700, 20));
				// Resetting the routing drops the bendpoint, so (700, 20) is no longer on the
				// route.
				selectionAction(editor, ResetRoutingAction.ID, new Object[] { ok }).run();
				update(editor);
				assertFalse(passes(ok, 700, 20));

				actions(editor).getAction(GEFActionConstants.ZOOM_IN).run();
				// Any zoom above 1 passes after one zoom-in.
				assertTrue(((ZoomManager) flow(editor).getAdapter(ZoomManager.class)).getZoom() > 1);

				// MEX starts with the grid shown and snap off; toggling both flips them and marks
				// the editor dirty. Saving writes the new values to the layout file.
				actions(editor).getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY).run();
				actions(editor).getAction(ToggleSnapToGridAction.ID).run();
				assertTrue(editor.isDirty());
				editor.doSave(null);
				String mex = TestProjects.read(config.getParent().getFile(new Path(".faces-config.mex")));
				assertTrue(mex, mex.indexOf("gridVisible=\"false\" snapOn=\"true\"") > 0);

				// Builds the context menu into a fresh manager to pick out the rule wizard and
				// image export actions among its items.
				MenuManager menu = new MenuManager();
				((ContextMenuProvider) viewer(editor).getContextMenu()).buildContextMenu(menu);
				OpenWizardAction ruleWizard = null;
				ExportImageAction export = null;
				IContributionItem[] items = menu.getItems();
				for (int i = 0; i < items.length; i++)
					if (items[i] instanceof ActionContributionItem && ((ActionContributionItem) items[i]).getAction() instanceof OpenWizardAction)
						ruleWizard = (OpenWizardAction) ((ActionContributionItem) items[i]).getAction();
					else if (items[i] instanceof ActionContributionItem && ((ActionContributionItem) items[i]).getAction() instanceof ExportImageAction)
						export = (ExportImageAction) ((ActionContributionItem) items[i]).getAction();
				// Deleted first so the load below reads only what this export writes.
				File image = new File(System.getProperty("java.io.tmpdir"), "jobs3-diagram.png");
				image.delete();
				// Armed before export.run, whose native save dialog blocks until the timer accepts
				// the path.
				saveAs(image.getPath());
				export.run();
				ImageData data = new ImageLoader().load(image.getPath())[0];
				// After the align every node is at x 40, so the nodes span 90 wide and from y 60
				// to 340, 280 tall; these are the lower bounds checked.
				assertTrue(data.width >= 90 && data.height >= 280);

				// The rule wizard's first field takes the from-view-id.
				answering(new Answer[] { finish(0, "/r.jsp") });
				ruleWizard.basicRun();
				answered();
				assertTrue(rule(editor, "/r.jsp") != null);
				// Flushed so the new rule's node exists before it is looked up.
				viewer(editor).flush();
				assertTrue(node(editor, "/r.jsp") != null);
			}
		});
	}

	@Test
	public void droppingAJspAddsItsNodeAtTheDropPointAJavaTypeOpensTheBeanWizardAndOtherFilesAnError() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new DesignPageTest.UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("jobs4");
				GraphicalEditPart diagram = (GraphicalEditPart) viewer(editor).getContents();
				// A file drop request carries the dropped file's file-system path as its data.
				JSFFileRequest drop = new JSFFileRequest();
				drop.setData(file("WebRoot/d.jsp", "<html></html>\n").getLocation().toOSString());
				drop.setLocation(new Point(420, 330));
				// A JSP drop yields an executable command that adds the node at the drop point.
				execute(editor, diagram.getCommand(drop));
				assertTrue(rule(editor, "/d.jsp") != null);
				assertEquals(new Point(420, 330), node(editor, "/d.jsp").getLocation());

				// For a Java source, getCommand itself opens the managed bean wizard; it is
				// cancelled here, and the returned command cannot execute.
				drop.setData(file("src/Bean.java", "public class Bean {}\n").getLocation().toOSString());
				answering(new Answer[] { new Answer() {
					void answer(Shell shell) {
						assertTrue(((WizardDialog) shell.getData()).getCurrentPage().getWizard() instanceof NewManagedBeanWizard);
						press(shell, IDialogConstants.CANCEL_LABEL);
					}
				} });
				assertFalse(diagram.getCommand(drop).canExecute());
				answered();

				// Any other file type shows an error dialog and yields a command that cannot
				// execute, so no rule appears.
				drop.setData(file("WebRoot/notes.txt", "notes\n").getLocation().toOSString());
				answering(new Answer[] { new Answer() {
					void answer(Shell shell) {
						assertEquals(Messages.JSFRootComponentEditPolicy_title_error_dialog, shell.getText());
						press(shell, IDialogConstants.OK_LABEL);
					}
				} });
				assertFalse(diagram.getCommand(drop).canExecute());
				answered();
				assertNull(rule(editor, "/notes.txt"));
			}
		});
	}

	@Test
	public void sourceEditsShowInTheDiagram() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new DesignPageTest.UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("jobs5");
				// Switches to the source page; the diagram is checked after switching back, which
				// brings these edits across.
				tab(editor, 1);
				IDocument document = ((IStructuredModel) editor.getAdapter(IStructuredModel.class)).getStructuredDocument();
				// Appends a rule from s.jsp to a.jsp before the closing tag.
				document.replace(document.get().indexOf("</faces-config>"), 0,
						"<navigation-rule><from-view-id>/s.jsp</from-view-id><navigation-case><to-view-id>/a.jsp</to-view-id></navigation-case></navigation-rule>\n");
				// Finds b's back case in the tab-indented CONFIG text. 18 is the length of
				// "</navigation-case>", so the removed range ends just after its closing tag.
				int back = document.get().indexOf("<navigation-case>\n\t\t\t<from-outcome>back");
				document.replace(back, document.get().indexOf("</navigation-case>", back) + 18 - back, "");
				tab(editor, 0);
				viewer(editor).flush();
				// a keeps one incoming case, now from s, because b's back case is gone.
				assertEquals(1, part(editor, node(editor, "/s.jsp")).getSourceConnections().size());
				assertEquals(0, part(editor, node(editor, "/b.jsp")).getSourceConnections().size());
				assertEquals(1, part(editor, node(editor, "/a.jsp")).getTargetConnections().size());
			}
		});
	}
}
