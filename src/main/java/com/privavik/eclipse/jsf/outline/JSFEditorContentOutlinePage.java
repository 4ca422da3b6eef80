/*
 * Adds drag-and-drop moves, a context menu, a JSF-specific double-click and a choice of outline
 * modes to the structured-text outline of the JSF config file. createControl sets up drag and drop
 * on the tree and builds the context menu with the New wizards, Open Class and Delete.
 * setActionBars registers the delete action created in createControl, so createControl must run
 * first. It also adds the three mode-switch actions to the view menu.
 */
package com.privavik.eclipse.jsf.outline;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.action.ChangeOutlineModeAction;
import com.privavik.eclipse.jsf.action.DeleteElementsAction;
import com.privavik.eclipse.jsf.action.OpenClassAction;
import com.privavik.eclipse.jsf.sse.model.JFaceNodeAdapterFactoryForJSF;
import com.privavik.eclipse.jsf.sse.model.OutlineUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.wst.common.ui.internal.dnd.ViewerDragAdapter;
import org.eclipse.wst.common.ui.internal.dnd.ViewerDropAdapter;
import org.eclipse.wst.sse.ui.internal.contentoutline.ConfigurableContentOutlinePage;
import org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public final class JSFEditorContentOutlinePage extends ConfigurableContentOutlinePage {

    private DeleteElementsAction deleteAction;

    public void createControl(Composite parent) {
        super.createControl(parent);
        final TreeViewer viewer = getTreeViewer();
        // Outline nodes are dragged within the tree; the JSF manager decides where they may go.
        Transfer[] transfers = new Transfer[] { LocalSelectionTransfer.getTransfer() };
        // Only DROP_MOVE is offered, so outline drags can rearrange nodes but never copy them.
        viewer.addDragSupport(DND.DROP_MOVE, transfers, new ViewerDragAdapter(viewer));
        // The drop adapter gets its commands from JSFDragAndDropManager, which rejects any drag
        // that includes a non-Node source.
        viewer.addDropSupport(DND.DROP_MOVE, transfers, new ViewerDropAdapter(viewer.getControl(), new JSFDragAndDropManager(viewer)));

        deleteAction = new DeleteElementsAction(viewer);
        final OpenClassAction openClassAction = new OpenClassAction(viewer);
        MenuManager menu = new MenuManager();
        // Because the menu is emptied each time it is shown, the listener rebuilds it on every
        // opening, so the wizard list and Open Class always reflect the current selection.
        menu.setRemoveAllWhenShown(true);
        menu.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager manager) {
                // The New actions read the model from the viewer's input when they run.
                MenuManager newMenu = new MenuManager(Messages.JSFEditorContentOutlinePage_menu_new);
                for (Iterator it = OutlineUtil.getWizardActions(viewer).iterator(); it.hasNext();)
                    newMenu.add((IAction) it.next());
                manager.add(newMenu);
                // Open Class is updated before each showing, because the same action object is
                // reused every time.
                openClassAction.update();
                manager.add(openClassAction);
                manager.add(deleteAction);
            }
        });
        viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
    }

    /**
     * In the JSF modes a double-click opens the node's wizard; in the XML mode it does what the
     * plain outline does.
     */
    protected IDoubleClickListener createDoubleClickListener() {
        // The factory is read from the viewer's input when the listener is created, and the plain
        // outline's listener is passed in as the fallback.
        return new JSFOutlineDoubleClickListener(getFactory(), super.createDoubleClickListener());
    }

    private JFaceNodeAdapterFactoryForJSF getFactory() {
        IDOMModel model = (IDOMModel) getTreeViewer().getInput();
        // The adapter factory registered for IJFaceNodeAdapter is cast to the JSF one; with no
        // input yet the result is null.
        return model != null ? (JFaceNodeAdapterFactoryForJSF) model.getFactoryRegistry().getFactoryFor(IJFaceNodeAdapter.class) : null;
    }

    public void setActionBars(IActionBars actionBars) {
        super.setActionBars(actionBars);
        // The workbench Delete command is routed to the outline's delete action.
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
        // The three outline modes, one checked at a time; the chosen mode is kept in the
        // "outline.mode" preference.
        List group = new ArrayList();
        actionBars.getMenuManager().add(new ChangeOutlineModeAction(Messages.JSFEditorContentOutlinePage_mode_xml, getTreeViewer(), JFaceNodeAdapterFactoryForJSF.XML_OUTLINE, group));
        actionBars.getMenuManager().add(new ChangeOutlineModeAction(Messages.JSFEditorContentOutlinePage_mode_jsf, getTreeViewer(), JFaceNodeAdapterFactoryForJSF.STD_JSF_OUTLINE, group));
        actionBars.getMenuManager().add(new ChangeOutlineModeAction(Messages.JSFEditorContentOutlinePage_mode_categories, getTreeViewer(), JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE, group));
    }
}
