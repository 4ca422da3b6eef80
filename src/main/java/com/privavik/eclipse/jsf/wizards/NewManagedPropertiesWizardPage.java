/*
 * Builds the first page of a managed property wizard, where the user sets a property's name, kind
 * (simple, map or list), class and description, either for a new ManagedProperty or for one being
 * edited. Choosing a kind fills an empty class field with a default collection class. It also
 * passes the kind to the following NewManagedPropertyValueWizardPage through changeClass, so that
 * the value page shows matching controls. Validation combines a Java name check, a kind-specific
 * check of the class against the project's java.util.Map and java.util.List types, and a
 * case-insensitive uniqueness check against the bean's other properties. fillElement copies the
 * trimmed field values back into the property.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogFieldGroup;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Creates a wizard page for creating or editing properties of a managed bean.
 */
public class NewManagedPropertiesWizardPage extends WizardPageWithCodegenSupport {
	private static final String PAGE_NAME = "EditManagedBeanPropertiesWizardPage"; //$NON-NLS-1$

	private static final String PAGE_TITLE = Messages.NewManagedPropertiesWizardPage_title_new_mode;

	private static final String PAGE_DESC = Messages.NewManagedPropertiesWizardPage_description_new_mode;

	private static final String PAGE_TITLE_EDITOR = Messages.NewManagedPropertiesWizardPage_title_edit_mode;

	private static final String PAGE_DESC_EDITOR = Messages.NewManagedPropertiesWizardPage_description_edit_mode;

	/**
	 * The kind constants double as radio button indices of valueKind, since getSelectedButton
	 * returns a button index. They are also indices into the value page's controls array, which
	 * holds simple, map and list controls in that order.
	 */
	private static final int PROPERTY_KIND_LIST = 2;

	private static final int PROPERTY_KIND_MAP = 1;

	private static final int PROPERTY_KIND_SIMPLE = 0;

	/**
	 * Default class names put into an empty class field when the list or map kind is chosen; the
	 * static block sets them to the names of java.util.ArrayList and java.util.HashMap.
	 */
	private static final String DEFAULT_LIST_CLASS;

	private static final String DEFAULT_MAP_CLASS;

	/**
	 * Caches of Class objects looked up by name; each is loaded with Class.forName the first time
	 * it is found null and reused after that.
	 */
	static Class arrayListClass;

	static Class hashMapClass;

	static Class mapInterfaceClass;

	static Class listInterfaceClass;

	static Class objectClass;

	static {
		// A class that cannot be loaded is rethrown as NoClassDefFoundError, which makes
		// initialization of this class fail.
		Class theClass = arrayListClass;
		if (theClass == null) {
			try {
				theClass = Class.forName("java.util.ArrayList");
			} catch (ClassNotFoundException exc) {
				throw new NoClassDefFoundError(exc.getMessage());
			}
			arrayListClass = theClass;
		}

		DEFAULT_LIST_CLASS = theClass.getName();

		theClass = hashMapClass;
		if (theClass == null) {
			try {
				theClass = Class.forName("java.util.HashMap");
			} catch (ClassNotFoundException exc) {
				throw new NoClassDefFoundError(exc.getMessage());
			}
			hashMapClass = theClass;
		}

		DEFAULT_MAP_CLASS = theClass.getName();
	}

	private StringDialogField propertyName;

	/**
	 * Kind last passed to the value page; it starts as simple, so changeClass only calls the value
	 * page when the kind actually changes.
	 */
	private int currentType = PROPERTY_KIND_SIMPLE;

	private MultilineTextDialogField description;

	/**
	 * Other properties of the bean, searched by testUniquePropertyName; each element is cast to
	 * ManagedProperty.
	 */
	private final Collection existingProperties;

	/**
	 * Project types for java.util.List and java.util.Map, resolved in createFields and used by the
	 * class validators.
	 */
	private IType listType;

	private IType mapType;

	private StringButtonDialogField propertyClass;

	private SelectionButtonDialogFieldGroup valueKind;

