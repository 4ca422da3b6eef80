/*
 * Supplies a JSFConfig whose DOM model is already held by an open editor. The model and file are
 * either passed in, or adapted from the editor part and its input. Only the editor constructor
 * keeps the editor, and openInEditor then just activates it. release and save are empty.
 */
package com.privavik.eclipse.jsf.modeler.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

/**
 * Configuration file that has already been opened in an editor
 */
public final class OpenedJSFConfig extends JSFConfig {
	
	private final IFile file;
	private final IDOMModel model;

	private IEditorPart editor;

	public OpenedJSFConfig(String configName, IDOMModel model) {
		this(configName, model, null);
	}

	/**
	 * Class objects are looked up by name on first use and cached in these static fields for all
	 * instances.
	 */
	static Class idomModelClass, resourceClass;
	private static IDOMModel adaptModel(IEditorPart editor) {
		Class adapter = idomModelClass;
		if (adapter == null) {
			try {
				adapter = Class.forName("org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel");
			} catch (ClassNotFoundException e) {
				// A failed lookup is raised as NoClassDefFoundError.
				throw new NoClassDefFoundError(e.getMessage());
			}
			idomModelClass = adapter;
		}
		return (IDOMModel) editor.getAdapter(adapter);
	}
	
	private static IFile adaptFile(IEditorPart editor) {
		IEditorInput input = editor.getEditorInput();
		Class adapter = resourceClass;
		if (adapter == null) {
			try {
				adapter = Class.forName("org.eclipse.core.resources.IResource");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			resourceClass = adapter;
		}
		// The input is asked for an IResource adapter, and the result is cast to IFile.
		return (IFile) input.getAdapter(adapter);
	}
	
	public OpenedJSFConfig(String configName, IEditorPart editor) {
		this(configName, adaptModel(editor), adaptFile(editor));
		// Assigned after this(...), which must come first. The other constructors leave editor
		// null, which makes openInEditor return without activating anything.
		this.editor = editor;
	}

	public OpenedJSFConfig(String configName, IDOMModel model, IFile file) {
		super(configName);
		this.model = model;
		this.file = file;
	}

	@Override
	public void release() {
	}

	@Override
	protected IDOMModel getModel() {
		return model;
	}

	@Override
	public JSFConfig openInEditor(IWorkbenchPage page) {
		if (this.editor != null) {
			this.editor.getEditorSite().getPage().activate(this.editor);
		}
		return this;
	}

	@Override
	protected void save(IDOMModel model) {
	}

	public IFile getFile() {
		return file;
	}

}
