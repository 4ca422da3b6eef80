/*
 * Simulates drag and drop without a real mouse drag. Events for the listeners that SWT registered
 * on the source text widget and on the outline tree are built by reflection and passed straight to
 * those listeners. For the Java file drop, a runnable queued on the display inspects and closes
 * whatever wizard dialog the drop opens. For the outline drag, the drag-over feedback is checked
 * first, and then JSFDragAndDropManager's command is built, checked and executed against the DOM
 * of the structured model.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.util.Collections;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wst.common.ui.internal.dnd.DragAndDropCommand;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.editor.xml.JSFSourceEditor;
import com.privavik.eclipse.jsf.outline.JSFDragAndDropManager;
import com.privavik.eclipse.jsf.wizards.IWizardStrings;
import com.privavik.eclipse.jsf.wizards.NewManagedBeanWizard;

/**
 * Drag and drop in the faces-config editor: a Java file dropped on the source page opens the managed bean
 * wizard for its class; an outline node dragged onto another parent of its own parent's kind moves there.
 */
public class DragAndDropTest {

	@Test
	public void javaFileDroppedOnSourcePageOpensBeanWizard() throws Exception {
		final IFile file = TestProjects.jsfConfig("DropWeb");
		IProject project = file.getProject();
		project.getFolder("src/com").create(true, true, null);
		project.getFolder("src/com/example").create(true, true, null);
		// The class lives in package com.example, so the wizard's class field is expected to read
		// com.example.User.
		final IFile user = project.getFile("src/com/example/User.java");
		user.create(new ByteArrayInputStream("package com.example;\npublic class User {\n}\n".getBytes()), true, null);
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					JSFConfigEditor editor = ConfigEditorTest.open(file);
					try {
						JSFSourceEditor source = (JSFSourceEditor) ConfigEditorTest.call(editor, "getSourceEditor");
						// SWT stores a control's DropTarget under DND.DROP_TARGET_KEY, which gives
						// access to the listeners that the source page registered.
						StyledText text = (StyledText) source.getAdapter(org.eclipse.swt.widgets.Control.class);
						DropTarget target = (DropTarget) text.getData(DND.DROP_TARGET_KEY);
						final DropTargetEvent drop = event(target);
						// The dropped data is an IResource array, the form the drop listener
						// receives for a workspace file.
						drop.data = new IResource[] { user };
						// One-element arrays let the anonymous runnable hand results back, because
						// it can only capture final locals.
						final String[] beanClass = new String[1];
						final Object[] wizard = new Object[1];
						// Queued before the drop. If the drop opens the wizard as a modal dialog,
						// that dialog's event loop runs this while the dialog is the active shell.
						// The runnable records the wizard and the class field, then closes the
						// dialog so the drop call can return.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								Shell shell = Display.getDefault().getActiveShell();
								if (shell != null && shell.getData() instanceof WizardDialog) {
									WizardDialog dialog = (WizardDialog) shell.getData();
									wizard[0] = dialog.getCurrentPage().getWizard();
									beanClass[0] = ((Text) ManagedBeanWizardTest.after((Composite) dialog.getCurrentPage().getControl(), IWizardStrings.PROPERTY_CLASS)).getText();
									dialog.close();
								}
							}
						});
						// Only the first registered drop listener is driven.
						target.getDropListeners()[0].drop(drop);
						assertTrue(wizard[0] instanceof NewManagedBeanWizard);
						assertEquals("com.example.User", beanClass[0]);
					} finally {
						// Unsaved editors are closed even on failure, so the project can be
						// deleted.
						ConfigEditorTest.page().closeAllEditors(false);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		project.delete(true, true, null);
	}

	@Test
	public void outlineNodeMovesToParentOfSameKind() throws Exception {
		final IFile file = TestProjects.jsfConfig("DragWeb");
		TestPlatform.ui(new Runnable() {
			public void run() {
				try {
					JSFConfigEditor editor = ConfigEditorTest.open(file);
					try {
						JSFSourceEditor source = (JSFSourceEditor) ConfigEditorTest.call(editor, "getSourceEditor");
						IDocument text = source.getDocumentProvider().getDocument(source.getEditorInput());
						// A second navigation rule is added, giving two rules of the same kind for
						// the case to move between.
						text.replace(text.get().indexOf("</faces-config>"), 0, "<navigation-rule><from-view-id>/b.jsp</from-view-id></navigation-rule>\n");
						TreeViewer viewer = (TreeViewer) ConfigEditorTest.call(OutlineTest.outline(editor), "getTreeViewer");
						Document document = ((IDOMModel) viewer.getInput()).getDocument();
						// Document order: item(0) is the rule from the fixture file and item(1) is
						// the one just inserted.
						Node first = document.getElementsByTagName("navigation-rule").item(0);
						Node second = document.getElementsByTagName("navigation-rule").item(1);
						Node navigationCase = document.getElementsByTagName("navigation-case").item(0);
						Node bean = document.getElementsByTagName("managed-bean").item(0);
						JSFDragAndDropManager manager = new JSFDragAndDropManager(viewer);

						// A managed bean dropped on a navigation rule is refused, because its
						// parent is faces-config, not a navigation rule.
						assertFalse(manager.createCommand(second, 0.5f, DND.DROP_MOVE, DND.DROP_MOVE, Collections.singleton(bean)).canExecute());
						// a plain drag of the case over itself (no drop there: SWT hands DROP_NONE back as the next
						// drag-over's detail), then over the middle of the second rule: the move is offered there
						DropTarget target = (DropTarget) viewer.getControl().getData(DND.DROP_TARGET_KEY);
						DropTargetListener adapter = target.getDropListeners()[0];
						DropTargetEvent over = event(target);
						// Refresh and expand so that the inserted rule and the navigation case
						// have tree items for testFindItem.
						viewer.refresh();
						viewer.expandAll();
						// The dragged node goes into the local selection transfer, where a drag
						// started from the tree would put it.
						LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(navigationCase));
						over.operations = over.detail = DND.DROP_MOVE;
						over.item = viewer.testFindItem(navigationCase);
						adapter.dragEnter(over);
						adapter.dragOver(over);
						// The item is moved to the second rule, and its vertical middle is turned
						// into display coordinates, the kind the event's x and y carry.
						Rectangle bounds = ((TreeItem) (over.item = viewer.testFindItem(second))).getBounds();
						Point middle = viewer.getControl().toDisplay(bounds.x, bounds.y + bounds.height / 2);
						over.x = middle.x;
						over.y = middle.y;
						adapter.dragOver(over);
						assertEquals(DND.DROP_MOVE, over.detail);
						// Location 0.5 is the middle of the target, matching the drag-over point
						// used above.
						DragAndDropCommand move = manager.createCommand(second, 0.5f, DND.DROP_MOVE, DND.DROP_MOVE, Collections.singleton(navigationCase));
						assertTrue(move.canExecute());
						move.execute();
						assertEquals(second, navigationCase.getParentNode());
						// The first rule still holds one case after the move, so it held two
						// beforehand.
						assertEquals(1, ((org.w3c.dom.Element) first).getElementsByTagName("navigation-case").getLength());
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

	/** An event as SWT gives the target's drop listeners. */
	static DropTargetEvent event(DropTarget target) throws Exception {
		Class dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor c = dndEvent.getDeclaredConstructor();
		c.setAccessible(true);
		Event event = (Event) c.newInstance();
		// Widget and display are filled in for listeners that read them from the event.
		event.widget = target;
		event.display = Display.getDefault();
		Constructor d = DropTargetEvent.class.getDeclaredConstructor(dndEvent);
		d.setAccessible(true);
		return (DropTargetEvent) d.newInstance(event);
	}
}