	/**
	 * Creates the page.
	 * 
	 * @param existingProperties
	 *            collection of the properties already existing on the bean.
	 */
	public NewManagedPropertiesWizardPage(final Collection existingProperties) {
		super(PAGE_NAME, PAGE_TITLE, PAGE_DESC, new ManagedProperty());
		this.existingProperties = existingProperties;
	}

	/**
	 * Creates the wizard page as property editor
	 * 
	 * @param property
	 *            property to edit
	 * @param existingProperties
	 *            collection of the properties already existing on the bean.
	 */
	public NewManagedPropertiesWizardPage(final ManagedProperty property,
			final Collection existingProperties) {
		super(PAGE_NAME, PAGE_TITLE_EDITOR, PAGE_DESC_EDITOR, property);
		this.existingProperties = existingProperties;
	}

	protected boolean canBeArrayOrPrimitive(final DialogField field) {
		return true;
	}

	protected boolean canGenerateClassFor(final StringButtonDialogField field) {
		return false;
	}

	/**
	 * In editor mode the page is validated once its controls exist, so values loaded from the
	 * edited property are checked before any field changes.
	 */
	protected void completeControl(final Composite composite) {
		super.completeControl(composite);
		if (isEditor()) {
			revalidateDialog();
		}
	}

	protected void createFields(final Composite composite) {
		try {
			// If findType throws, the failure is only logged, and whichever of mapType and
			// listType was not yet assigned stays null; the fields below are still created.
			Class theClass = mapInterfaceClass;
			if (theClass == null) {
				try {
					theClass = Class.forName("java.util.Map");
				} catch (ClassNotFoundException exc) {
					throw new NoClassDefFoundError(exc.getMessage());
				}
				mapInterfaceClass = theClass;
			}

			mapType = findType(theClass.getName());
			theClass = listInterfaceClass;
			if (theClass == null) {
				try {
					theClass = Class.forName("java.util.List");
				} catch (ClassNotFoundException exc) {
					throw new NoClassDefFoundError(exc.getMessage());
				}
				listInterfaceClass = theClass;
			}

			listType = findType(theClass.getName());
		} catch (JavaModelException exc) {
			JSFCore.getDefault().log(exc);
		}

		this.propertyName = JSFPageUtil.createTextField(composite,
				IWizardStrings.PROPERTY_NAME, getAdapter());
		propertyName.setDialogFieldListener(getAdapter());
		this.valueKind = new SelectionButtonDialogFieldGroup(SWT.RADIO,
				IWizardStrings.BUTTONS_PROPERTY_KINDS, 3);
		valueKind.setLabelText(IWizardStrings.PROPERTY_PROPERTY_KIND);
		valueKind.doFillIntoGrid(composite, 3);
		valueKind.setDialogFieldListener(getAdapter());
		// Simple is preselected, matching the initial value of currentType.
		valueKind.setSelection(PROPERTY_KIND_SIMPLE, true);
		Class theClass = objectClass;
		if (theClass == null) {
			try {
				theClass = Class.forName("java.lang.Object");
			} catch (ClassNotFoundException exc) {
				throw new NoClassDefFoundError(exc.getMessage());
			}
			objectClass = theClass;
		}

		propertyClass = createClassSelection(composite,
				IWizardStrings.PROPERTY_CLASS, theClass);
		description = new MultilineTextDialogField(getAdapter());
		description.setLabelText(IWizardStrings.PROPERTY_DESCRIPTION);
		description.doFillIntoGrid(composite, 2);
	}

	protected void dialogFieldCustomButtonPressed(final DialogField field,
			final int index) {
	}

	protected void fieldControlPressed(final DialogField field) {
	}

	protected void fillElement(final Object element) {
		final ManagedProperty property = (ManagedProperty) element;

		// The name is stored trimmed, and an empty class field is stored as null rather than as an
		// empty string.
		property.setPropertyName(propertyName.getText().trim());

		final String propertyClassStr = propertyClass.getText().trim();

		if (propertyClassStr.length() > 0) {
			property.setPropertyClass(propertyClassStr);
		} else {
			property.setPropertyClass(null);
		}

		ModelUtil.updateFirstDescription(property, description.getText()
				.trim());
	}

