/*
 * Backs a wizard page for one renderer. Component family, type and class are required, and
 * attributes and a description are optional. initializeAsEditor loads an existing renderer into
 * the controls and childValidate requires the three main fields. resetElement clears the
 * renderer's attributes, and fillElement then writes trimmed text and adds every listed attribute.
 * The page is used from the render-kit page, and the config cannot be picked on it.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.jsf.facesmodel.Attribute;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.Renderer;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public final class NewRendererWizardPage extends WizardPageWithCodegenSupport {
	private StringDialogField componentFamily; // obl
    private StringDialogField rendererType; // obl
    private StringButtonDialogField rendererClass; // obl
    private MultilineTextDialogField description;
    private ListDialogField attributes;
    
    public NewRendererWizardPage() {
        super("NewRendererWizardPage", IWizardStrings.PAGE_TITLE_RENDERER, IWizardStrings.PAGE_DESC_RENDERER, new Renderer());  //$NON-NLS-1$
    }
    
    public NewRendererWizardPage(Renderer render) {
        super("NewRendererWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_RENDERER, IWizardStrings.PAGE_DESC_EDITOR_RENDERER, render);  //$NON-NLS-1$
    }
    
    @Override
    protected boolean isConfigSelectable() {
    	return false;
    }
	
    protected boolean canGenerateClassFor(StringButtonDialogField field) {
		return false;
    }
    
	@Override
	protected IStatus childValidate() {
		IStatus familyStatus = JSFPageUtil.testRequiredField(componentFamily, IWizardStrings.FIELD_COMPONENT_FAMILY);
        IStatus typeStatus = JSFPageUtil.testRequiredField(rendererType, IWizardStrings.FIELD_RENDERER_TYPE);
        IStatus classStatus = JSFPageUtil.testRequiredField(rendererClass, IWizardStrings.FIELD_RENDERER_CLASS);
        // Each required field is tested separately, and only the most severe of the three statuses
        // is reported.
        return StatusUtil.getMostSevere(new IStatus[] { familyStatus, typeStatus, classStatus });
	}

	@Override
	protected void createFields(Composite composite) {
		this.componentFamily = JSFPageUtil.createTextField(
				composite, 
				IWizardStrings.PROPERTY_COMPONENT_FAMILY, 
				getAdapter());
		
		this.rendererType = JSFPageUtil.createTextField(
				composite, 
				IWizardStrings.PROPERTY_RENDERER_TYPE, 
				getAdapter());
		
		this.rendererClass = createClassSelection(
				composite, 
				IWizardStrings.PROPERTY_RENDERER_CLASS, 
				javax.faces.render.Renderer.class);
	    
	    TabFolder folder = JSFPageUtil.createTabFolder(composite);

		// The attributes tab is built by a helper that gets this page, and the description tab
		// gets the shared listener.
		this.attributes = JSFPageUtil.initAttributesTab(this, folder);
		this.description = JSFPageUtil.initDescriptionTab(folder, getAdapter());
	}

	@Override
	protected void fieldControlPressed(DialogField field) {
	}

	@Override
	protected void initializeAsEditor() {
		Renderer render = (Renderer) getElement();
		
	    // Loaded values are only null-guarded, not trimmed; only the description below is trimmed.
	    this.rendererClass.setText(JSFPageUtil.emptyIfNull(render.getRendererClass()));
	    this.rendererType.setText(JSFPageUtil.emptyIfNull(render.getRendererType()));
	    this.componentFamily.setText(JSFPageUtil.emptyIfNull(render.getComponentFamily()));

        this.attributes.setElements(JSFPageUtil.iteratorToList(render.getAttributes()));
        
        String s = ModelUtil.hasDescriptions(render) 
        	? ModelUtil.getFirstDescription(render).trim() : ""; //$NON-NLS-1$ 
        
        description.setText(s);
	}
	
	@Override
	protected void resetElement(Object object) {
		// Clears the renderer's attributes so a following fillElement does not duplicate ones that
		// are still listed.
		JSFPageUtil.clearIterator(((Renderer)object).getAttributes());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void fillElement(Object object) {
		   Renderer render = (Renderer) object;
		
	        // Text is trimmed before storing, so " t " becomes "t". Unlike the render-kit page,
	        // blank input is stored as "" rather than null.
	        render.setRendererType(this.rendererType.getText().trim());
	        render.setComponentFamily(this.componentFamily.getText().trim());
	        render.setRendererClass(this.rendererClass.getText().trim());
	        
	        ModelUtil.updateFirstDescription(render, this.description.getText().trim());
	        
	        // Every attribute in the list is added to the renderer.
	        for (Attribute element : (List<Attribute>) this.attributes.getElements()) {
	            render.addAttribute(element);
	        }
	}

}
