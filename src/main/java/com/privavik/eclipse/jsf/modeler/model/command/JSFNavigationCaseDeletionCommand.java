/*
 * Deletes one navigation case element from its parent navigation rule in the configuration XML and
 * puts it back on undo. execute remembers the parent before detaching the case. undoOld appends
 * the same element to that parent, so it returns as the last child rather than at its earlier
 * position.
 */
package com.privavik.eclipse.jsf.modeler.model.command;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Node;

/**
 * Command used to remove a navigation case from the file.
 * 
 */
public class JSFNavigationCaseDeletionCommand extends Command implements
		IGEFSourceUndoCommand
{
	private JSFFlowNavigationCase navCase;
	/**
	 * Set by execute; undoOld depends on it and so must not run before execute.
	 */
	private Node navCaseXMLParentElement;

	public JSFNavigationCaseDeletionCommand(JSFFlowNavigationCase navCase)
	{
		super();
		this.navCase = navCase;
	}

	public void execute()
	{
		ElementImpl xmlNavigationCase = null;
		JSFConfigEditor configEditor = this.navCase.getSource()
				.getDiagram().getConfigEditor();

		configEditor.beginRecordingModelChange(Messages.JSFNavigationCaseDeletionCommand_description_delete_navigation_case);

		// get the navigation case element
		xmlNavigationCase = this.navCase
				.getXMLNavigationCase().getXmlRoot();
		// get the navigation rule parent
		this.navCaseXMLParentElement = xmlNavigationCase.getParentNode();

		this.navCaseXMLParentElement.removeChild(xmlNavigationCase);
		// The flow editor is notified with a null element, while the change is still being
		// recorded.
		this.navCase.getSource().getDiagram().getFlowEditor()
				.modelChanged(null, 0);
		
		configEditor.endRecordingModelChange();
	}

	public void undoOld()
	{
		this.navCaseXMLParentElement.appendChild(this.navCase
				.getXMLNavigationCase().getXmlRoot());
		this.navCase.getSource().getDiagram().getFlowEditor()
				.modelChanged(null, 0);
	}

}
