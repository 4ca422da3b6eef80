/*
 * Provides a structured XML text editor for JSF configuration files whose undo history runs
 * through a unified undo manager passed in by its creator. On init it reads the SSE model for the
 * input document, gives that model's command stack to the unified manager as the source undo
 * stack, and releases the read reference. Undo and redo actions are then taken from the unified
 * manager instead of being built by the text editor. It also follows background colour changes in
 * the SSE preference store, adds a "JSF" submenu of element wizards to the context menu, and
 * answers adapter requests for a JSF config wrapper or the undo manager.
 */
package com.privavik.eclipse.jsf.editor.xml;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.action.OpenWizardAction;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;
import com.privavik.eclipse.modeling.action.ModelerRevertToSavedAction;
import com.privavik.eclipse.modeling.undo.UnifiedUndoManager;

import java.util.ResourceBundle;

import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.IAbstractTextEditorHelpContextIds;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.wst.sse.core.internal.model.ModelManagerImpl;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.SSEUIPlugin;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class JSFSourceEditor extends StructuredTextEditor {

	/**
	 * Owned by the creator of the editor. getAdapter hands it out, and it supplies the undo and
	 * redo actions.
	 */
	private UnifiedUndoManager unifiedUndoManager;
	private MenuManager newMenu;
	/**
	 * Kept so that dispose removes exactly the listener added in the constructor.
	 */
	private IPropertyChangeListener preferenceListener;
	
	public JSFSourceEditor(UnifiedUndoManager undoManager) {
		super();
		this.unifiedUndoManager = undoManager;
		// Background colour changes in the shared SSE preference store are applied to this
		// editor's text widget until it is disposed.
		SSEUIPlugin.getInstance().getPreferenceStore()
				.addPropertyChangeListener(preferenceListener = new IPropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						handleCommonEditorPreferenceChange(event);
					}
				});
	}
	
	public void dispose() {
		SSEUIPlugin.getInstance().getPreferenceStore().removePropertyChangeListener(preferenceListener);
		super.dispose();
	}
	
	protected void handleCommonEditorPreferenceChange(
			PropertyChangeEvent event) {
		// Only this property is handled. Its new value must be a colour string that
		// StringConverter.asRGB can parse; otherwise the null default is used.
		if ("editorBackgroundColor".equals(event
				.getProperty())) {
			RGB rgb = StringConverter.asRGB((String)event.getNewValue(), null);
			// The listener can fire while the viewer or its widget does not exist, so both are
			// checked before the colour is applied.
			if (getSourceViewer() != null
					&& getSourceViewer().getTextWidget() != null)
				getSourceViewer().getTextWidget().setBackground(Util.getColor(rgb));
		}
	}
	
	
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// super.init must run first so the document provider is connected to the input before its
		// document is looked up.
		IStructuredModel model = ModelManagerImpl.getInstance()
				.getExistingModelForRead(getDocumentProvider().getDocument(input));
		CommandStack sourceUndoStack = model.getUndoManager().getCommandStack();
		unifiedUndoManager.setSourceUndoManager(sourceUndoStack);
		// Pairs with getExistingModelForRead above; the model is needed only long enough to take
		// its command stack.
		model.releaseFromRead();
	}


	public Object getAdapter(Class required) {
	    // Class objects are looked up by name on first use and cached in static fields shared by
	    // all instances.
	    if (jsfConfigClass == null) {
	    	jsfConfigClass = loadClass("com.privavik.eclipse.jsf.modeler.model.JSFConfig");
	    }
	    if (jsfConfigClass.equals(required)) {
            // A new wrapper is built on each request, tied to this editor and its current part
            // name.
            return new OpenedJSFConfig(getPartName(), this);
        }
	    if (unifiedUndoManagerClass == null) {
	    	unifiedUndoManagerClass = loadClass("com.privavik.eclipse.modeling.undo.UnifiedUndoManager");
	    }
		if (unifiedUndoManagerClass.equals(required)) {
			return unifiedUndoManager;
		}
		else
			return super.getAdapter(required);
	}
	
	static Class jsfConfigClass;
	static Class unifiedUndoManagerClass;
	
	protected void createActions() {
		super.createActions();
		// The bundle supplies the revert action's label and tooltip, and "Editor.Revert." is the
		// key prefix.
		ResourceBundle bundle = ResourceBundle.getBundle("org.eclipse.ui.texteditor.ConstructedEditorMessages");
		ModelerRevertToSavedAction rtsa= new ModelerRevertToSavedAction(bundle, "Editor.Revert.", this); //$NON-NLS-1$
		rtsa.setHelpContextId(IAbstractTextEditorHelpContextIds.REVERT_TO_SAVED_ACTION);
		rtsa.setActionDefinitionId("org.eclipse.ui.edit.revertToSaved");
		// Registers the modeler revert action under the standard revert-to-saved id, in place of
		// the default one.
		setAction(ITextEditorActionConstants.REVERT_TO_SAVED, rtsa);
		
		
        // Built once here and reused on every context menu display. It relies on getModel
        // returning a DOM model by the time actions are created.
        newMenu = new MenuManager("JSF");
        IDOMModel model = (IDOMModel)getModel();
        // Each entry opens the wizard for one config element type against the same DOM model, with
        // its own icon path.
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.APPLICATION_TAG_TYPE, "icons/obj16/application.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.FACTORY_TAG_TYPE, "icons/obj16/factory.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.COMPONENT_TAG_TYPE, "icons/obj16/component.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.CONVERTER_TAG_TYPE, "icons/obj16/converter.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.MANAGEDBEAN_TAG_TYPE, "icons/obj16/bean.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.NAVRULE_TAG_TYPE, "icons/obj16/navrule.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE, "icons/obj16/referenced_bean.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.RENDERKIT_TAG_TYPE, "icons/obj16/renderkit.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.LIFECYCLE_TAG_TYPE, "icons/obj16/lifecycle.gif"));
        newMenu.add(new OpenWizardAction(model, JSFTagsUtil.VALIDATOR_TAG_TYPE, "icons/obj16/validate.gif"));
    }
	
	public void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		// The "additions" group and the JSF submenu come after the entries added by the
		// superclass.
		menu.add(new Separator("additions"));
	    menu.add(newMenu);
	}
	
    /**
     * Registers the unified manager's actions under the standard undo and redo ids, so text undo
     * goes through the shared history rather than an editor-local one.
     */
    protected void createUndoRedoActions(){
        setAction(ITextEditorActionConstants.UNDO, unifiedUndoManager.getUndoAction());
        setAction(ITextEditorActionConstants.REDO, unifiedUndoManager.getRedoAction());
    }	
	 /**
	  * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so getAdapter does
	  * not have to declare it.
	  */
	 static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
