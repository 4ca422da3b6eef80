/*
 * Backs a wizard page for a render kit, with fields for an id, a class and a description, plus a
 * table of renderers. Add and edit buttons on the table launch a nested renderer wizard.
 * initializeAsEditor loads an existing kit into the controls. fillElement writes the controls
 * back, turning blank text into null and appending every listed renderer. resetElement empties the
 * kit's renderer list. The generate-Java checkbox decides whether class generation is offered.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.RenderKit;
import com.privavik.eclipse.jsf.facesmodel.Renderer;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public class NewRenderKitWizardPage extends WizardPageWithCodegenSupport {

	private StringDialogField kitId;
	private StringButtonDialogField kitClass;
	private MultilineTextDialogField description;
	
	private ListDialogField renderers;
	
    private SelectionButtonDialogField generateJava;

    /**
     * Used when loading into controls: null or whitespace-only input gives "", and anything else
     * is trimmed, so " x " becomes "x".
     */
    private static String emptyIfEmpty(String string) {
    	return string == null || string.trim().length() == 0 
    		? "" : string.trim(); //$NON-NLS-1$
    }

    /**
     * Used when writing to the model: null or whitespace-only input gives null, so an unset value
     * is stored as absent rather than as "".
     */
    private static String nullIfEmpty(String string) {
    	return string == null || string.trim().length() == 0 
    		? null : string.trim();
    }

    public NewRenderKitWizardPage() {
        super("NewRenderKitWizardPage", IWizardStrings.PAGE_TITLE_RENDER_KIT, //$NON-NLS-1$
        		IWizardStrings.PAGE_DESC_RENDER_KIT, new RenderKit());  
    }
    
    public NewRenderKitWizardPage(RenderKit renderkit) {
        super("NewRenderKitWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_RENDER_KIT, //$NON-NLS-1$
        		IWizardStrings.PAGE_DESC_EDITOR_RENDER_KIT, renderkit);
    }

    /**
     * Runs a renderer wizard for this page's project and config. Only a non-null result element is
     * appended to the table.
     */
    private void addRenderer() {
    	NewRendererWizard wizard = new NewRendererWizard(getJavaProject(), getJSFConfig());
		WizardUtil.launchWizard(wizard);
		Renderer renderer = (Renderer) wizard.getElement();
		if (renderer != null)
			renderers.addElement(renderer);
    }
    
    // a class is generated only when the user asked for Java generation
    protected boolean canGenerateClassFor(StringButtonDialogField field) {
    	return generateJava.isSelected();
    }
    
	@Override
	protected IStatus childValidate() {
		// This page never reports a problem of its own; every field is optional here.
		return OK_STATUS;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void createFields(Composite composite) {
		kitId = JSFPageUtil.createTextField(composite, 
				IWizardStrings.PROPERTY_RENDER_KIT_ID, getAdapter());
		
		kitClass = createClassSelection(
				composite,
				IWizardStrings.PROPERTY_RENDER_KIT_CLASS,
				javax.faces.render.RenderKit.class);
		
		TabFolder folder = JSFPageUtil.createTabFolder(composite);
		
		// Three-column renderer table whose cells come from RendererLabelProvider. The column
		// headers come from COLUMNS_RENDERER.
		renderers = JSFPageUtil.createListControl(
				JSFPageUtil.createTab(folder, IWizardStrings.TAB_RENDERERS, 3),
				getAdapter(), 
				new RendererLabelProvider(), 
				"", //$NON-NLS-1$
				IWizardStrings.COLUMNS_RENDERER
			);
		renderers.setDialogFieldListener(getAdapter());
		
		description = JSFPageUtil.initDescriptionTab(folder, getAdapter());
		
		this.generateJava = JSFPageUtil.createCheckbox(
				composite, 
				getAdapter(), 
				IWizardStrings.BUTTON_GENERATE_JAVA);
	}

	@Override
	protected void dialogFieldCustomButtonPressed(final DialogField field, final int index) {
		if (field == this.renderers) {
			// Button index 0 is Add and 1 is Edit; any other index is ignored.
			switch (index) {
			case 0: // add
				addRenderer();
				break;
			case 1: // edit
				editRenderer();
				break;
			}
		}
	}

	@Override
	protected void dialogFieldDoubleClicked(final DialogField field) {
		if (field == this.renderers) {
			editRenderer();
		}
	}
	
	@Override
	protected void dialogFieldListSelectionChanged(final DialogField field) {
		if (field == this.renderers) {
			// edit button only for a single selection
			this.renderers.enableButton(
					1, 
					this.renderers.getSelectedElements().size() == 1);
		}
	}

	private void editRenderer() {
		List<?> selected = renderers.getSelectedElements();
		// Also guards double-click, which does not check the selection count.
		if (selected.size() != 1)
			return;
		
		Renderer renderer = (Renderer) selected.get(0);
		// The selected renderer object is handed to the wizard, so it is edited in place. No list
		// replacement is needed, only a refresh of the displayed text.
		NewRendererWizard wizard = new NewRendererWizard(renderer, getJavaProject(), getJSFConfig());
		WizardUtil.launchWizard(wizard);
		renderers.refresh();
		
		// Revalidates so the page state reflects the edited renderer.
		revalidateDialog();
	}

	@Override
	protected void fieldControlPressed(final DialogField field) {
		// None needed
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void fillElement(Object object) {
		RenderKit kit = (RenderKit) object;
		
		kit.setId(nullIfEmpty(kitId.getText()));
		kit.setRenderKitClass(nullIfEmpty(kitClass.getText()));
		// A blank description is passed on as null.
		ModelUtil.updateFirstDescription(kit, nullIfEmpty(description.getText()));
		
		// Every renderer in the table is appended to the kit. Any renderers already on the kit are
		// left in place, which is why resetElement exists.
		for (Iterator<Renderer> it = ((List<Renderer>) renderers.getElements()).iterator(); it
				.hasNext();) {
			Renderer element = it.next();
			kit.addRenderer(element);
		}
	}

	@Override
	protected void initializeAsEditor() {
		RenderKit kit = (RenderKit) getElement();

		kitId.setText(emptyIfEmpty(kit.getId()));
		kitClass.setText(emptyIfEmpty(kit.getRenderKitClass()));
        String descriptionString = ModelUtil.hasDescriptions(kit) 
        	? ModelUtil.getFirstDescription(kit).trim() : ""; //$NON-NLS-1$
        description.setText(descriptionString);
        // Shows the kit's existing renderers in the table.
        renderers.setElements(kit.getRenderer());
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void resetElement(final Object element) {
		RenderKit kit = (RenderKit) element;
		// Empties the kit's renderer list, so that a following fillElement does not add the
		// table's renderers on top of the old ones.
		kit.getRenderer().clear();
	}
	
    /**
     * Supplies text only: column 0 is the component family, 1 the renderer type and 2 the renderer
     * class. Each value is null-safe and trimmed, and no column has an image.
     */
    private static final class RendererLabelProvider extends LabelProvider implements ITableLabelProvider {
    	
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
		}

		public String getColumnText(Object element, int columnIndex) {
		    Renderer r = (Renderer) element;
		    
		    switch (columnIndex) {
		        case 0:
		            return JSFPageUtil.emptyIfNull(r.getComponentFamily()).trim();
		        case 1:
		            return JSFPageUtil.emptyIfNull(r.getRendererType()).trim();
		        case 2:
		            return JSFPageUtil.emptyIfNull(r.getRendererClass()).trim();
		    }
		    
		    // Returned for any column index outside 0 to 2.
		    return null;
        }
	}
}
