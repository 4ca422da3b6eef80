/*
 * Opens the file behind a selected flow resource node in the diagram. calculateEnabled allows the
 * action only when exactly one JSFFlowResourceEditPart is selected, and it records that part so
 * run can use it later. run passes the part's model to the static openResourceFile, which resolves
 * the resource path against the web project's web root. openEditor then opens the file in its
 * default editor, or shows a warning if the file does not exist.
 */
package com.privavik.eclipse.jsf.modeler.action;

import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.part.JSFFlowResourceEditPart;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Action to open the resource for the given model.
 */
public class JSFOpenAction extends SelectionAction {
	public static final String ID = "com.privavik.eclipse.modeling.action.open";
	public static final String TEXT = Messages.JSFOpenAction_text_open;
	/**
	 * Set only by calculateEnabled when it returns true; a failed check leaves the previous value
	 * in place.
	 */
	private GraphicalEditPart selectedPart;

	public JSFOpenAction(IWorkbenchPart part) {
		super(part);
		setId(ID);
		setText(TEXT);
	}
	
	/**
	 * Each guard returns false before the field is touched, so selectedPart changes only when the
	 * selection is a single resource edit part.
	 */
	protected boolean calculateEnabled() {
		List list = getSelectedObjects();
		if (list.size() != 1) {
			return false;
		}
		if (!(list.get(0) instanceof GraphicalEditPart)) {
			return false;
		}
		GraphicalEditPart part = (GraphicalEditPart)list.get(0);
		
		if (part instanceof JSFFlowResourceEditPart) {
			selectedPart = part;
		} else {
			return false;
		}

		return true;			
	}

	public void run() 
    {
        vU.A__111164asdfae2342fa( true );
        // Relies on calculateEnabled having stored a resource edit part whose model is a
        // JSFFlowResource.
        openResourceFile((JSFFlowResource)selectedPart.getModel());
	}
	
    /**
     * Open editor for the file of the given flow resource, resolved against the web root.
     * 
     * @param modelResource
     */
	public static void openResourceFile(JSFFlowResource modelResource) 
    {
		// The project comes from the input of the configuration editor behind the diagram, which
		// must be an IFileEditorInput or the cast fails.
		IProject project = ((IFileEditorInput)modelResource.getDiagram().getConfigEditor().getEditorInput()).getFile().getProject();
		IWebProject webProject = J2EECore.getDefault().getWebProject(project);
        // IPath.append joins the segments, so a web root of WebContent and a resource path of
        // pages/a.jsp give WebContent/pages/a.jsp.
        IPath path = webProject.getWebRootPath().append(modelResource.getPath());

        // getFile treats the path as relative to the project, so no file has to exist yet to get a
        // handle.
        IFile file = webProject.getProject().getFile(path);
		openEditor(file);
	}		

    /**
     * Open the default editor, or warn if the file does not exist.
     * 
     * @param file
     */
    private static void openEditor(IFile file) 
    {
		// A missing file leads to a warning dialog with no parent shell and stops here, so no
		// editor is opened.
		if (!file.exists()) {
	    	String message = Util.format(
	    			  Messages.JSFOpenAction_error_cant_open_non_existing_file, 
	    			  file.getFullPath().toOSString());
			MessageDialog.openWarning(null, 
									  Messages.JSFOpenAction_title_unable_to_open_editor_dialog, 
									  message);
			return;
		}
		
		EditorUtil.openDefaultEditor(file);
    }        
}
