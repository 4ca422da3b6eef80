package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for defining values of a managed property.
 */
public final class NewManagedPropertyValueWizardPage extends
		WizardPageWithCodegenSupport {
	/**
	 * The order must match the kind constants of NewManagedPropertiesWizardPage: simple 0, map 1,
	 * list 2. setPropertyKind stores such a constant as the index.
	 */
	private final IManagePropertyValueControls[] controls = new IManagePropertyValueControls[] {
			new SimpleManagedPropertyControls(),
			new MapManagedPropertyControls(this),
			new ListManagedPropertyControls(this) };

	/**
	 * Creates the page.
	 */
	public NewManagedPropertyValueWizardPage() {
		super("ManagedPropertyValueWizardPage",
				IWizardStrings.PAGE_TITLE_MANAGED_PROPERTY_VALUE,
				IWizardStrings.PAGE_DESC_MANAGED_PROPERTY_VALUE,
				new ManagedProperty());
	}

	/**
	 * Creates the wizard page as property editor
	 * 
	 * @param property
	 *            property to edit
	 */
	public NewManagedPropertyValueWizardPage(final ManagedProperty property) {
		super("ManagedPropertyValueWizardPage",
				IWizardStrings.PAGE_TITLE_EDITOR_MANAGED_PROPERTY_VALUE,
				IWizardStrings.PAGE_DESC_EDITOR_MANAGED_PROPERTY_VALUE,
				property);
	}

	protected void completeControl(final Composite parent) {
		super.completeControl(parent);
		if (isEditor()) {
			revalidateDialog();
		}
	}

	protected boolean canBeArrayOrPrimitive(final DialogField field) {
		return true;
	}

	protected boolean canGenerateClassFor(final StringButtonDialogField field) {
		return false;
	}

	protected IStatus childValidate() {
		return getCurrentControls().validate();
	}

	protected void createFields(final Composite parent) {
		// All three control sets are built up front on one stack-layout parent. Switching kinds
		// only changes which set is active.
		final StackLayout layout = new StackLayout();
		parent.setLayout(layout);
		for (int index = 0; index < controls.length; ++index) {
			controls[index].createControls(parent, getAdapter(), getAdapter(),
					getAdapter());
		}

		getCurrentControls().activate();
	}

	/**
	 * Returns the IManagePropertyValueControls implementation associated with the
	 * current property kind.
	 * 
	 * @return the IManagePropertyValueControls implementation associated with the
	 * current property kind.
	 */
	private IManagePropertyValueControls getCurrentControls() {
		// currentKind must be 0 to 2, or this throws ArrayIndexOutOfBoundsException.
		return controls[currentKind];
	}

	protected void dialogFieldListSelectionChanged(final DialogField field) {
		getCurrentControls().listSelectionChanged(field);
	}

	protected void fieldControlPressed(final DialogField field) {
	}

	protected void dialogFieldCustomButtonPressed(final DialogField field,
			final int index) {
		getCurrentControls().customButtonPressed(field, index);
	}

	protected void processFieldChange(final DialogField field) {
		getCurrentControls().fieldChanged(field);
	}

	protected void initializeAsEditor() {
		getCurrentControls().initialize((ManagedProperty) getElement());
	}

	protected void fillElement(final Object element) {
		final ManagedProperty property = (ManagedProperty) element;

		// All three value forms are cleared first, so only the current kind's data remains after
		// the user switches kinds.
		property.setValue(null);
		property.setListEntries(null);
		property.setMapEntries(null);
		getCurrentControls().fillProperty(property);
	}

	/**
	 * Starts at the simple kind, matching the first page's initial kind.
	 */
	private int currentKind = 0;

	protected void dialogFieldDoubleClicked(final DialogField field) {
		getCurrentControls().fieldDoubleClicked(field);
	}

	protected boolean isConfigSelectable() {
		return false;
	}

	/**
	 * Switches the page to the controls of the given property kind.
	 * 
	 * @param newKind
	 *            index of the property kind
	 */
	public void setPropertyKind(final int newKind) {
		// The old set is inactivated before the index changes, because getCurrentControls reads
		// currentKind.
		getCurrentControls().inactivate();

		this.currentKind = newKind;

		getCurrentControls().activate();
		revalidateDialog();
		// Clears any message left by the revalidation, so a kind switch does not show an error
		// straight away.
		setErrorMessage(null);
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
}
