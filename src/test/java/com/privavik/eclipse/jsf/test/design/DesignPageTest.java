/*
 * Provides the shared fixture for the flow designer tests and tests the Design page against it.
 * The fixture is a config with three rules, its layout file, and helpers that open the config
 * editor and reach its viewer, nodes, edit parts and source text. Tests run on the UI thread
 * through UI, which wraps checked exceptions so they fail the test. Each test opens a fresh
 * project under its own name. open sets the static config, so helpers that read it refer to the
 * editor opened last. Commands go through the viewer's command stack and are followed by a flush,
 * so edit parts match the model.
 */
package com.privavik.eclipse.jsf.test.design;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ListIterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.draw2d.Connection;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Node;

import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.jsf.modeler.model.DescriptionsIterator;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.jsf.test.TestPlatform;
import com.privavik.eclipse.jsf.test.TestProjects;
import com.privavik.eclipse.modeling.action.AutoLayoutAction;
import com.privavik.eclipse.modeling.undo.UnifiedUndoManager;

/** The Design page of the JSF config editor: one node per view, one connection per case, places from the layout file. */
public class DesignPageTest {

	/**
	 * Three rules: a goes to b on ok, b goes back to a, and c has no case, so c has a node but no
	 * connection.
	 */
	static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faces-config>\n"
			+ "\t<navigation-rule>\n\t\t<from-view-id>/a.jsp</from-view-id>\n\t\t<navigation-case>\n\t\t\t<from-outcome>ok</from-outcome>\n\t\t\t<to-view-id>/b.jsp</to-view-id>\n\t\t</navigation-case>\n\t</navigation-rule>\n"
			+ "\t<navigation-rule>\n\t\t<from-view-id>/b.jsp</from-view-id>\n\t\t<navigation-case>\n\t\t\t<from-outcome>back</from-outcome>\n\t\t\t<to-view-id>/a.jsp</to-view-id>\n\t\t</navigation-case>\n\t</navigation-rule>\n"
			+ "\t<navigation-rule>\n\t\t<from-view-id>/c.jsp</from-view-id>\n\t</navigation-rule>\n</faces-config>\n";

	/**
	 * Layout the designer reads: grid shown, snap off, and each node's location and size.
	 */
	static final String MEX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<JSFFlowViewLayout version=\"1.0\"><Drawing gridVisible=\"true\" snapOn=\"false\"/>"
			+ "<JSFFlowResource path=\"/a.jsp\" location=\"40,60\" dimension=\"90,40\"/><JSFFlowResource path=\"/b.jsp\" location=\"300,200\" dimension=\"90,40\"/><JSFFlowResource path=\"/c.jsp\" location=\"40,300\" dimension=\"90,40\"/></JSFFlowViewLayout>\n";

	/**
	 * Set by each open and also read by DesignJobsTest's file helper.
	 */
	static IFile config;

	/** Makes a JSF project holding the config and its layout file, and opens the editor on its Design page. */
	static JSFConfigEditor open(String name) throws Exception {
		IProject project = TestProjects.webProject(name);
		IProjectDescription description = project.getDescription();
		// Reads natures 0 and 1 of the web project and adds the JSF nature; any nature beyond the
		// first two is dropped.
		description.setNatureIds(new String[] { description.getNatureIds()[0], description.getNatureIds()[1], "com.privavik.eclipse.jsf.jsfnature" });
		project.setDescription(description, null);
		config = project.getFile("WebRoot/WEB-INF/faces-config.xml");
		config.create(new ByteArrayInputStream(CONFIG.getBytes("UTF-8")), true, null);
		// Written before the editor opens, so nodes start at the places in MEX.
		project.getFile("WebRoot/WEB-INF/.faces-config.mex").create(new ByteArrayInputStream(MEX.getBytes("UTF-8")), true, null);
		return reopen();
	}

	static JSFConfigEditor reopen() throws Exception {
		// The flush makes the viewer create its edit parts now, so part lookups work right after
		// opening.
		JSFConfigEditor editor = (JSFConfigEditor) IDE.openEditor(page(), config, "com.privavik.eclipse.jsf.jsfconfigeditor");
		viewer(editor).flush();
		return editor;
	}

