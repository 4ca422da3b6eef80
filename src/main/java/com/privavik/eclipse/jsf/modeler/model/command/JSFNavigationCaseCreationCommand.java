/*
 * Draws a navigation case from one diagram resource to another by adding a navigation-case element
 * to the from view's last navigation rule, or to a new rule when the from view has none. The first
 * execute opens a wizard seeded with that rule and with a case whose to-view-id is the target's
 * path; the wizard supplies the case element. Later executes skip the wizard and re-append the
 * saved case element. undoOld removes the case, and also any rule this command created.
 */
package com.privavik.eclipse.jsf.modeler.model.command;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;
import com.privavik.eclipse.jsf.wizards.NewFlowDesignerNavigationCaseWizard;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JSFNavigationCaseCreationCommand extends Command implements
		IGEFSourceUndoCommand
{
	private JSFFlowResource fromView;
	private JSFFlowResource toView;
	private JSFFlowEditor flowEditor;

	/**
	 * Set only when this command created the rule; undo then removes the whole rule from the
	 * document.
	 */
	private Element navRuleXMLElement;
	private Element navCaseXMLElement;
	private XMLNavigationRule xmlNavRule;
	/**
	 * Starts at -1 so that the first execute opens the wizard; afterwards it holds the wizard's
	 * return code.
	 */
	private int wizardResultCode;
	private NavigationCase navCase;

	public JSFNavigationCaseCreationCommand(JSFFlowEditor flowEditor)
	{
		super();
		this.flowEditor = flowEditor;
		this.wizardResultCode = -1;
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
		JSFConfigEditor configEditor = this.flowEditor.getConfigEditor();
		if (!JSFConfigUtil.isConfigRootValid(configEditor))
		{
			MessageDialog
					.openError(
							configEditor.getEditorSite().getShell(),
							Messages.JSFNavigationCaseCreationCommand_title_error_dialog,
							Messages.JSFNavigationCaseCreationCommand_error_document_contains_errors);
			return;
		}
		Document XMLDocument = configEditor.getXMLDocument();

		configEditor.beginRecordingModelChange(Messages.JSFNavigationCaseCreationCommand_description_create_navigation_case);

		// a wizard result code of 1 means the wizard was cancelled
		if (this.navCaseXMLElement == null && this.wizardResultCode != Window.CANCEL)
		{
			// A new rule element is built here but attached to the document only after the wizard,
			// so on cancel it is never added to the document.
			this.xmlNavRule = this.fromView.getLastNavigationRule();
			if (this.xmlNavRule == null)
			{
				NavigationRule navigationRule = new NavigationRule();
				navigationRule.setFromViewId(this.fromView.getPath());
				this.navRuleXMLElement = ModelXMLTransformerUtil
						.navigationRule2XML(navigationRule, XMLDocument);
				this.xmlNavRule = new XMLNavigationRule((ElementImpl) this.navRuleXMLElement);
			}
			this.navCase = new NavigationCase();
			this.navCase.setToViewId(this.toView.getPath());
			NewFlowDesignerNavigationCaseWizard wizard = new NewFlowDesignerNavigationCaseWizard(
					this.xmlNavRule, this.navCase, false, JSFConfigUtil
							.getJavaProjectFromActiveEditor(),
							configEditor.getConfig());

			this.wizardResultCode = JSFWizardUtil.launchWizard(wizard);
			// On cancel, the recording begun above is ended before returning, and no case element
			// is stored for undo.
			if (this.wizardResultCode == Window.CANCEL){
				configEditor.endRecordingModelChange();
				return;
			}
			// get the navigation case element
			this.navCaseXMLElement = wizard.getNavCaseElement();
		} else
		{
			// Repeat run: the saved case goes back under the saved rule as its last child.
			this.xmlNavRule.getXmlRoot().appendChild(this.navCaseXMLElement);
		}

		if (this.navCaseXMLElement != null)
		{
			// A rule created by this command is appended to the root element and formatted only
			// once a case element exists.
			if (this.navRuleXMLElement != null)
			{
				XMLDocument.getDocumentElement().appendChild(
						this.navRuleXMLElement);
				JSFWizardUtil.format(this.navRuleXMLElement);
			}
			this.flowEditor.modelChanged(this.navCaseXMLElement, 0);
		}

		configEditor.endRecordingModelChange();
	}

	public void undoOld()
	{
		// Nothing is undone when no case element was produced.
		if (this.navCaseXMLElement != null)
		{
			this.xmlNavRule.getXmlRoot()
					.removeChild(this.navCaseXMLElement);

			if (this.navRuleXMLElement != null)
				this.flowEditor.getConfigEditor().getXMLDocument()
						.getDocumentElement().removeChild(
								this.navRuleXMLElement);
			this.flowEditor.modelChanged(this.navCaseXMLElement, 0);
		}
	}
}
