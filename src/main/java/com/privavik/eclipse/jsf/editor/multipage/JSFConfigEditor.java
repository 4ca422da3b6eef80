/*
 * Multi-page editor for a JSF configuration XML file. It has a graphical design page at index 0,
 * which may be disabled, followed by a source page. getModel fetches the shared SSE DOM model for
 * edit on first use and caches it. The editor registers itself as a listener on that model's JFace
 * node adapter factory and releases the model on dispose and on each input change. Navigation
 * rules are read and written straight on the DOM. Changes reach the flow editor only while the
 * design page is active. init must accept the input before createPages builds the pages.
 */
package com.privavik.eclipse.jsf.editor.multipage;

import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.core.vU;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.editor.xml.JSFSourceEditor;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.modeling.undo.UnifiedUndoMultiPageEditor;

import java.util.ArrayList;

import lombok.SneakyThrows;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.internal.editors.text.JavaFileEditorInput;
import org.eclipse.wst.sse.core.internal.model.FactoryRegistry;
import org.eclipse.wst.sse.core.internal.model.ModelManagerImpl;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapterFactory;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSFConfigEditor extends UnifiedUndoMultiPageEditor implements ISelectionChangedListener, FocusListener, IGotoMarker {

    protected JSFSourceEditor getSourceEditor() {
        return sourceEditor;
    }

    protected IEditorPart getFlowEditor() {
        return flowEditor;
    }

    protected boolean hasFlowEditor() {
        return getFlowEditor() != null;
    }

    protected IFile getFile() {
        // Null for an input outside the workspace, such as a file opened from the file system.
        return getEditorInput() instanceof IFileEditorInput ? ((IFileEditorInput)getEditorInput()).getFile() : null;
    }

    /**
     * Adapts the input to a resource and asks the SSE model manager for that file's existing model
     * for edit. A null result is not cached, so a later call tries again. A found model is kept
     * until releaseModel.
     */
    private IDOMModel getModel() {
        if(model == null) {
            IEditorInput ei = getEditorInput();
            try {
                IFile file = (IFile) ei.getAdapter(resourceClass != null ? resourceClass : (resourceClass = Class.forName("org.eclipse.core.resources.IResource")));
                if (file != null)
                    model = (IDOMModel)ModelManagerImpl.getInstance().getExistingModelForEdit(file);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        return model;
    }

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        // Conflicting open editors are checked before the input type is looked at.
        EditorUtil.checkConflictingEditor(input);

        // Only workspace file inputs and external Java file inputs are accepted; any other input
        // fails with "InvalidInput".
        if((input instanceof IFileEditorInput) || (input instanceof JavaFileEditorInput)) {
            super.init(site, input);

            // Outside a JSF project (or the workspace), the file is reopened in its default editor
            // and init then fails, so this editor never opens.
            if (!JSFCore.hasJSFNature(getProject())) {
                String fileName = getFile() != null ? getFile().getProjectRelativePath().toString() : input.getName();
                IEditorDescriptor ed = Util.getWorkbench().getEditorRegistry().getDefaultEditor(fileName);
                String editorId = ed != null ? ed.getId() : null;
                // Falls back to the XML multi-page editor when the default editor is missing or is
                // this editor itself; otherwise the file would be reopened in this same editor.
                if (editorId == null || editorId.equals("com.privavik.eclipse.jsf.jsfconfigeditor") || editorId.equals(getClass().getName()))
                    editorId = "org.eclipse.wst.xml.ui.internal.tabletree.XMLMultiPageEditorPart";
                                 
                site.getPage().openEditor(input, editorId);
                // Inside the workspace the message names the project; outside it, the message uses
                // the input's tooltip text instead.
                String msg = getProject() != null
                    ? Util.format(Messages.JSFConfigEditor_error_not_jsf_project, getProject().getName(), input.getName())
                    : Util.format(Messages.JSFConfigEditor_error_not_in_workspace, input.getToolTipText());
                throw new PartInitException(msg);                
            }
            
            isLicenseValid();
            
        } else
            throw new PartInitException("InvalidInput");
    }

    /**
     * Does nothing when no model is available. Otherwise it adds this editor as a listener on the
     * model's factory for IJFaceNodeAdapter.
     */
    protected void registerListeners() {
        if (getModel() == null)
            return;
        
        try {
            FactoryRegistry factoryRegistry = getModel().getFactoryRegistry();
            IJFaceNodeAdapterFactory factory = (IJFaceNodeAdapterFactory) factoryRegistry.getFactoryFor(jFaceNodeAdapterClass != null ? jFaceNodeAdapterClass : (jFaceNodeAdapterClass = Class.forName("org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter")));
            if(factory != null)
                factory.addListener(this);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    protected void unregisterListeners() {
        // Checks the field rather than calling getModel, so unregistering never fetches a model
        // just to leave it.
        if(model == null)
            return;
        
        try {
            FactoryRegistry factoryRegistry = model.getFactoryRegistry();
            IJFaceNodeAdapterFactory factory = (IJFaceNodeAdapterFactory) factoryRegistry.getFactoryFor(jFaceNodeAdapterClass != null ? jFaceNodeAdapterClass : (jFaceNodeAdapterClass = Class.forName("org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter")));
            if(factory != null) 
               factory.removeListener(this);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public void dispose() {
        super.dispose();
        // Listeners are removed before the model is released, because unregistering needs the held
        // model.
        unregisterListeners();
        releaseModel();
    }

    @SuppressWarnings ("unchecked")

    public Object getAdapter(Class type) {
        Object object = null;
        if (IGotoMarker.class.equals(type)) {
            object = this;
        } else if (IEditorPart.class.equals(type)) {
            object = getActiveEditor();
        } else if (JSFConfig.class.equals(type)) {
            return sourceEditor.getAdapter(type);
        } else if (IStructuredModel.class.equals(type) || IDOMModel.class.equals(type)) {
            return getModel();
        }
        else {
            if (hasFlowEditor()) {
                object = getFlowEditor().getAdapter(type);
            }
            if (object == null) {
                object = getSourceEditor().getAdapter(type);
            }
        }
        return object;
    }
    
    protected IEditorSite createSite(IEditorPart editor) {
        return new JSFConfigEditorSite(this, editor);
    }
    
    /**
     * Opens a recorded change on the model as one undoable step, using a default title when the
     * description is null or empty. Must be paired with endRecordingModelChange; both do nothing
     * without a model.
     */
    public void beginRecordingModelChange(String description) {
        IStructuredModel model = getModel();
        if(model == null)
        	return;

        model.beginRecording(model, Util.isNullOrEmpty(description) ? Messages.JSFConfigEditor_title_xml_edit : description.trim());
        model.aboutToChangeModel();
    }

    public void endRecordingModelChange() {
        IStructuredModel model = getModel();
        if(model == null)
            return;

        model.changedModel();
        model.endRecording(model);
    }

    protected void createPages() {
        // The designer preference is read first, since isGEFPageEnabled depends on the flag it
        // sets.
        checkDesignerDisabled();
        
        // The source editor is created first but added last, so the design page gets index 0 and
        // the source page index 1.
        createSourceEditorPage();

        if(isGEFPageEnabled()) {
            createFlowEditorPage();
            addFlowEditorPage();
        }

        addSourceEditorPage();

        getSourceEditor().update();

        if(isGEFPageEnabled())
            flowEditor.deferredSetInput();

        firePropertyChange(PROP_TITLE);

        // The start page comes from the "startmode" preference.
        String startMode = JSFCore.getDefault().getPreferenceStore().getString("startmode");
        if ("design".equals(startMode))
            setActivePage(0);
        // otherwise show the source page, which follows the design page when both exist
        else if (getPageCount() > 1)
            setActivePage(1);
        else
            setActivePage(0);

        registerListeners();
    }

    private void createSourceEditorPage() {
        sourceEditor = new JSFSourceEditor(getUnifiedUndoManager());
        sourceEditor.setEditorPart(this);
    }
    private void addSourceEditorPage() {
        try {
            // If the page cannot be added, an error dialog is shown and the failure is logged; the
            // editor stays open without that page.
            int index = addPage(sourceEditor, getEditorInput());
            setPageText(index, Messages.JSFConfigEditor_tab_source);
            setPartName(sourceEditor.getPartName());
            sourceEditor.update();
        } catch (PartInitException ex) {
            ErrorDialog.openError(getSite().getShell(), Messages.JSFConfigEditor_error_cant_create_nested_editor, null, ex.getStatus());
            JSFCore.getDefault().log(ex);
        }
    }

    private void createFlowEditorPage() {
        flowEditor = new JSFFlowEditor(this, getUnifiedUndoManager());
    }

    private void addFlowEditorPage() {
        try {
            int index = addPage(flowEditor, getEditorInput());
            setPageText(index, Messages.JSFConfigEditor_tab_design);
        } catch (PartInitException ex) {
            ErrorDialog.openError(getSite().getShell(), Messages.JSFConfigEditor_error_cant_create_nested_editor, null, ex.getStatus());
            JSFCore.getDefault().log(ex);
        }
    }
    
    /**
     * Problem markers on the file are cleared before saving, and any failure there is ignored. The
     * source editor is then saved, followed by the flow editor if present.
     */
    public void doSave(IProgressMonitor monitor) {
        try {
            getFile().deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
        } catch (CoreException e) {}
        
        getSourceEditor().doSave(monitor);
        if(flowEditor != null)
            flowEditor.doSave(monitor);
    }

    public void doSaveAs() {
        IEditorPart editor = getSourceEditor();
        editor.doSaveAs();
        setPartName(getSourceEditor().getTitle());
        // After save-as, this editor follows the source editor's new input. setInput also releases
        // the held model, so the listeners are registered again on the new one.
        setInput(editor.getEditorInput());
        registerListeners();
    }

    public boolean isSaveAsAllowed() {
        return true;
    }

    public void selectionChanged(SelectionChangedEvent event) {}
    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {}

    /**
     * Collects navigation-rule elements at any depth in the document. Only ElementImpl nodes are
     * wrapped; any other node kind is skipped.
     */
    public ArrayList getXMLNavigationRules() {
        ArrayList rules = new ArrayList();
        NodeList nodes = getModel().getDocument().getElementsByTagName("navigation-rule");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof ElementImpl) {
                rules.add(new XMLNavigationRule((ElementImpl)node));
            }
        }
        return rules;
    }

    /**
     * The new element is created detached; it becomes part of the file only after a caller inserts
     * it into the document.
     */
    public XMLNavigationRule createXMLNavigationRule() {
        Document document = getModel().getDocument();
        return new XMLNavigationRule((ElementImpl)document.createElement("navigation-rule"));
    }

    public void removeXMLNavigationRule(XMLNavigationRule navigationRule) {
        // Detaches the rule's root element from whatever parent currently holds it.
        navigationRule.getXmlRoot().getParentNode().removeChild(navigationRule.getXmlRoot());
    }

    public void navigationRuleChanged(Element ruleElement, int kind) {
        // Forwarded only while the design page is showing and the model is not mid-change. The
        // other callers send null and 0 instead of a specific element.
        if(flowEditor != null && getActivePage() == 0 && !getModel().isModelStateChanging())
            flowEditor.modelChanged(ruleElement, kind);
    }

    public void refreshFlowDesigner() {
        if (flowEditor != null && getActivePage() == 0)
            flowEditor.modelChanged(null, 0);
    }
    
    protected void pageChange(int newPageIndex) {
        // Switching to the design page resynchronizes the flow editor before the base class shows
        // it.
        if(newPageIndex == 0)
            if (flowEditor != null)
                flowEditor.modelChanged(null, 0);
        super.pageChange(newPageIndex);
    }

    public IProject getProject() {
        IFile file = getFile();
        return file != null ? file.getProject() : null;
    }

    public void synchronizeGEFPage() {
        if (flowEditor != null)
            flowEditor.modelChanged(null, 0);
    }

    public void revert() {
        if (flowEditor != null)
            flowEditor.revert();
    }
    
    public ActionRegistry getGEFEditorActionRegistry() {
        // Returns the flow editor's action registry, or null when there is no design page.
        try {
            return flowEditor != null 
                ? (ActionRegistry) flowEditor.getAdapter(actionRegistryClass != null ? actionRegistryClass : (actionRegistryClass = Class.forName("org.eclipse.gef.ui.actions.ActionRegistry"))) 
                : null;
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    public boolean isGEFPageEnabled() {
    	// DISABLE_DESIGNER is a static flag that checkDesignerDisabled sets from preferences. The
    	// editor that most recently built its pages therefore decides it for all instances.
    	return !JSFConstants.DISABLE_DESIGNER;
    }

    private void isLicenseValid() {
                vU.A__111164asdfae2342fa(true);                
    }
    private void checkDesignerDisabled() {
        JSFConstants.DISABLE_DESIGNER = 
            JSFCore.getDefault().getPreferenceStore().getBoolean("Disable Designer");
    }

    public void gotoMarker(IMarker marker) {
        // Switches to the source page (page 1, or page 0 without the design page), then delegates
        // to the source editor's goto-marker adapter if it has one.
        setActivePage(hasFlowEditor() ? 1 : 0);
        try {
            IGotoMarker gotoMarker = (IGotoMarker) getSourceEditor().getAdapter(gotoMarkerClass != null ? gotoMarkerClass : (gotoMarkerClass = Class.forName("org.eclipse.ui.ide.IGotoMarker")));
            if (gotoMarker != null)
                gotoMarker.gotoMarker(marker);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public Document getXMLDocument() {
        return getModel().getDocument();
    }
    
    protected void setInput(IEditorInput input) {
        // Leaves and releases the held model first, so the next getModel fetches the model for the
        // new input.
        unregisterListeners();
        releaseModel();
        super.setInput(input);
    }
    
    private void releaseModel() {
        if (model != null) {
            model.releaseFromEdit();
            model = null;
        }
    }

    protected void setInputWithNotify(IEditorInput input) {
        // Drops the held model so that the next getModel fetches the model for the new input.
        releaseModel();
        super.setInputWithNotify(input);
    }
    
    @SneakyThrows
    public JSFConfig getConfig() {
        // Created once on first request from the current title and this editor, then reused.
        if (config == null)
            config = new OpenedJSFConfig(getTitle(), this);
        
        return config;
    }

    private JSFSourceEditor sourceEditor;
	/**
	 * Null when the designer is disabled; every use checks for null first.
	 */
	private JSFFlowEditor flowEditor;
    /**
     * Held for edit once fetched, and given back through releaseFromEdit in releaseModel.
     */
    private IDOMModel model;
    private JSFConfig config;
    
    /**
     * Filled on first use by Class.forName and reused afterwards.
     */
    static Class resourceClass;
    static Class jFaceNodeAdapterClass;
    static Class gotoMarkerClass;
    static Class actionRegistryClass;
}