	static IWorkbenchPage page() {
		// Active page of the first workbench window.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	static GraphicalViewer viewer(JSFConfigEditor editor) {
		return (GraphicalViewer) editor.getAdapter(GraphicalViewer.class);
	}

	static JSFFlowEditor flow(JSFConfigEditor editor) {
		// The flow editor is the edit domain's part, nested inside the multi-page config editor.
		return (JSFFlowEditor) ((DefaultEditDomain) viewer(editor).getEditDomain()).getEditorPart();
	}

	static JSFFlowDiagram diagram(JSFConfigEditor editor) {
		return (JSFFlowDiagram) viewer(editor).getContents().getModel();
	}

	/**
	 * Linear search of the diagram's children by view path; null when no node has it.
	 */
	static JSFFlowResource node(JSFConfigEditor editor, String path) {
		for (Iterator i = diagram(editor).getChildren().iterator(); i.hasNext();) {
			JSFFlowResource r = (JSFFlowResource) i.next();
			if (path.equals(r.getPath()))
				return r;
		}
		return null;
	}

	static GraphicalEditPart part(JSFConfigEditor editor, Object model) {
		// The edit part the viewer's registry maps to the model object; null if there is none.
		return (GraphicalEditPart) viewer(editor).getEditPartRegistry().get(model);
	}

	static void execute(JSFConfigEditor editor, Command command) {
		// Fails on a null or non-executable command, and flushes after executing so parts reflect
		// the change.
		assertTrue(command != null && command.canExecute());
		viewer(editor).getEditDomain().getCommandStack().execute(command);
		viewer(editor).flush();
	}

	static void update(JSFConfigEditor editor) {
		// The flush creates pending parts, and performUpdate lays out figures at once, so bounds
		// and routes are current without waiting for the display.
		viewer(editor).flush();
		((GraphicalEditPart) viewer(editor).getContents()).getFigure().getUpdateManager().performUpdate();
	}

	static String source(JSFConfigEditor editor) {
		return ((org.eclipse.wst.sse.core.internal.provisional.IStructuredModel) editor
				.getAdapter(org.eclipse.wst.sse.core.internal.provisional.IStructuredModel.class)).getStructuredDocument().get();
	}