	/**
	 * Retrieves the fully qualified property class name.
	 * 
	 * @return fully qualified property class name, possibly <code>null</code> or
	 *         empty string
	 */
	public String getPropertyClass() {
		// Returns the raw field text, untrimmed, unlike the value fillElement stores.
		return propertyClass.getText();
	}

	/**
	 * Returns the index of the first selected button among the three, or Integer.MIN_VALUE when
	 * none is selected; callers test for any negative value.
	 */
	private int getSelectedButton() {
		for (int index = 0; index < 3; ++index) {
			if (valueKind.isSelected(index)) {
				return index;
			}
		}

		return Integer.MIN_VALUE;
	}

	protected void initializeAsEditor() {
		final ManagedProperty element = (ManagedProperty) getElement();
		propertyName.setText(JSFPageUtil.emptyIfNull(element.getPropertyName()));

		final String value = element.getPropertyClass();
		propertyClass.setText(JSFPageUtil.emptyIfNull(value));

		// All three buttons are cleared first, so only the one chosen below stays selected. Map
		// entries take precedence over list entries, so a property with both opens with the map
		// kind.
		valueKind.setSelection(PROPERTY_KIND_SIMPLE, false);
		valueKind.setSelection(PROPERTY_KIND_MAP, false);
		valueKind.setSelection(PROPERTY_KIND_LIST, false);

		if (element.getMapEntries() != null) {
			valueKind.setSelection(PROPERTY_KIND_MAP, true);
			changeClass(PROPERTY_KIND_MAP);
		} else if (element.getListEntries() != null) {
			valueKind.setSelection(PROPERTY_KIND_LIST, true);
			changeClass(PROPERTY_KIND_LIST);
		} else {
			valueKind.setSelection(PROPERTY_KIND_SIMPLE, true);
			changeClass(PROPERTY_KIND_SIMPLE);
		}

		// A null or empty description leaves the field as it was created.
		final String descriptionValue = ModelUtil.getFirstDescription(element);
		if (!Util.isNullOrEmpty(descriptionValue)) {
			description.setText(descriptionValue);
		}
	}

	protected void processFieldChange(final DialogField field) {
		// Only changes to the kind buttons matter here, and the case where no button is selected
		// is skipped.
		if ((field == valueKind) && (getSelectedButton() >= 0)) {
			refreshValueKind();
		}
	}

	private void refreshValueKind() {
		final int selectedButton = getSelectedButton();
		// A class the user already entered is kept, and only an empty field gets a default. For
		// example, choosing list with an empty field sets java.util.ArrayList, while choosing
		// simple leaves the field empty.
		if(Util.isNullOrEmpty(propertyClass.getText())){
			switch (selectedButton) {
			case PROPERTY_KIND_LIST:
				propertyClass.setText(DEFAULT_LIST_CLASS);
				break;
			case PROPERTY_KIND_MAP:
				propertyClass.setText(DEFAULT_MAP_CLASS);
				break;
			}
		}
		changeClass(selectedButton);
	}

	protected boolean isConfigSelectable() {
		return false;
	}

	/**
	 * The more severe of the name status and the kind-specific class status wins. The uniqueness
	 * check runs only when both are OK, so a warning from validateType is returned without it.
	 */
	protected IStatus childValidate() {
		final IStatus propertyNameStatus = JSFPageUtil.testJavaAttribute(propertyName,
				IWizardStrings.FIELD_NAME);

		final IStatus moreSevere = StatusUtil.getMoreSevere(propertyNameStatus,
				validateType());
		if (moreSevere.getSeverity() == IStatus.OK) {
			final String newName = propertyName.getText().trim();
			final ManagedProperty element = (ManagedProperty) getElement();
			// The edited property may keep its own name.
			if (element != null
					&& newName.equalsIgnoreCase(element.getPropertyName())) {
				return StatusInfo.OK_STATUS;
			}
			// Names compare case-insensitively, so "count" conflicts with an existing "Count".
			return testUniquePropertyName(newName);
		}

		return moreSevere;
	}

	/**
	 * Casts the next page to NewManagedPropertyValueWizardPage, so this page must be followed by
	 * that page; nothing is sent when the kind is unchanged.
	 */
	private void changeClass(final int newType) {
		if (newType != currentType) {
			currentType = newType;
			((NewManagedPropertyValueWizardPage) getNextPage())
					.setPropertyKind(currentType);
		}
	}

