package com.privavik.eclipse.core.ui.wizard;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Base of the wizard pages built from dialog fields. One adapter, from getAdapter(), serves as
 * field listener, button adapter and list adapter for all fields of the page and passes each
 * event to the matching dialogField... method.
 */
public abstract class NewCoreWizardPage extends WizardPage {

	protected static final IStatus OK_STATUS = StatusInfo.OK_STATUS;

	private final FieldAdapter adapter = new FieldAdapter();

	protected NewCoreWizardPage(String pageName) {
		super(pageName);
	}

	protected FieldAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the status in the page's message area; an error makes the page incomplete.
	 */
	protected void updateStatus(IStatus status) {
		setPageComplete(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}

	/** The value of a field changed. */
	protected abstract void dialogFieldChanged(DialogField field);

	/** The button beside a field's text was pressed. */
	protected abstract void dialogFieldControlPressed(DialogField field);

	/** A button of a list field that the list does not handle itself was pressed. */
	protected abstract void dialogFieldCustomButtonPressed(DialogField field, int index);

	/** The selection of a list field changed. */
	protected abstract void dialogFieldListSelectionChanged(DialogField field);

	/** An element of a list field was double-clicked. */
	protected abstract void dialogFieldDoubleClicked(DialogField field);

	/**
	 * Passes the events of the page's fields to the page.
	 */
	protected final class FieldAdapter implements IDialogFieldListener, IStringButtonAdapter,
			IListAdapter {

		public void dialogFieldChanged(DialogField field) {
			NewCoreWizardPage.this.dialogFieldChanged(field);
		}

		public void changeControlPressed(DialogField field) {
			dialogFieldControlPressed(field);
		}

		public void customButtonPressed(ListDialogField field, int index) {
			dialogFieldCustomButtonPressed(field, index);
		}

		public void selectionChanged(ListDialogField field) {
			dialogFieldListSelectionChanged(field);
		}

		public void doubleClicked(ListDialogField field) {
			dialogFieldDoubleClicked(field);
		}
	}
}
