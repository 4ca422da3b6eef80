/*
 * Builds a wizard page that collects a JSF validator's id, class, attributes, properties and
 * description, either for a new Validator or for editing a given one. The base page calls
 * createFields to build the controls, childValidate to check them, fillElement to copy them into
 * the model element, and completeCodegeneration to add property fields to the validator class.
 * Every field stays null until createFields has run, so the other hooks depend on it being called
 * first. fillElement only adds attributes and properties, while resetElement is what empties those
 * collections on the element.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.Attribute;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.Property;
import com.privavik.eclipse.jsf.facesmodel.Validator;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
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

public final class NewValidatorWizardPage extends WizardPageWithCodegenSupport {
	
	private StringDialogField validatorId;
	private StringButtonDialogField validatorClass;
	private SelectionButtonDialogField generateJava;
	private MultilineTextDialogField description;
	private ListDialogField attributes;
	private ListDialogField properties;
	private SelectionButtonDialogField generatePropertyGettersSetters;

	/**
	 * Creation mode: gives the page the new-validator title and description and works on a fresh
	 * Validator.
	 */
	public NewValidatorWizardPage() {
		super(
			"NewValidatorWizardPage", //$NON-NLS-1$
			IWizardStrings.PAGE_TITLE_VALIDATOR, 
			IWizardStrings.PAGE_DESC_VALIDATOR, 
			new Validator() );
	}
	
	/**
	 * Editor mode: uses the editor title and description and works on the given validator, which
	 * initializeAsEditor later loads into the fields.
	 */
	public NewValidatorWizardPage(Validator validator) {
		super(
			"NewValidatorWizardPage",  //$NON-NLS-1$
			IWizardStrings.PAGE_TITLE_EDITOR_VALIDATOR, 
			IWizardStrings.PAGE_DESC_EDITOR_VALIDATOR, 
			validator );
	}

	/**
	 * Runs three checks and returns the most severe result: the id is present, the class is
	 * present, and, only when the class passed and getter/setter generation is ticked, whether the
	 * named type can take the getters and setters.
	 */
	protected IStatus childValidate() {
		final IStatus status[] = new IStatus[] {
			JSFPageUtil.testRequiredField(validatorId, IWizardStrings.FIELD_VALIDATOR_ID),
			JSFPageUtil.testRequiredField(validatorClass, IWizardStrings.FIELD_VALIDATOR_CLASS),
			null
		};
		
		// The getter/setter check needs a usable class name, so it runs only after the class check
		// passed; in every other case slot 2 is set to OK, so the null placeholder never reaches
		// getMostSevere.
		if (status[1].getSeverity() == IStatus.OK && generatePropertyGettersSetters.isSelected())
			try {
				IType type = getJavaProject().findType(validatorClass.getText().trim());
				status[2] = JSFPageUtil.testGettersSettersCanBeAdded(type);
			} catch (JavaModelException jme) {
				// A failed type lookup becomes an error status shown on the page and is also
				// logged, instead of being thrown out of validation.
				status[2] = new StatusInfo(IStatus.ERROR, jme.getLocalizedMessage());
				JSFCore.getDefault().log(jme);
			}
		else
			status[2] = OK_STATUS;
		
		return StatusUtil.getMostSevere(status);
	}

	/**
	 * Class generation is offered only while the generate-Java checkbox is ticked; the field
	 * argument is not consulted.
	 */
	protected boolean canGenerateClassFor(StringButtonDialogField field) {
		return this.generateJava.isSelected();
	}
	
	/**
	 * When getter/setter generation is ticked, adds fields for the listed properties to the
	 * validator class and reports that type as changed; otherwise it reports an empty set.
	 */
	protected Collection completeCodegeneration(IProgressMonitor monitor) throws CoreException {
		Collection result;
		if (this.generatePropertyGettersSetters.isSelected()) {
			final IType type = findType(this.validatorClass.getText().trim());
			final List list = this.properties.getElements();
			
			JSFPageUtil.createFields(type, list);
			
			// With an empty property list the result is empty, even though createFields was still
			// called on the type.
			if (list.size() > 0)
				result = Collections.singleton(type);
			else
				result = Collections.EMPTY_SET;
		} else
			result = Collections.EMPTY_SET;
		return result;
	}

	protected void createFields(final Composite composite) {
		this.validatorId = JSFPageUtil.createTextField(
			composite, 
			IWizardStrings.PROPERTY_VALIDATOR_ID, 
			this.getAdapter() );
		
		this.validatorClass = createClassSelection(
			composite, 
			IWizardStrings.PROPERTY_VALIDATOR_CLASS, 			
			javax.faces.validator.Validator.class );
		
		// The tab folder spans all three grid columns and fills in both directions, so the tabs
		// take up the remaining space.
		final TabFolder tabFolder = new TabFolder(composite, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 3;
		tabFolder.setLayoutData(gd);
		
		// Built before createTabs because the properties tab receives this checkbox, and it shares
		// the page's listener so toggling it revalidates.
		this.generatePropertyGettersSetters = new SelectionButtonDialogField(SWT.CHECK);
		this.generatePropertyGettersSetters.setDialogFieldListener(this.getAdapter());		
		
		this.createTabs(tabFolder);
		
		// Created after the tab folder, so this checkbox sits below the tabs in the composite.
		this.generateJava = JSFPageUtil.createCheckbox(
			composite, 
			this.getAdapter(), 
			IWizardStrings.BUTTON_GENERATE_JAVA );
	}
	
	private void createTabs(final TabFolder tabFolder) {
		this.attributes = JSFPageUtil.initAttributesTab(
			this, 
			tabFolder);
		
		this.properties = JSFPageUtil.initPropertiesTab(
			this, 
			tabFolder, 
			this.generatePropertyGettersSetters);
		
		this.description = JSFPageUtil.initDescriptionTab(
			tabFolder, 
			this.getAdapter() );
	}

	/**
	 * Pressing a field's control button triggers no action on this page.
	 */
	protected void fieldControlPressed(DialogField field) {		
	}

	/**
	 * Writes the trimmed class and id, then appends every attribute and property from the two
	 * lists; nothing is removed from the element here.
	 */
	protected void fillElement(Object element) {
		Validator validator = (Validator) element;
		validator.setValidatorClass(validatorClass.getText().trim());
		validator.setValidatorId(validatorId.getText().trim());
		for (Iterator iterator = attributes.getElements().iterator(); iterator.hasNext(); ) {
			validator.addAttribute((Attribute) iterator.next());
		}
		for (Iterator iterator = properties.getElements().iterator(); iterator.hasNext(); ) {
			validator.addProperty((Property) iterator.next());
		}
		// The description text is passed on untrimmed, unlike the class and id.
		ModelUtil.updateFirstDescription(validator, description.getText());
	}

	/**
	 * Loads an existing validator into the fields: a null id or class becomes an empty string, the
	 * attribute and property iterators are copied into lists, and the description is the trimmed
	 * first description, or empty when there is none.
	 */
	protected void initializeAsEditor() {
		Validator validator = (Validator) this.getElement();
		this.validatorClass.setText(JSFPageUtil.emptyIfNull(validator.getValidatorClass()));
		this.validatorId.setText(JSFPageUtil.emptyIfNull(validator.getValidatorId()));
		this.attributes.setElements(JSFPageUtil.iteratorToList(validator.getAttributes()));
		this.properties.setElements(JSFPageUtil.iteratorToList(validator.getProperties()));
		this.description.setText(
				(ModelUtil.hasDescriptions(validator) ?
					Util.trimString(ModelUtil.getFirstDescription(validator)) :
					"") ); //$NON-NLS-1$
	}

	/**
	 * Empties only the property and attribute collections, because fillElement overwrites the
	 * class, id and description but appends to these two.
	 */
	protected void resetElement(Object element) {
		Validator validator = (Validator) element;
		JSFPageUtil.clearIterator(validator.getProperties());
		JSFPageUtil.clearIterator(validator.getAttributes());
	}

}
