/*
 * Registers the retarget actions of a flow diagram editor and places them on the editor's toolbar
 * and in a menu. GEF's ActionBarContributor calls buildActions and declareGlobalActionKeys during
 * initialization, before either contribute method runs. getAction looks up actions by id in the
 * registry that buildActions filled, so toolbar and menu entries resolve only for ids registered
 * there. Each retarget action forwards to whatever handler the active editor registers under the
 * same id, so these entries follow the editor that currently has focus.
 */
package com.privavik.eclipse.jsf.modeler.action;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.modeling.action.AutoLayoutAction;
import com.privavik.eclipse.modeling.action.ToggleSnapToGridAction;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.ActionBarContributor;
import org.eclipse.gef.ui.actions.AlignmentRetargetAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightRetargetAction;
import org.eclipse.gef.ui.actions.MatchWidthRetargetAction;
import org.eclipse.gef.ui.actions.RedoRetargetAction;
import org.eclipse.gef.ui.actions.UndoRetargetAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInRetargetAction;
import org.eclipse.gef.ui.actions.ZoomOutRetargetAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.RetargetAction;

public class JSFFlowActionBarContributor extends ActionBarContributor {
	
	protected void buildActions() {
		
		// Undo and redo carry the ActionFactory UNDO and REDO ids, which contributeToToolBar uses
		// to find them again.
		addRetargetAction(new UndoRetargetAction());
		addRetargetAction(new RedoRetargetAction());
		// One alignment action for each PositionConstants side or centre line; their ids are the
		// GEFActionConstants ALIGN values that contributeToToolBar looks up.
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.LEFT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.CENTER));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.RIGHT));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.TOP));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.MIDDLE));
		addRetargetAction(new AlignmentRetargetAction(PositionConstants.BOTTOM));
		addRetargetAction(new ZoomInRetargetAction());
		addRetargetAction(new ZoomOutRetargetAction());
		addRetargetAction(new MatchWidthRetargetAction());
		addRetargetAction(new MatchHeightRetargetAction());
		// AS_CHECK_BOX makes the grid entry show a checked or unchecked state that mirrors the
		// editor's handler.
		addRetargetAction(new RetargetAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY, GEFMessages.ToggleGrid_Label, IAction.AS_CHECK_BOX));
		// This id literal must match the one used in contributeToMenu, or that lookup will not
		// find this action.
		addRetargetAction(new RetargetAction("com.privavik.eclipse.modeling.action.snap_to_grid", ToggleSnapToGridAction.SNAPTOGRID, IAction.AS_CHECK_BOX));
		// AS_UNSPECIFIED gives a plain push entry, and its id must match the literal used for the
		// last menu entry.
		addRetargetAction(new RetargetAction("com.privavik.eclipse.modeling.action.autolayoutaction", AutoLayoutAction.TEXT, IAction.AS_UNSPECIFIED));
	}

    /**
     * These ids get no retarget action from buildActions; declaring them as global keys lets the
     * editor's own handlers serve the workbench's select all, print and delete commands.
     */
    protected void declareGlobalActionKeys() {
        addGlobalActionKey(ActionFactory.SELECT_ALL.getId());
        addGlobalActionKey(ActionFactory.PRINT.getId());
        addGlobalActionKey(ActionFactory.DELETE.getId());
    }
	
	/**
	 * Undo and redo come first, then zoom, horizontal alignment, vertical alignment and size
	 * matching, with separators between the groups.
	 */
	public void contributeToToolBar(IToolBarManager toolBarManager) {
		toolBarManager.add(getAction(ActionFactory.UNDO.getId()));
		toolBarManager.add(getAction(ActionFactory.REDO.getId()));
		// The combo is built from the page so it can follow the zoom level of the active editor.
		toolBarManager.add(new ZoomComboContributionItem(getPage()));
		toolBarManager.add(new Separator());

		toolBarManager.add(getAction(GEFActionConstants.ALIGN_LEFT));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_CENTER));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_RIGHT));
		toolBarManager.add(new Separator());
		
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_TOP));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_MIDDLE));
		toolBarManager.add(getAction(GEFActionConstants.ALIGN_BOTTOM));
		toolBarManager.add(new Separator());

		toolBarManager.add(getAction(GEFActionConstants.MATCH_WIDTH));
		toolBarManager.add(getAction(GEFActionConstants.MATCH_HEIGHT));
	}
    
	public void contributeToMenu(IMenuManager menubar) {
		// The superclass contribution runs first, and the submenu is then added beside what is
		// already in the menu bar.
		super.contributeToMenu(menubar);
		MenuManager menu = new MenuManager(Messages.JSFFlowActionBarContributor_menu_view);
		menu.add(getAction(GEFActionConstants.ZOOM_IN));
		menu.add(getAction(GEFActionConstants.ZOOM_OUT));
		menu.add(getAction(GEFActionConstants.TOGGLE_GRID_VISIBILITY));
        menu.add(getAction("com.privavik.eclipse.modeling.action.snap_to_grid"));
		menu.add(new Separator());
		menu.add(getAction(GEFActionConstants.MATCH_WIDTH));
		menu.add(getAction(GEFActionConstants.MATCH_HEIGHT));
		menu.add(new Separator());
		menu.add(getAction("com.privavik.eclipse.modeling.action.autolayoutaction"));
		menu.add(new Separator());
		// Placing the submenu relies on the menu bar already holding the standard Edit menu id.
		menubar.insertAfter(IWorkbenchActionConstants.M_EDIT, menu);
    }
}