	/**
	 * For the list kind the class is required. A name that findType resolves must be a concrete
	 * class extending List, while a name it cannot resolve passes with OK.
	 */
	private IStatus validateListPropertyClass() throws JavaModelException {
		final String propertyClassStr = propertyClass.getText();

		if (!Util.isNullOrEmpty(propertyClassStr)) {
			final IType classType = findType(propertyClassStr.trim());

			if (classType != null) {
				return JSFPageUtil.testConcreteClassExtending(classType,
						listType);
			}

			return OK_STATUS;
		}

		return JSFPageUtil.testRequiredField(propertyClass,
				IWizardStrings.FIELD_CLASS);
	}

	/**
	 * Applies the same checks as the list validator, this time against mapType.
	 */
	private IStatus validateMapPropertyClass() throws JavaModelException {
		final String propertyClassStr = propertyClass.getText();

		if (!Util.isNullOrEmpty(propertyClassStr)) {
			final IType classType = findType(propertyClassStr.trim());

			if (classType != null) {
				return JSFPageUtil.testConcreteClassExtending(classType,
						mapType);
			}

			return OK_STATUS;
		}

		return JSFPageUtil.testRequiredField(propertyClass,
				IWizardStrings.FIELD_CLASS);
	}

	/**
	 * For the simple kind any class, or none, is accepted. A resolved class whose supertype
	 * hierarchy contains Map or List yields a warning named for that interface, and Map is tested
	 * first.
	 */
	private IStatus validateSimplePropertyClass() throws JavaModelException {
		final String propertyClassStr = propertyClass.getText();

		if (!Util.isNullOrEmpty(propertyClassStr)) {
			final IType classType = findType(propertyClassStr.trim());

			if (classType != null) {
				final ITypeHierarchy classHierarchy = classType
						.newSupertypeHierarchy(null);

				if (classHierarchy.contains(mapType)) {
					return new StatusInfo(IStatus.WARNING,
							IWizardStrings.WARNING_MANAGED_PROPERTY_IS_MAP);
				}

				if (classHierarchy.contains(listType)) {
					return new StatusInfo(IStatus.WARNING,
							IWizardStrings.WARNING_MANAGED_PROPERTY_IS_LIST);
				}
			} else {
				return OK_STATUS;
			}
		}

		return OK_STATUS;
	}

	private IStatus validateType() {
		try {
			final int selectedButton = getSelectedButton();

			// With no kind selected there is nothing to check the class against.
			if (selectedButton < 0) {
				return OK_STATUS;
			}

			IStatus status;
			switch (selectedButton) {
			case PROPERTY_KIND_SIMPLE:
				return validateSimplePropertyClass();
			case PROPERTY_KIND_MAP:
				return validateMapPropertyClass();
			case PROPERTY_KIND_LIST:
				status = validateListPropertyClass();
				break;
			default:
				throw new IllegalStateException("Invalid button: "
						+ selectedButton);
			}

			return status;
		} catch (JavaModelException exc) {
			JSFCore.getDefault().log(exc);
			return new StatusInfo(IStatus.ERROR, exc.getLocalizedMessage());
		}
	}

	/**
	 * Transfers the updated property bean to this page.
	 * 
	 * @param property
	 *            property bean.
	 */
	public void completeProperty(final ManagedProperty property) {
		setElement(property);
		updateEditData();
	}

	/**
	 * Returns ERROR at the first existing property whose name matches while ignoring case, and OK
	 * for an empty collection. Each existing property's name is dereferenced, so it must not be
	 * null.
	 */
	private IStatus testUniquePropertyName(final String newName) {
		// Look for property with a conflicting name.
		for (final Iterator iter = existingProperties.iterator(); iter
				.hasNext();) {
			final ManagedProperty property = (ManagedProperty) iter.next();
			if (property.getPropertyName().equalsIgnoreCase(newName)) {
				return new StatusInfo(IStatus.ERROR,
						IWizardStrings.ERROR_PROPERTY_EXISTS);
			}
		}
		return StatusInfo.OK_STATUS;
	}
}
