/*
 * Backs JSFConfig with a workspace file behind an editor input. The model is loaded for edit
 * through the WST model manager on first use, cached in a field and released after every save or
 * on an explicit release, after which the next getModel call loads it again. Checked exceptions
 * from loading, saving and opening the editor are rethrown wrapped in RuntimeException.
 */
package com.privavik.eclipse.jsf.modeler.model;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.sse.core.internal.model.ModelManagerImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

import com.privavik.eclipse.jsf.core.JSFCore;

public class JSFConfigFile extends JSFConfig {

    private final FileEditorInput editorInput;
    /**
     * Null until the first getModel call and set back to null by release.
     */
    private IDOMModel model;

    public JSFConfigFile(String name, FileEditorInput editorInput) {
        super(name);
        this.editorInput = editorInput;
    }

    protected IDOMModel getModel() {
        if (model == null)
            try {
                // Each model obtained with getModelForEdit is paired with one releaseFromEdit,
                // which release does.
                model = (IDOMModel) ModelManagerImpl.getInstance()
                        .getModelForEdit(editorInput.getFile());
            } catch (CoreException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        return model;
    }

    public JSFConfig openInEditor(IWorkbenchPage page) {
        try {
            // Opens the editor registered under JSFCore.JSFCONFIG_EDITOR_ID on the same input,
            // then returns this config.
            page.openEditor(editorInput, JSFCore.JSFCONFIG_EDITOR_ID);
            return this;
        } catch (PartInitException e) {
            throw new RuntimeException(e);
        }
    }

    protected void save(IDOMModel model) {
        try {
            // Saves the cached field. When called from complete this is the same object as the
            // parameter, because getModel has just cached it.
            this.model.save();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (CoreException e) {
            throw new RuntimeException(e);
        } finally {
            // Releases even when saving fails, so the next getModel call loads a new model.
            release();
        }
    }

    public IFile getFile() {
        return editorInput.getFile();
    }

    public void release() {
        // The null check makes repeated calls harmless: after the first call model is null and
        // nothing happens.
        if (model!=null) {
            model.releaseFromEdit();
            model = null;
        }
    }
}