	/**
	 * run cannot throw checked exceptions, so test's are rethrown unchecked and still fail the
	 * test.
	 */
	static abstract class UI implements Runnable {
		public void run() {
			try {
				test();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		abstract void test() throws Exception;
	}

	@After
	public void closeEditors() {
		TestPlatform.ui(new Runnable() {
			public void run() {
				page().closeAllEditors(false);
			}
		});
	}

	@Test
	public void showsViewsAndCasesAtSavedPlacesAndMovingChangesOnlyTheLayoutFile() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design1");
				// One node per view named in the config: a, b and c.
				assertEquals(3, diagram(editor).getChildren().size());
				assertEquals(new Point(40, 60), node(editor, "/a.jsp").getLocation());
				assertEquals(1, part(editor, node(editor, "/a.jsp")).getSourceConnections().size());
				// Figure bounds come from the MEX location and dimension.
				assertEquals(new Rectangle(300, 200, 90, 40), part(editor, node(editor, "/b.jsp")).getFigure().getBounds());

				// Moving b by (100, 10) takes it from (300, 200) to (400, 210).
				ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
				move.setEditParts(part(editor, node(editor, "/b.jsp")));
				move.setMoveDelta(new Point(100, 10));
				execute(editor, part(editor, node(editor, "/b.jsp")).getCommand(move));
				editor.doSave(null);
				page().closeEditor(editor, false);
				// After saving, the config text is unchanged, so the move went only to the layout
				// file.
				assertEquals(CONFIG, TestProjects.read(config));

				editor = reopen();
				assertEquals(new Rectangle(400, 210, 90, 40), part(editor, node(editor, "/b.jsp")).getFigure().getBounds());
				// Kept after closing to check that moving the file afterwards leaves the closed
				// flow editor's input as it was.
				JSFFlowEditor closed = flow(editor);
				page().closeEditor(editor, false);
				// A relative path is resolved against the file's parent folder; pending events are
				// dispatched before the check.
				config.move(new Path("moved.xml"), true, null);
				while (Display.getCurrent().readAndDispatch());
				assertEquals(config, ((IFileEditorInput) closed.getEditorInput()).getFile());
			}
		});
	}

	@Test
	public void deletingANodeRemovesItsRulesAndIncomingCasesAndOneUndoTakesBackEachChangeNewestFirst() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design2");
				// Deleting b removes its rule and the case from a that led to it.
				GroupRequest delete = new GroupRequest(RequestConstants.REQ_DELETE);
				delete.setEditParts(part(editor, node(editor, "/b.jsp")));
				execute(editor, part(editor, node(editor, "/b.jsp")).getCommand(delete));
				assertFalse(source(editor).indexOf("/b.jsp") >= 0);
				assertEquals(2, diagram(editor).getChildren().size());
				IDocument document = ((IStructuredModel) editor.getAdapter(IStructuredModel.class)).getStructuredDocument();
				// A text edit in the source renames c.jsp to d.jsp; 6 is the length of "/c.jsp".
				document.replace(document.get().indexOf("/c.jsp"), 6, "/d.jsp");

				IAction undo = ((ActionRegistry) flow(editor).getAdapter(ActionRegistry.class)).getAction(ActionFactory.UNDO.getId());
				// The first undo takes back the newest change, the text edit, and leaves b
				// deleted.
				undo.run();
				assertTrue(source(editor).indexOf("/c.jsp") > 0);
				assertFalse(source(editor).indexOf("/b.jsp") >= 0);
				// The second undo restores b's rule and its incoming case.
				undo.run();
				viewer(editor).flush();
				assertTrue(source(editor).indexOf("<to-view-id>/b.jsp</to-view-id>") > 0);
				assertEquals(3, diagram(editor).getChildren().size());
				assertEquals(1, part(editor, node(editor, "/b.jsp")).getTargetConnections().size());
				page().closeEditor(editor, false);
			}
		});
	}

	@Test
	public void ruleAndCaseViewsWriteTheirElementsInFacesConfigOrderAndListTheirDescriptionsAtTheCursor() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design7");
				// Builds a rule wrapper through the editor; newNavigationCase adds one case to it.
				XMLNavigationRule rule = editor.createXMLNavigationRule();
				XMLNavigationCase xmlCase = rule.newNavigationCase();
				assertEquals(1, rule.getNavigationCases().size());
				rule.setFromViewId("/x.jsp");
				// A fresh wrapper over the same element reads the id back, so the value is held in
				// the DOM.
				assertEquals("/x.jsp", new XMLNavigationRule(rule.getXmlRoot()).getFromViewId());
				// from-view-id is placed first, before the case added earlier.
				assertEquals("from-view-id", rule.getXmlRoot().getFirstChild().getNodeName());

				NavigationCase nc = new NavigationCase();
				nc.setFromAction("#{bean.go}");
				nc.setFromOutcome("go");
				nc.setToViewId("/y.jsp");
				nc.addDescription("one");
				// Applied twice; the children stay single and in the order description,
				// from-action, from-outcome, to-view-id.
				xmlCase.fromNavigationCase(nc);
				xmlCase.fromNavigationCase(nc);
				String names = "";
				for (Node n = xmlCase.getXmlRoot().getFirstChild(); n != null; n = n.getNextSibling())
					names += n.getNodeName() + " ";
				assertEquals("description from-action from-outcome to-view-id ", names);

				// A list iterator over the case's descriptions: add inserts at the cursor, and
				// remove deletes the one last returned.
				ListIterator descriptions = xmlCase.getDescriptions();
				assertEquals(0, descriptions.nextIndex());
				assertEquals("one", descriptions.next());
				descriptions.add("two");
				assertFalse(descriptions.hasNext());
				descriptions = xmlCase.getDescriptions();
				descriptions.next();
				descriptions.remove();
				assertEquals("two", descriptions.next());
				// An iterator over the rule element also reaches the case's remaining description
				// "two"; removing it leaves the case with none.
				descriptions = new DescriptionsIterator(rule.getXmlRoot());
				descriptions.next();
				descriptions.remove();
				assertFalse(xmlCase.getDescriptions().hasNext());
				page().closeEditor(editor, false);
			}
		});
	}

	@Test
	public void reconnectingACaseEndChangesItsToViewId() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design4");
				GraphicalEditPart c = part(editor, node(editor, "/c.jsp"));
				// Moves the target of a's ok case from b to c; the command comes from the new
				// target's part.
				ReconnectRequest reconnect = new ReconnectRequest(RequestConstants.REQ_RECONNECT_TARGET);
				reconnect.setConnectionEditPart((ConnectionEditPart) part(editor, node(editor, "/a.jsp")).getSourceConnections().get(0));
				reconnect.setTargetEditPart(c);
				execute(editor, c.getCommand(reconnect));
				assertTrue(source(editor).indexOf("<to-view-id>/c.jsp</to-view-id>") > 0);
				assertEquals(1, c.getTargetConnections().size());
				page().closeEditor(editor, false);
			}
		});
	}

	@Test
	public void aRuleTypedAfterRevertIsDrawnBetweenItsNodes() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design6");
				// Revert runs first; the typed rule then names d.jsp, which has no node until
				// synchronizeGEFPage builds one.
				editor.revert();
				IDocument document = ((IStructuredModel) editor.getAdapter(IStructuredModel.class)).getStructuredDocument();
				document.replace(document.get().indexOf("</faces-config>"), 0,
						"<navigation-rule><from-view-id>/c.jsp</from-view-id><navigation-case><to-view-id>/d.jsp</to-view-id></navigation-case></navigation-rule>");
				editor.synchronizeGEFPage();
				viewer(editor).flush();
				// The new case connects c's part to d's new part, and c belongs to the viewer's
				// current diagram.
				assertEquals(part(editor, node(editor, "/d.jsp")), ((ConnectionEditPart) part(editor, node(editor, "/c.jsp")).getSourceConnections().get(0)).getTarget());
				assertEquals(diagram(editor), node(editor, "/c.jsp").getDiagram());
				page().closeEditor(editor, false);
			}
		});
	}

	@Test
	public void aSelectedCaseKeepsItsRouteOverSaveAndReopen() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design5");
				ConnectionEditPart ok = (ConnectionEditPart) part(editor, node(editor, "/a.jsp")).getSourceConnections().get(0);
				viewer(editor).select(ok);
				update(editor);
				// The route read with the case selected and laid out; the same points must come
				// back after save and reopen.
				int[] route = ((Connection) ok.getFigure()).getPoints().toIntArray();
				editor.doSave(null);
				page().closeEditor(editor, false);
				editor = reopen();
				update(editor);
				ok = (ConnectionEditPart) part(editor, node(editor, "/a.jsp")).getSourceConnections().get(0);
				assertTrue(Arrays.equals(route, ((Connection) ok.getFigure()).getPoints().toIntArray()));
				page().closeEditor(editor, false);
			}
		});
	}

	@Test
	public void autoLayoutMovesOverlappingNodesApart() throws Exception {
		TestPlatform.waitForWorkbench();
		TestPlatform.ui(new UI() {
			void test() throws Exception {
				JSFConfigEditor editor = open("design3");
				ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
				move.setEditParts(part(editor, node(editor, "/b.jsp")));
				// Moves b from (300, 200) to (50, 70), so it overlaps a at (40, 60); both are 90
				// by 40.
				move.setMoveDelta(new Point(-250, -130));
				execute(editor, part(editor, node(editor, "/b.jsp")).getCommand(move));
				Rectangle a = part(editor, node(editor, "/a.jsp")).getFigure().getBounds();
				assertTrue(a.intersects(part(editor, node(editor, "/b.jsp")).getFigure().getBounds()));

				new AutoLayoutAction(flow(editor)).run();
				update(editor);
				a = part(editor, node(editor, "/a.jsp")).getFigure().getBounds();
				assertFalse(a.intersects(part(editor, node(editor, "/b.jsp")).getFigure().getBounds()));
				page().closeEditor(editor, false);
			}
		});
	}
}
