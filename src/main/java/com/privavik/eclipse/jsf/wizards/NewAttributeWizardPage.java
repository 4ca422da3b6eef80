/*
 * Edits one attribute: its name, class, default value and a description. Validation requires a
 * valid Java name that no other attribute in existingAttributes uses, plus a non-empty class; the
 * class field also accepts array and primitive types. In editor mode, the attribute's own current
 * name is always accepted. fillElement sets the name, class and default value directly but adds
 * the description, which is why resetElement only removes the old descriptions.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.jsf.facesmodel.Attribute;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for adding a converter/validator/component attribute.
 * 
 */
public final class NewAttributeWizardPage extends WizardPageWithCodegenSupport {

	private StringDialogField defaultValue;
	private MultilineTextDialogField description;
	private final Collection existingAttributes;
	private StringDialogField name;
	private StringButtonDialogField type;

	/**
	 * Creates new instance as an editor
	 * 
	 * @param attribute
	 *            initial state of the attribute
	 * @param existingAttributes
	 *            a collection of attributes that are already available
	 */
	public NewAttributeWizardPage(Attribute attribute,
			Collection existingAttributes) {
		super("CreateConverterAttributeWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_EDITOR_ATTRIBUTE,
				IWizardStrings.PAGE_DESC_EDITOR_ATTRIBUTE, attribute);
		this.existingAttributes = existingAttributes;
	}

	/**
	 * Creates new instance as a wizard
	 * 
	 * @param existingAttributes
	 *            a collection of attributes that are already available
	 */
	public NewAttributeWizardPage(Collection existingAttributes) {
		super("CreateConverterAttributeWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_ATTRIBUTE,
				IWizardStrings.PAGE_DESC_ATTRIBUTE, new Attribute());
		this.existingAttributes = existingAttributes;
	}

	/**
	 * Only the class field may hold array or primitive types; every other field must not.
	 */
	protected boolean canBeArrayOrPrimitive(DialogField field) {
		if (field == type) {
			return true;
		}
		return false;
	}

	protected boolean canGenerateClassFor(StringButtonDialogField field) {
		return false;
	}

	/**
	 * Combines the name check with the required-class check and reports whichever status is more
	 * severe.
	 */
	protected IStatus childValidate() {
		return StatusUtil.getMoreSevere(validateName(), JSFPageUtil
				.testRequiredField(type, IWizardStrings.FIELD_CLASS));
	}

	protected void createFields(Composite parent) {
		name = JSFPageUtil.createTextField(parent, IWizardStrings.PROPERTY_NAME,
				getAdapter());
		// Object is used as the base type, so any class can be chosen. It is loaded once and
		// cached in a static field.
		if (objectClass == null) {
			try {
				objectClass = Class.forName("java.lang.Object"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		type = createClassSelection(parent, IWizardStrings.PROPERTY_CLASS,
				objectClass);
		defaultValue = JSFPageUtil.createTextField(parent,
				IWizardStrings.PROPERTY_DEFAULT_VALUE, getAdapter());

		description = new MultilineTextDialogField(getAdapter());
		description.setLabelText(IWizardStrings.PROPERTY_DESCRIPTION);
		description.doFillIntoGrid(parent, 2);
	}

	protected void fieldControlPressed(DialogField field) {
	}

	protected void fillElement(Object element) {
		Attribute attribute = (Attribute) element;
		// Stores the raw, untrimmed texts, whereas the uniqueness check compares the trimmed name.
		attribute.setAttributeName(name.getText());
		attribute.setAttributeClass(type.getText());
		attribute.setDefaultValue(defaultValue.getText());
		attribute.addDescription(description.getText());
	}

	protected void initializeAsEditor() {
		Attribute attribute = (Attribute) getElement();
		name.setText(JSFPageUtil.emptyIfNull(attribute.getAttributeName()));
		type.setText(JSFPageUtil.emptyIfNull(attribute.getAttributeClass()));
		defaultValue.setText(JSFPageUtil.emptyIfNull(attribute
				.getDefaultValue()));

		// Only the first description is shown, and nothing is set when there are none.
		Iterator descriptions = attribute.getDescriptions();
		if (descriptions.hasNext()) {
			description.setText((String) descriptions.next());
		}
	}

	protected void resetElement(Object element) {
		Attribute attribute = (Attribute) element;
		// Removes through the iterator, so the returned iterator must support remove.
		for (Iterator i = attribute.getDescriptions(); i.hasNext();) {
			i.next();
			i.remove();
		}
	}

	/**
	 * Uniqueness is checked only once the name has passed the Java-name test.
	 */
	private IStatus validateName() {
		IStatus status = JSFPageUtil.testJavaAttribute(name,
				IWizardStrings.FIELD_NAME);
		if (status.getSeverity() == IStatus.OK) {
			status = validateUniqueName();
		}
		return status;
	}

	private IStatus validateUniqueName() {
		String newName = name.getText().trim();
		// An unchanged name in editor mode returns early, so the edited attribute is never
		// reported as its own duplicate.
		if (isEditor()) {
			Attribute attribute = ((Attribute) getElement());
			if (newName.equals(attribute.getAttributeName())) {
				return OK_STATUS;
			}
		}
		for (Iterator i = existingAttributes.iterator(); i.hasNext();) {
			Attribute attribute = (Attribute) i.next();
			// An exact, case-sensitive match against the trimmed new name; for example "Size" does
			// not clash with "size".
			if (attribute.getAttributeName().equals(newName)) {
				return new StatusInfo(IStatus.ERROR,
						IWizardStrings.ERROR_ATTRIBUTE_EXISTS);
			}
		}
		return OK_STATUS;
	}

	protected boolean isConfigSelectable() {
		return false;
	}

	static Class objectClass;

}
