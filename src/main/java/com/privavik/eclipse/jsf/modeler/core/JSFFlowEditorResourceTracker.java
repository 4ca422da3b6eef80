package com.privavik.eclipse.jsf.modeler.core;

import com.privavik.eclipse.jsf.core.JSFCore;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Follows the file edited by a flow editor. When the file is deleted the editor is closed without
 * saving; when it is moved or renamed the editor is pointed at the new file. The editor registers
 * this listener with the workspace in superSetInput.
 */
public class JSFFlowEditorResourceTracker implements IResourceChangeListener,
		IResourceDeltaVisitor {

	private final JSFFlowEditor editor;

	public JSFFlowEditorResourceTracker(JSFFlowEditor editor) {
		this.editor = editor;
	}

	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		if (delta == null)
			return;
		try {
			delta.accept(this);
		} catch (CoreException e) {
			JSFCore.getDefault().log(e);
		}
	}

	public boolean visit(IResourceDelta delta) {
		IFile file = getEditedFile();
		if (file == null)
			return false;
		if (!delta.getResource().equals(file))
			// Only the folders on the way to the edited file need to be visited.
			return delta.getResource().getFullPath().isPrefixOf(file.getFullPath());
		if (delta.getKind() != IResourceDelta.REMOVED)
			return false;
		Display display = getDisplay();
		if (display == null)
			return false;
		if ((delta.getFlags() & IResourceDelta.MOVED_TO) == 0) {
			// deleted
			display.asyncExec(new Runnable() {
				public void run() {
					editor.closeEditor(false);
				}
			});
		} else {
			// moved or renamed
			final IFile newFile = ResourcesPlugin.getWorkspace().getRoot()
					.getFile(delta.getMovedToPath());
			display.asyncExec(new Runnable() {
				public void run() {
					editor.superSetInput(new FileEditorInput(newFile));
				}
			});
		}
		return false;
	}

	private IFile getEditedFile() {
		IEditorInput input = editor.getEditorInput();
		return input instanceof IFileEditorInput ? ((IFileEditorInput) input)
				.getFile() : null;
	}

	/**
	 * Resource events arrive on any thread; the editor is changed on its display. Null once the
	 * editor has no site or shell.
	 */
	private Display getDisplay() {
		IEditorSite site = editor.getEditorSite();
		Shell shell = site != null ? site.getShell() : null;
		return shell != null && !shell.isDisposed() ? shell.getDisplay() : null;
	}
}
