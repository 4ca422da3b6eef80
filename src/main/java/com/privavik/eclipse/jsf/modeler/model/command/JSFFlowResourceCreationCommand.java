/*
 * Adds a page or other resource node to the Faces flow diagram by appending a new navigation rule
 * to the configuration XML document; the rule's from-view-id is the resource path. execute first
 * checks that the config root is valid. It then takes the path from setPath or, failing that, from
 * a wizard chosen by the type of the CreateRequest's new object, and stops quietly when no path
 * results. The DOM edit is made between beginRecordingModelChange and endRecordingModelChange on
 * the config editor, and only after that is the flow editor told to insert the resource at the
 * stored constraint. undoOld removes the same element again.
 */
package com.privavik.eclipse.jsf.modeler.model.command;

import com.aston.NewCreationWizard;
import com.aston.wizards.jsp.NewJspCreationWizard;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;
import com.privavik.eclipse.jsf.wizards.NewNavigationNodeWizard;
import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JSFFlowResourceCreationCommand extends Command implements
		IGEFSourceUndoCommand
{
	private JSFFlowDiagram flowDiagram;
	private JSFFlowEditor flowEditor;
	/**
	 * Path of the new resource. Once a wizard fills it, it is kept, so a later execute reuses it
	 * without opening a wizard again.
	 */
	private String path;
	private Rectangle constraint;
	private Document document;
	/**
	 * Element appended by the last execute. undoOld removes it, and it stays null if execute
	 * returned before the DOM edit.
	 */
	private Element navRuleXMLElement;
	/**
	 * Must be set before execute whenever no path was given, because runWizard reads the new
	 * object from it.
	 */
	private CreateRequest request;

	public JSFFlowResourceCreationCommand(JSFFlowEditor flowEditor,
			Document document)
	{
		super();
		this.flowEditor = flowEditor;
		this.document = document;
	}

	public void execute()
	{
		// An invalid config root stops the command before any wizard or DOM edit, so undoOld then
		// has nothing to remove.
		if (!JSFConfigUtil.isConfigRootValid(flowEditor))
		{
			MessageDialog
					.openError(
							flowEditor.getEditorSite().getShell(),
							Messages.JSFFlowResourceCreationCommand_title_document_has_errors_dialog,
							Messages.JSFFlowResourceCreationCommand_error_document_has_errors);
			return;
		}
		if (path == null)
		{
			path = runWizard();
			if (path == null)
				return;
		}

		// Only the XML edit sits inside the recorded change; the diagram insert comes after
		// recording has ended.
		flowEditor.getConfigEditor().beginRecordingModelChange(
				Messages.JSFFlowResourceCreationCommand_description_add_resource);

		NavigationRule rule = new NavigationRule();
		rule.setFromViewId(path);
		// The rule model carries only the from-view-id, so the generated element starts without
		// navigation cases. It becomes the last child of the root element and is then formatted.
		navRuleXMLElement = ModelXMLTransformerUtil.navigationRule2XML(rule,
				document);
		document.getDocumentElement().appendChild(navRuleXMLElement);
		JSFWizardUtil.format(navRuleXMLElement);

		flowEditor.getConfigEditor().endRecordingModelChange();

		this.flowEditor.insertResource(path, this.constraint,
				new XMLNavigationRule((ElementImpl) this.navRuleXMLElement));
	}

	private String runWizard()
	{
		// Picks the wizard by resource type: OTHER_RESOURCE opens the navigation node wizard and
		// JSP_RESOURCE the JSP creation wizard. Any other type yields null, which makes execute
		// stop.
		final JSFFlowResource newObject = (JSFFlowResource) this.request.getNewObject();
		switch (newObject.getResourceType())
		{
		case JSFFlowResource.OTHER_RESOURCE:
			return getPath();
		case JSFFlowResource.JSP_RESOURCE:
			return createWebResource(newObject.getResourceType());
		}
		return null;
	}

	private String getPath()
	{
		// The editor input is adapted to IResource to find the project, and the navigation node
		// wizard is built for that project's web project.
		final IEditorInput editorInput = this.flowEditor.getEditorInput();

		// lazily resolve the IResource class used for the adapter lookup
		if (iResourceClass == null)
			try {
				iResourceClass = Class.forName("org.eclipse.core.resources.IResource");
			} catch (ClassNotFoundException e) {
				// error loading a class that should be there
				throw new NoClassDefFoundError(e.getMessage());
			}
		
		IResource adapter = (IResource) editorInput.getAdapter(iResourceClass);

		NewNavigationNodeWizard wizard = new NewNavigationNodeWizard(
				J2EECore.getDefault().getWebProject(
						adapter.getProject()));
		// The returned path is whatever the wizard reports once it has closed.
		WizardUtil.launchWizard(wizard);
		return wizard.getPath();
	}

	private String createWebResource(int resourceType)
	{
		NewCreationWizard wizard;

		switch (resourceType)
		{
		case JSFFlowResource.JSP_RESOURCE:
			wizard = new NewJspCreationWizard(this.flowEditor.getConfigEditor()
					.getProject());
			break;
		default:
			wizard = null;
		}
		if (wizard != null)
		{
			// The user is asked whether to open the new page. The chosen workspace path is then
			// checked against the web root, and a null from either step means no resource is
			// created.
			wizard.setPromptOpenInEditor(true);
			IPath path = launchNewPageCreationWizard(wizard);
			path = validatePath(path);
			if (path == null)
				return null;

			return path.toString();
		}
		return null;
	}

	/**
	 * Removes the rule appended by execute and reports the removed element to the flow editor.
	 */
	public void undoOld()
	{
		if (this.navRuleXMLElement != null)
		{
			this.document.getDocumentElement().removeChild(
					navRuleXMLElement);
			this.flowEditor.modelChanged(this.navRuleXMLElement, 0);
		}

	}

	public void setConfigDiagram(JSFFlowDiagram flowDiagram)
	{
		this.flowDiagram = flowDiagram;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public void setConstraint(Rectangle constraint)
	{
		this.constraint = constraint;
	}

	public void setRequest(CreateRequest request)
	{
		this.request = request;
	}

	/**
	 * Returns the folder path joined with the file name, and only when the wizard ends with OK;
	 * otherwise it returns null. For example, folder /proj/WebContent/pages and file a.jsp give
	 * /proj/WebContent/pages/a.jsp.
	 */
	public static IPath launchNewPageCreationWizard(NewCreationWizard wizard)
	{
		IPath path = null;
		if (JSFWizardUtil.launchWizard(wizard) == Window.OK)
		{
			path = new Path(wizard.getResultFilePath()).append(wizard
					.getResultFileName());
		}
		return path;
	}

	/**
	 * Turns a workspace path into a view id relative to the web root. With web root
	 * /proj/WebContent, the path /proj/WebContent/pages/a.jsp loses its first two segments and
	 * becomes /pages/a.jsp. A path inside the project but outside the web root is returned
	 * unchanged after a warning; a path outside the project gives a warning and null.
	 */
	private IPath validatePath(IPath path)
	{
		if (path == null)
			return null;
		IProject project = this.flowEditor.getConfigEditor().getProject();
		IPath webRoot = J2EECore.getDefault().getWebProject(project)
				.getFullWebRootPath();
		if (!webRoot.isPrefixOf(path))
		{
			if (project.getFullPath().isPrefixOf(path))
			{
				MessageDialog
						.openWarning(
								null,
								Messages.JSFFlowResourceCreationCommand_title_path_warning_dialog,
								Messages.JSFFlowResourceCreationCommand_warning_resource_outside_web_root);
				return path;
			} else
			{
				MessageDialog
						.openWarning(
								null,
								Messages.JSFFlowResourceCreationCommand_title_path_error_dialog,
								Messages.JSFFlowResourceCreationCommand_error_resource_outside_project);
				return null;
			}
		} else
		{
			return path.removeFirstSegments(webRoot.segmentCount())
					.makeAbsolute();
		}
	}

	/**
	 * Cached class object for IResource, filled on the first getPath call and shared by all
	 * instances.
	 */
	static Class iResourceClass;
}
