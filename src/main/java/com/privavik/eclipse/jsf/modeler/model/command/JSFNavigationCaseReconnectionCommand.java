/*
 * Moves one end of an existing navigation case in the flow diagram. With a from view set, the case
 * element is detached from its rule and appended to the new source's last rule; if the source has
 * none, a new rule is created and appended to the document. With only a to view set, the case's
 * to-view-id is rewritten. execute records the old parent, any created rule and the old
 * to-view-id, and undoOld reverses whichever branch ran. The from view takes priority when both
 * are set.
 */
package com.privavik.eclipse.jsf.modeler.model.command;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Command used to change target or source of a navigation case
 * 
 */
public class JSFNavigationCaseReconnectionCommand extends Command implements
		IGEFSourceUndoCommand
{
	private JSFFlowNavigationCase navCase;
	private Node oldNavCaseXMLParentElement;
	private ElementImpl newNavCaseXMLParentElement;
	/**
	 * Created rule element, kept so that repeated executes reuse it and undo removes it; it stays
	 * null when the new source already had a rule.
	 */
	private Element navRuleXMLElement;
	/**
	 * Read from the case's target after the XML has been changed but before modelChanged refreshes
	 * the diagram.
	 */
	private String oldToViewId;
	JSFFlowResource fromView;
	JSFFlowResource toView;

	public JSFNavigationCaseReconnectionCommand(JSFFlowNavigationCase navCase)
	{
		super();
		this.navCase = navCase;
	}

	public void setFromView(JSFFlowResource fromView)
	{
		this.fromView = fromView;
	}

	public void setToView(JSFFlowResource toView)
	{
		this.toView = toView;
	}

	public void execute()
	{
		JSFFlowDiagram configDiagram = this.navCase.getSource()
				.getDiagram();
		JSFConfigEditor configEditor = configDiagram.getConfigEditor();
		configEditor.beginRecordingModelChange(Messages.JSFNavigationCaseReconnectionCommand_description_reconnect_navigation_case);

		// if we have a "from" view defined get the element, else use the
		// "to" view
		if (this.fromView != null)
		{
			XMLNavigationCase xmlNavigationCase = this.navCase
					.getXMLNavigationCase();
			// remember the parent navigation rule and disconnect the case from it
			this.oldNavCaseXMLParentElement = xmlNavigationCase.getXmlRoot()
					.getParentNode();
			this.oldNavCaseXMLParentElement.removeChild(xmlNavigationCase.getXmlRoot());
			// get the new parent
			// get a navigation rule
			XMLNavigationRule xmlNavigationRule = this.fromView
					.getLastNavigationRule();
			// When the new source has no rule, one is built once, reused on later executes and
			// appended to the root element on each run.
			if (xmlNavigationRule == null)
			{
				Document xmlDocument = this.fromView.getDiagram()
						.getConfigEditor().getXMLDocument();
				// create a new navigation rule
				if (this.navRuleXMLElement == null)
				{
					NavigationRule navigationRule = new NavigationRule();
					navigationRule.setFromViewId(this.fromView.getPath());
					this.navRuleXMLElement = ModelXMLTransformerUtil
							.navigationRule2XML(navigationRule, xmlDocument);
				}
				xmlNavigationRule = new XMLNavigationRule((ElementImpl) this.navRuleXMLElement);
				// append the new navigation rule
				xmlDocument.getDocumentElement().appendChild(
						this.navRuleXMLElement);
				JSFWizardUtil.format(this.navRuleXMLElement);
				
			}
			this.newNavCaseXMLParentElement = xmlNavigationRule.getXmlRoot();
			// add the navigation case to the new navigation rule
			this.newNavCaseXMLParentElement.appendChild(xmlNavigationCase
					.getXmlRoot());

			// The case has just become the last child of its new rule and is formatted there.
			JSFWizardUtil.format(xmlNavigationCase.getXmlRoot());
			// update the model
			this.fromView.getDiagram().getFlowEditor()
					.modelChanged(xmlNavigationCase.getXmlRoot(), 0);
		} else if (this.toView != null)
		{
			XMLNavigationCase xmlNavigationCase = this.navCase
					.getXMLNavigationCase();
			// Only the to-view-id changes; the element stays under its current rule.
			xmlNavigationCase.setToViewId(this.toView.getPath());
			this.oldToViewId = this.navCase.getTarget()
					.getPath();
			this.toView.getDiagram().getFlowEditor()
					.modelChanged(xmlNavigationCase.getXmlRoot(), 0);
		}

		configEditor.endRecordingModelChange();
	}

	public void undoOld()
	{
		if (this.fromView != null)
		{
			XMLNavigationCase xmlNavigationCase = this.navCase
					.getXMLNavigationCase();
			// Undo runs the execute steps in reverse: detach the case from the new rule, drop the
			// created rule if there is one, then reattach the case to the old parent as its last
			// child.
			this.newNavCaseXMLParentElement.removeChild(xmlNavigationCase
					.getXmlRoot());
			if (this.navRuleXMLElement != null)
				this.navCase.getSource().getDiagram().getConfigEditor()
						.getXMLDocument().getDocumentElement().removeChild(
								this.navRuleXMLElement);
			this.oldNavCaseXMLParentElement
					.appendChild(xmlNavigationCase.getXmlRoot());
			JSFWizardUtil.format(xmlNavigationCase.getXmlRoot());
			this.fromView.getDiagram().getFlowEditor()
					.modelChanged(xmlNavigationCase.getXmlRoot(), 0);
		} else if (this.toView != null)
		{
			XMLNavigationCase xmlNavigationCase = this.navCase
					.getXMLNavigationCase();
			// Restores the id captured in execute on the same element that was changed.
			xmlNavigationCase.setToViewId(this.oldToViewId);
			this.toView.getDiagram().getFlowEditor()
					.modelChanged(xmlNavigationCase.getXmlRoot(), 0);
		}
	}

}
