/*
 * Builds the diagram's context menu again each time GEF shows it. Undo and redo are always added,
 * while delete, reset routing, properties and open are added only if the action registry reports
 * them as enabled, so the menu depends on the current selection. A wizard action for a navigation
 * rule is created on first use and reused afterwards, and a new export image action is appended on
 * every build.
 */
package com.privavik.eclipse.jsf.modeler.core;

import com.privavik.eclipse.jsf.action.OpenWizardAction;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.modeler.action.JSFOpenAction;
import com.privavik.eclipse.jsf.modeler.action.JSFPropertiesAction;
import com.privavik.eclipse.modeling.action.ExportImageAction;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

/**
 * Context menu provider for JSF flow.
 */
public class JSFFlowContextMenuProvider extends ContextMenuProvider 
{
	private ActionRegistry actionRegistry;
    /**
     * Created lazily on the first build and kept for every later menu.
     */
    private IAction navRuleAction;
	private EditorPart editorPart;
	
	/**
	 * 
	 * @param viewer
	 * @param actionRegistry
	 * @param editorPart
	 */
	public JSFFlowContextMenuProvider(EditPartViewer viewer, ActionRegistry actionRegistry, EditorPart editorPart) {
		super(viewer);
		this.actionRegistry = actionRegistry;
		this.editorPart = editorPart;
	}
	
	/**
	 * @see org.eclipse.gef.ContextMenuProvider#buildContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void buildContextMenu(IMenuManager menu) {
		// The standard groups must exist before any appendToGroup call can place actions into
		// them.
		GEFActionConstants.addStandardActionGroups(menu);

		IAction action;
		
		action = actionRegistry.getAction(ActionFactory.UNDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		action = actionRegistry.getAction(ActionFactory.REDO.getId());
		menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);

		action = actionRegistry.getAction(ActionFactory.DELETE.getId());
		// Disabled actions are left out of the menu instead of being shown greyed out.
		if (action.isEnabled()) {
			menu.appendToGroup(GEFActionConstants.GROUP_UNDO, action);
		}

		// The registry must hold an action under this id, since isEnabled is called on the result
		// without a null check.
		action = actionRegistry.getAction("com.privavik.eclipse.modeling.action.resetrouting");
        if (action.isEnabled()) {
        	menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

		action = actionRegistry.getAction(JSFPropertiesAction.ID);
        if (action.isEnabled()) {
        	menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }

		action = actionRegistry.getAction(JSFOpenAction.ID);
        if (action.isEnabled()) {
        	menu.appendToGroup(GEFActionConstants.GROUP_EDIT, action);
        }
        
        // The model adapter is read only once, so the cached action keeps the structured model
        // that was found on the first build.
        if (navRuleAction == null)
            navRuleAction = new OpenWizardAction((IDOMModel)editorPart.getAdapter(IStructuredModel.class), JSFTagsUtil.NAVRULE_TAG_TYPE, "icons/obj16/navrule.gif");
		// The literal names the add group that addStandardActionGroups created above.
		menu.appendToGroup("group.add", navRuleAction);
		
        // add puts the export entry at the end of the menu, outside the named groups, and builds a
        // new action every time.
        menu.add(new ExportImageAction(editorPart));

	}
}
