/*
 * Wizard page for a converter entry, which is registered either by converter ID or by the class it
 * converts for. A two-button radio group picks the mode, and one text field holds the value for
 * both. makeIdMode and makeClassMode switch that field's label, browse button, Java class content
 * assist and class registration, and the isIdMode flag tracks which mode is active. Validation
 * needs a converter class and the ID or for-class value; when getter/setter generation is ticked,
 * it also checks that accessors can be added to the class, and completeCodegeneration then creates
 * fields for the listed properties.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.Attribute;
import com.privavik.eclipse.jsf.facesmodel.Converter;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.ui.contentassist.ContentAssistHandler;

public final class NewConverterWizardPage extends WizardPageWithCodegenSupport {

    private ListDialogField properties;
    private ListDialogField attributes;
    private StringButtonDialogField converterClass;
    private SelectionButtonDialogFieldGroup converterType;
    private StringButtonDialogField id;
    private MultilineTextDialogField description;

    /**
     * Checkbox in the properties tab. When it is ticked, childValidate checks that the class can
     * take accessors, and completeCodegeneration creates fields for the listed properties.
     */
    private SelectionButtonDialogField generateGetterSetter;

    /**
     * When ticked, canGenerateClassFor allows class generation for the converter class field only.
     */
    private SelectionButtonDialogField generateSource;

    /**
     * Java class content assist on the id field, enabled only in for-class mode.
     */
    private ContentAssistHandler assistHandler;
    
    /**
     * True while the id field holds a converter ID and false while it holds a for-class name.
     * createFields sets it to false through makeClassMode, so the initial true does not survive
     * field creation.
     */
    private boolean isIdMode = true;
    
    public NewConverterWizardPage() {
        super("CreateConverterWizardPage", IWizardStrings.PAGE_TITLE_CONVERTER,
                IWizardStrings.PAGE_DESC_CONVERTER, new Converter());
    }

    public NewConverterWizardPage(Converter config) {
        super("CreateConverterWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_CONVERTER,
                IWizardStrings.PAGE_DESC_EDITOR_CONVERTER, config);
    }

    /**
     * Only the converter class field can get a generated class, and only when generateSource is
     * ticked; any other field gets false.
     */
    protected boolean canGenerateClassFor(StringButtonDialogField element) {
        if (element == converterClass && generateSource.isSelected())
            return true;
        
        return false;
    }

    protected IStatus childValidate() {
        IStatus classStatus = JSFPageUtil.testRequiredField(converterClass, IWizardStrings.FIELD_CONVERTER_CLASS_NAME);
        IStatus accessorStatus;
        // do only if there is a chance it will succeed
        if (classStatus.getSeverity() == IStatus.OK && generateGetterSetter.isSelected()) {
            // findType may fail with JavaModelException. The failure becomes an error status
            // carrying the exception's message and is logged, so validation reports it instead of
            // throwing.
            try {
                accessorStatus = JSFPageUtil.testGettersSettersCanBeAdded(findType(converterClass.getText().trim()));
            }
            catch (JavaModelException e) {
                accessorStatus = new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
                JSFCore.getDefault().log(e);
            }
        }
        else
            accessorStatus = OK_STATUS;

        // The required-field message names the field as the ID or as the for-class name, matching
        // the label the current mode shows.
        IStatus idStatus = JSFPageUtil.testRequiredField(id,
                isIdMode? IWizardStrings.FIELD_CONVERTER_ID_NAME : IWizardStrings.FIELD_FOR_CLASS_NAME);
        
        // The worst of the three statuses wins. For example, an OK class status and accessor
        // status with an empty id field report the id error.
        return StatusUtil.getMostSevere(new IStatus[] { classStatus, accessorStatus, idStatus });
    }

    protected Collection completeCodegeneration(IProgressMonitor monitor) throws CoreException {
        // Without the getter/setter checkbox nothing is generated, and an empty set is returned.
        if (generateGetterSetter.isSelected()) {
            List props = properties.getElements();
            IType type = findType(converterClass.getText().trim());
            JSFPageUtil.createFields(type, props);

            // The type is returned only when there were properties: two listed properties give a
            // singleton holding the converter type, and none give an empty set.
            return props.size() > 0 ? Collections.singleton(type) : Collections.EMPTY_SET;
        }
        else
            return Collections.EMPTY_SET;
    }

    protected void createFields(Composite composite) {
        // In this two-button radio group, index 0 is ID mode and index 1 is for-class mode, which
        // is how fillElement and processFieldChange read it. Index 1 starts selected, matching the
        // makeClassMode call below.
        converterType = new SelectionButtonDialogFieldGroup(SWT.RADIO, IWizardStrings.BUTTONS_CONVERTER_ID_TYPE, 2);
        converterType.setSelection(0, false);
        converterType.setSelection(1, true);
        converterType.setLabelText(IWizardStrings.PROPERTY_CONVERTER_TYPE);
        // Three columns per row, and the tab folder below spans all three.
        converterType.doFillIntoGrid(composite, 3);
        converterType.setDialogFieldListener(getAdapter());
        
        id = JSFPageUtil.createEditorWithBrowseButton(
                composite, IWizardStrings.PROPERTY_CONVERTER_ID, getAdapter(), getAdapter(), convertWidthInCharsToPixels(60));
        // The content assist handler has to exist before makeClassMode runs, since that method
        // enables it.
        assistHandler = JSFPageUtil.addJavaClassContentAssist(id.getTextControl(composite), contextProvider);
        assistHandler.setEnabled(false);
        
        makeClassMode();
        
        converterClass = createClassSelection(composite, IWizardStrings.PROPERTY_CONVERTER_CLASS,
                javax.faces.convert.Converter.class);

        TabFolder folder = new TabFolder(composite, SWT.NONE);
        GridData folder_layout = new GridData(GridData.FILL_BOTH);
        folder_layout.horizontalSpan = 3;
        folder.setLayoutData(folder_layout);
        
        createTabs(folder);
        
        generateSource = JSFPageUtil.createCheckbox(composite, getAdapter(), IWizardStrings.BUTTON_GENERATE_JAVA);
    }

    private void createTabs(TabFolder folder) {
        attributes = JSFPageUtil.initAttributesTab(this, folder);

        // The checkbox is created here and passed to initPropertiesTab, with the page adapter
        // listening to its changes like the other fields.
        generateGetterSetter = new SelectionButtonDialogField(SWT.CHECK);
        generateGetterSetter.setDialogFieldListener(getAdapter());
        properties = JSFPageUtil.initPropertiesTab(this, folder, generateGetterSetter);

        description = JSFPageUtil.initDescriptionTab(folder, getAdapter());
    }

    protected void fieldControlPressed(DialogField source) {
        // not used
    }

    protected void fillElement(Object elem) {
        Converter element = (Converter) elem;
        // Index 0 means ID mode, so the text goes to converterId; otherwise it goes to forClass.
        // Only one of the two is set here, and resetElement nulls both.
        if (converterType.isSelected(0))
            element.setConverterId(id.getText());
        else
            element.setForClass(id.getText());
        element.setConverterClass(converterClass.getText());
        
        for (Attribute attribute : (List<Attribute>) attributes.getElements()) {
            element.addAttribute(attribute);
        }
        
        for (Property property : (List<Property>) properties.getElements()) {
            element.addProperty(property);
        }
        
        ModelUtil.updateFirstDescription(element, description.getText());
    }

    protected void initializeAsEditor() {
        Converter element = (Converter) getElement();
        // must set the correct mode
        String converterId = element.getConverterId();
        // A null or empty converter ID means the entry is registered by class, so the for-class
        // value fills the id field and class mode is applied. Otherwise the ID fills the field and
        // ID mode is applied.
        if (Util.isNullOrEmpty(converterId)) {
            converterType.setSelection(0, false);
            converterType.setSelection(1, true);
            id.setText(JSFPageUtil.emptyIfNull(element.getForClass()));
            makeClassMode();
        }
        else {
            converterType.setSelection(0, true);
            converterType.setSelection(1, false);
            id.setText(converterId);
            makeIdMode();
        }
            
        converterClass.setText(JSFPageUtil.emptyIfNull(element.getConverterClass()));

        attributes.setElements(JSFPageUtil.iteratorToList(element.getAttributes()));
        properties.setElements(JSFPageUtil.iteratorToList(element.getProperties()));
        // Only the first description is shown, trimmed, and without one the field is blank.
        description.setText(ModelUtil.hasDescriptions(element) ? Util.trimString(ModelUtil.getFirstDescription(element)) : "");
    }

    private void makeClassMode() {
        // In for-class mode the id field takes a Java class name of any type, so it is registered
        // against Object, and the browse button and content assist are turned on.
        registerClassEntry(id, Object.class);
        assistHandler.setEnabled(true);
        id.setLabelText(IWizardStrings.PROPERTY_CONVERTER_FOR_CLASS);
        id.enableButton(true);
        isIdMode = false;
    }
    
    private void makeIdMode() {
        // Undoes makeClassMode: the field becomes plain ID text, so the class registration,
        // content assist and browse button are removed.
        deregisterClassEntry(id);
        assistHandler.setEnabled(false);
        id.setLabelText(IWizardStrings.PROPERTY_CONVERTER_ID);
        id.enableButton(false);
        isIdMode = true;
    }

    protected void processFieldChange(DialogField field) {
        // The mode helpers run only on an actual change, so reselecting the same radio button does
        // not register or deregister the class entry twice.
        if (field == converterType) {
            boolean newIdMode = converterType.isSelected(0);
            if (newIdMode != isIdMode) {
                if (newIdMode)
                    makeIdMode();
                else
                    makeClassMode();
                isIdMode = newIdMode;
            }
        }
        
        // Every change, including one from the radio group, is still passed on to the superclass.
        super.processFieldChange(field);
    }

    protected void resetElement(Object elem) {
        Converter element = (Converter)elem;
        // fillElement sets only one of converterId and forClass and only adds list entries. All
        // three names are therefore nulled and both lists emptied, so no value from an earlier
        // state remains.
        element.setConverterClass(null);
        element.setConverterId(null);
        element.setForClass(null);
        JSFPageUtil.clearIterator(element.getProperties());
        JSFPageUtil.clearIterator(element.getAttributes());
    }
}
