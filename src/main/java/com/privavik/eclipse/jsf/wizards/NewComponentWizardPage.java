/*
 * Edits a faces-config component entry on one wizard page. It has text fields for the component
 * type and for a class chosen against UIComponent, and a tab folder below them with attribute,
 * property and description tabs. The no-argument constructor starts from a fresh Component, and
 * the other constructor edits the one it is given. initializeAsEditor copies the model into the
 * fields, resetElement empties the model's attribute and property lists, and fillElement writes
 * the trimmed field values and list contents back. childValidate requires both the type and the
 * class.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.jsf.facesmodel.Attribute;
import com.privavik.eclipse.jsf.facesmodel.Component;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.Property;

import java.util.List;

import javax.faces.component.UIComponent;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;

public final class NewComponentWizardPage extends WizardPageWithCodegenSupport {

    private StringButtonDialogField componentClass;
    private StringDialogField componentType;
    private ListDialogField properties;
    private ListDialogField attributes;
    private MultilineTextDialogField description;
    
    public NewComponentWizardPage() {
        super("CreateComponentWizardPage", IWizardStrings.PAGE_TITLE_COMPONENT,
                IWizardStrings.PAGE_DESC_COMPONENT, new Component());
    }
    
    public NewComponentWizardPage(Component config) {
        super("CreateComponentWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_COMPONENT,
                IWizardStrings.PAGE_DESC_EDITOR_COMPONENT, config);
    }

    protected boolean canGenerateClassFor(StringButtonDialogField element) {
        // no codegen for Wizard page
        return false;
    }

    /**
     * The type is tested first and then the class, and getMoreSevere keeps the worse of the two.
     * With an empty type and a valid class, the type's error is the one reported.
     */
    protected IStatus childValidate() {
        IStatus status = JSFPageUtil
                .testRequiredField(componentType, IWizardStrings.FIELD_COMPONENT_TYPE);
        status = StatusUtil.getMoreSevere(status, JSFPageUtil
                .testRequiredField(componentClass, IWizardStrings.FIELD_COMPONENT_CLASS));
        
        return status;
    }

    /**
     * Widgets are created in display order, because an SWT grid layout places children in the
     * order they are added: the type row, then the class row, then the tabs.
     */
    protected void createFields(Composite composite) {
        componentType = JSFPageUtil
                .createTextField(composite, IWizardStrings.PROPERTY_COMPONENT_TYPE,
                        getAdapter());
        componentClass = createClassSelection(composite, IWizardStrings.PROPERTY_COMPONENT_CLASS,
                UIComponent.class);

        TabFolder folder = new TabFolder(composite, SWT.NONE);
        GridData folder_layout = new GridData(GridData.FILL_BOTH);
        // A span of three lets the folder cover a whole row of the three-column grid, the same
        // column count the converter page fills with doFillIntoGrid(composite, 3).
        folder_layout.horizontalSpan = 3;
        folder.setLayoutData(folder_layout);
        
        createTabs(folder);
    }

    private void createTabs(TabFolder folder) {
        attributes = JSFPageUtil.initAttributesTab(this, folder);
        // Null is passed where the converter page passes its getter/setter checkbox, and this page
        // has no completeCodegeneration of its own that could act on one.
        properties = JSFPageUtil.initPropertiesTab(this, folder, null);
        description = JSFPageUtil.initDescriptionTab(folder, getAdapter());
    }

    protected void fieldControlPressed(DialogField source) {
        // not used
    }

    protected void initializeAsEditor() {
        Component element = (Component) getElement();
        // emptyIfNull keeps the setText calls away from unset model values, so a component with no
        // class or type opens with blank fields.
        componentClass.setText(JSFPageUtil.emptyIfNull(element.getComponentClass()));
        componentType.setText(JSFPageUtil.emptyIfNull(element.getComponentType()));
        attributes.setElements(JSFPageUtil.iteratorToList(element.getAttributes()));
        properties.setElements(JSFPageUtil.iteratorToList(element.getProperties()));
        // Only the first description is shown, and with none the field is set to an empty string.
        String desc = ModelUtil.hasDescriptions(element) ? ModelUtil.getFirstDescription(element) : "";
        if (desc != null)
            description.setText(desc);
    }

    protected void resetElement(Object elem) {
        Component element = (Component)elem;
        // fillElement adds attributes and properties but never removes any, so clearing them here
        // keeps the model from holding old entries next to the ones fillElement adds.
        JSFPageUtil.clearIterator(element.getProperties());
        JSFPageUtil.clearIterator(element.getAttributes());
    }
    
    protected void fillElement(Object elem) {
        Component element = (Component) elem;
        // Values are trimmed, so whitespace around a class or type name never reaches the model,
        // and a field of only spaces is stored as an empty string.
        element.setComponentClass(componentClass.getText().trim());
        element.setComponentType(componentType.getText().trim());

        // The untyped list from the dialog field is cast to its element type, on the basis that
        // the attributes tab holds only Attribute objects.
        for (Attribute attribute : (List<Attribute>) attributes.getElements()) {
            element.addAttribute(attribute);
        }
        
        for (Property property : (List<Property>) properties.getElements()) {
            element.addProperty(property);
        }
        
        // The trimmed text goes to the first description, the same one initializeAsEditor reads
        // back.
        ModelUtil.updateFirstDescription(element, description.getText().trim());
    }
}
