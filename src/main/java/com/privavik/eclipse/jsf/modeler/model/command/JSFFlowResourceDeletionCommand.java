/*
 * Deletes a resource node from the Faces flow diagram by removing two kinds of elements from the
 * configuration XML: the navigation cases that lead to it and the navigation rules that start from
 * it. execute records each incoming case together with its former parent, in two lists kept at the
 * same index, and also keeps a copy of the resource's rules. undoOld appends everything back from
 * those lists. The diagram is refreshed through modelChanged in both directions.
 */
package com.privavik.eclipse.jsf.modeler.model.command;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Element;

/**
 * Model command that removes a resource in the Faces configuration diagram.
 * 
 */
public class JSFFlowResourceDeletionCommand extends Command implements
		IGEFSourceUndoCommand
{
	private JSFFlowResource flowResource;
	/**
	 * Copy of the resource's rules taken in execute, so undo restores the rules found at that
	 * time.
	 */
	private ArrayList navigationRules;
	/**
	 * Paired with navigationCaseParents: entry i there is the element from which entry i here was
	 * removed.
	 */
	private ArrayList navigationCases;
	private ArrayList navigationCaseParents;

	public JSFFlowResourceDeletionCommand(JSFFlowResource flowResource)
	{
		super();
		this.flowResource = flowResource;
	}

	public void execute()
	{
		JSFConfigEditor configEditor = this.flowResource.getDiagram()
				.getConfigEditor();

		configEditor.beginRecordingModelChange(Messages.JSFFlowResourceDeletionCommand_description_delete_resource);

		Element documentElement = configEditor.getXMLDocument().getDocumentElement();
		// Both lists are rebuilt on every execute, so a repeated run does not carry cases over
		// from an earlier one.
		this.navigationCases = new ArrayList();
		this.navigationCaseParents = new ArrayList();
		// get incoming transitions and remove them
		List incomingJSFFlowNavigationCases = this.flowResource
				.getIncomingTransitions();
		for (Iterator itr = incomingJSFFlowNavigationCases.iterator(); itr
				.hasNext();)
		{
			JSFFlowNavigationCase jsffnc = (JSFFlowNavigationCase) itr.next();
			XMLNavigationCase xmlNavigationCase = jsffnc
					.getXMLNavigationCase();
			this.navigationCases.add(xmlNavigationCase);
			ElementImpl xmlNavCaseRoot = xmlNavigationCase.getXmlRoot();
			// The parent is saved before removeChild, since after removal the case no longer has
			// one.
			this.navigationCaseParents.add(xmlNavCaseRoot.getParentNode());
			xmlNavCaseRoot.getParentNode().removeChild(xmlNavCaseRoot);
		}
		// get the navigation rules starting at the view corresponding to this
		// resource
		this.navigationRules = new ArrayList(this.flowResource
				.getXMLNavigationRules());
		for (Iterator itr = this.navigationRules.iterator(); itr.hasNext();)
		{
			XMLNavigationRule navigationRule = (XMLNavigationRule) itr.next();
			// Removing a rule root also removes its own outgoing cases, so those need no separate
			// handling.
			documentElement.removeChild(navigationRule.getXmlRoot());
		}
		configEditor.endRecordingModelChange();

		this.flowResource.getDiagram().getFlowEditor().modelChanged(null, 0);
	}

	public void undoOld()
	{
		// Rules go back at the end of the document element and cases at the end of their saved
		// parents, so restored elements follow any existing siblings instead of returning to their
		// old positions.
		Element documentElement = this.flowResource.getDiagram().getConfigEditor()
				.getXMLDocument().getDocumentElement();
		// restore the navigation rules
		for (Iterator itr = this.navigationRules.iterator(); itr.hasNext();)
		{
			XMLNavigationRule navigationRule = (XMLNavigationRule) itr.next();
			documentElement.appendChild(navigationRule.getXmlRoot());
		}
		// restore the incoming navigation cases
		for (int i = 0; i < this.navigationCases.size(); i++)
		{
			XMLNavigationCase xmlnc = (XMLNavigationCase) this.navigationCases
					.get(i);
			ElementImpl parentElement = (ElementImpl) this.navigationCaseParents
					.get(i);
			parentElement.appendChild(xmlnc.getXmlRoot());
		}
		this.flowResource.getDiagram().getFlowEditor().modelChanged(null, 0);
	}

}
