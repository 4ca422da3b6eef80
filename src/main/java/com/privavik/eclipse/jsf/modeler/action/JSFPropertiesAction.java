/*
 * Edits the navigation case that is selected in the flow diagram. calculateEnabled accepts only a
 * single JSFFlowNavigationCaseEditPart and records it in selectedPart. run wraps the part's model
 * in a JSFNavigationCaseEditingCommand and executes it on the flow editor's command stack, so the
 * edit goes through that stack's undo and redo.
 */
package com.privavik.eclipse.jsf.modeler.action;

import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.command.JSFNavigationCaseEditingCommand;
import com.privavik.eclipse.jsf.modeler.part.JSFFlowNavigationCaseEditPart;

import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to edit the properties of the selected navigation case.
 *
 */
public class JSFPropertiesAction extends SelectionAction {

	public static final String ID = "com.privavik.eclipse.modeling.action.properties";
	public static final String TEXT = Messages.JSFPropertiesAction_text;
	/**
	 * Written only when calculateEnabled succeeds, and read by run.
	 */
	private GraphicalEditPart selectedPart;
	
	public JSFPropertiesAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText(TEXT);
	}
	
	protected boolean calculateEnabled() {
		List list = getSelectedObjects();
		if (list.size() != 1) {
			return false;
		}
		if (!(list.get(0) instanceof GraphicalEditPart)) {
			return false;
		}
		GraphicalEditPart part = (GraphicalEditPart)list.get(0);
		
		if (part instanceof JSFFlowNavigationCaseEditPart) {
			selectedPart = part;
		} else {
			return false;
		}
		
		return true;
	}
	
	public void run() 
    {
        vU.A__111164asdfae2342fa( true );
        JSFFlowNavigationCase navCase = (JSFFlowNavigationCase)selectedPart.getModel();
		
		Command editCommand = new JSFNavigationCaseEditingCommand(navCase);

        // The editor is reached through the case's source node and its diagram, not through the
        // workbench part given to the constructor.
        JSFFlowEditor editor = navCase.getSource().getDiagram().getFlowEditor();
		((CommandStack)editor.getAdapter(CommandStack.class)).execute(editCommand);
	}
}
