/*
 * Edits an existing navigation case through the navigation case wizard, working on the case's XML
 * element. execute takes a NavigationCase snapshot of the case before the wizard and another after
 * it. undoOld and redoOld write one snapshot or the other back into the same element and reformat
 * it, without opening the wizard again.
 */
package com.privavik.eclipse.jsf.modeler.model.command;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationCase;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;
import com.privavik.eclipse.jsf.wizards.NewFlowDesignerNavigationCaseWizard;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import org.eclipse.gef.commands.Command;

/**
 * Command used to edit a navigation case.
 * 
 */
public class JSFNavigationCaseEditingCommand extends Command implements
		IGEFSourceUndoCommand
{
	private JSFFlowNavigationCase navCase;
	private XMLNavigationCase xmlNavCase;
	private NavigationCase oldNavigationCase;
	private NavigationCase newNavigationCase;

	public JSFNavigationCaseEditingCommand(JSFFlowNavigationCase navCase)
	{
		super();
		this.navCase = navCase;
	}

	public void execute()
	{
		JSFConfigEditor configEditor = this.navCase.getSource()
				.getDiagram().getConfigEditor();
		configEditor.beginRecordingModelChange(Messages.JSFNavigationCaseEditingCommand_description_edit_navigation_case);

		this.xmlNavCase = this.navCase.getXMLNavigationCase();
		// Taken before the wizard runs, so it holds the values that undo restores.
		this.oldNavigationCase = this.xmlNavCase.toNavigationCase();
		NewFlowDesignerNavigationCaseWizard wizard = new NewFlowDesignerNavigationCaseWizard(
				null, this.xmlNavCase, true, JSFConfigUtil
						.getJavaProjectFromActiveEditor(), configEditor
						.getConfig());
		// The return code is not checked; the second snapshot simply reads whatever the element
		// holds once the wizard has closed.
		JSFWizardUtil.launchWizard(wizard);
		this.newNavigationCase = this.xmlNavCase.toNavigationCase();
		this.navCase.getSource().getDiagram().getFlowEditor()
				.modelChanged(this.xmlNavCase.getXmlRoot(), 0);

		configEditor.endRecordingModelChange();
	}

	public void undoOld()
	{

		// fromNavigationCase rewrites the element's content from the snapshot, and the element is
		// then reformatted before the diagram is refreshed.
		this.xmlNavCase.fromNavigationCase(this.oldNavigationCase);
		JSFWizardUtil.format(this.xmlNavCase.getXmlRoot());
		this.navCase.getSource().getDiagram().getFlowEditor()
				.modelChanged(this.xmlNavCase.getXmlRoot(), 0);
	}

	public void redoOld()
	{
		// Replays the snapshot taken after the wizard instead of running the wizard again.
		this.xmlNavCase.fromNavigationCase(this.newNavigationCase);
		JSFWizardUtil.format(this.xmlNavCase.getXmlRoot());
		this.navCase.getSource().getDiagram().getFlowEditor()
				.modelChanged(this.xmlNavCase.getXmlRoot(), 0);
	}

}
