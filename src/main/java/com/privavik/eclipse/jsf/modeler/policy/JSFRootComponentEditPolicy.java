/*
 * Turns a file dropped onto the JSF flow diagram into a command that adds a page resource to the
 * diagram. Other kinds of request are left to the superclass. For a dropped file, getCommand first
 * finds the matching workspace file in the editor's project and lets FileDropAction try to handle
 * it. It then checks that the project is a web project, that the file lies under the web root and
 * that its content type is JSP. If every check passes it builds a JSFFlowResourceCreationCommand
 * at the drop point; if any check fails it returns the unexecutable command, in most cases after
 * showing an error dialog.
 */
package com.privavik.eclipse.jsf.modeler.policy;

import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.editor.dnd.FileDropAction;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.command.JSFFlowResourceCreationCommand;
import com.privavik.eclipse.modeling.policy.ModelerRootComponentEditPolicy;

import org.eclipse.core.internal.content.ContentTypeManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jst.jsp.core.internal.provisional.contenttype.ContentTypeIdForJSP;

public class JSFRootComponentEditPolicy extends ModelerRootComponentEditPolicy {

    /**
     * Creates the new JSF resource creation policy.
     */
    public JSFRootComponentEditPolicy() {
        // The same type string is tested in getCommand, so the two must be changed together.
        super("JSF File Request");
    }

    public Command getCommand(Request request) {
        // Only this request type is handled here; every other type goes to the superclass below.
        if ("JSF File Request".equals(request.getType())) {
            JSFFileRequest fileRequest = (JSFFileRequest) request;
            JSFFlowDiagram diagram = (JSFFlowDiagram) getHost().getModel();
            JSFConfigEditor editor = diagram.getConfigEditor();
            IProject currentProject = editor.getProject();
            String fileLocation = fileRequest.getFilePath();
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            // One filesystem location can map to files in several projects, so the loop keeps the
            // first one that belongs to the editor's own project.
            IFile[] files = root.findFilesForLocation(new Path(fileLocation));
            IFile sourceFile = null;
            for (int n = 0; n < files.length; n++)
                if (currentProject.equals(files[n].getProject())) {
                    sourceFile = files[n];
                    break;
                }
            if (sourceFile != null) {
                // When FileDropAction handles the dropped file itself, no diagram command is
                // built, and the unexecutable command stops GEF from doing anything further with
                // the drop.
                if (FileDropAction.dropResource(new IResource[] { sourceFile },
                        editor)) {
                    return UnexecutableCommand.INSTANCE;
                }
                IWebProject webProject = J2EECore.getDefault().getWebProject(currentProject);
                if (webProject == null) {
                    MessageDialog.openError(null, Messages.JSFRootComponentEditPolicy_title_error_dialog, Messages.JSFRootComponentEditPolicy_error_not_web_project);
                    return UnexecutableCommand.INSTANCE;
                }
                IPath webDocRoot = webProject.getWebRootPath();
                // The view path is worked out relative to the web root, so a file outside it
                // cannot be given one.
                if (!webDocRoot.isPrefixOf(sourceFile.getProjectRelativePath())) {
                    MessageDialog.openError(null, Messages.JSFRootComponentEditPolicy_title_error_dialog, Messages.JSFRootComponentEditPolicy_error_outside_web_root);
                    return UnexecutableCommand.INSTANCE;
                }
                ContentTypeManager ctm = ContentTypeManager.getInstance();
                IContentType jspContentType = ctm.getContentType(ContentTypeIdForJSP.ContentTypeID_JSP);
                IContentType fileContentType;
                try {
                    IContentDescription cd = sourceFile.getContentDescription();
                    // A file with no content description gets a null type, which leads to the
                    // not-JSP error below.
                    fileContentType = cd != null ? cd.getContentType() : null;
                } catch (CoreException ex) {
                    JSFCore.getDefault().log(ex);
                    return UnexecutableCommand.INSTANCE;
                }
                // isKindOf accepts the JSP content type and any type derived from it.
                if (fileContentType != null && fileContentType.isKindOf(jspContentType)) {
                    JSFFlowResourceCreationCommand cmd = new JSFFlowResourceCreationCommand(diagram.getFlowEditor(), diagram.getConfigEditor().getXMLDocument());
                    cmd.setConfigDiagram(diagram);
                    // Example: with web root "WebContent" and file "WebContent/pages/login.jsp",
                    // removing one segment gives "pages/login.jsp", makeAbsolute gives
                    // "/pages/login.jsp", and the device is cleared before toString.
                    cmd.setPath(sourceFile.getProjectRelativePath().removeFirstSegments(webDocRoot.segmentCount()).makeAbsolute().setDevice(null).toString());
                    Point drop = new Point(fileRequest.getX(), fileRequest.getY());
                    // The request's raw drop coordinates go through the inherited
                    // getViewportTranslatedLocation before they are used as the node's location.
                    Point location = getViewportTranslatedLocation(drop);
                    // The -1 width and height leave the node's size unset; only the location comes
                    // from the drop.
                    cmd.setConstraint(new Rectangle(location, new Dimension(-1, -1)));
                    return cmd;
                }
                MessageDialog.openError(UIUtil.getActiveShell(), Messages.JSFRootComponentEditPolicy_title_error_dialog, Messages.JSFRootComponentEditPolicy_error_not_jsp);
                return UnexecutableCommand.INSTANCE;
            } else {
                // Reached when none of the files for the dropped location belongs to the editor's
                // project, including a location outside the workspace.
                MessageDialog.openError(UIUtil.getActiveShell(), Messages.JSFRootComponentEditPolicy_title_error_dialog, Messages.JSFRootComponentEditPolicy_error_not_workspace_file);
            }
            return UnexecutableCommand.INSTANCE;
        } else
            return super.getCommand(request);
    }
}
