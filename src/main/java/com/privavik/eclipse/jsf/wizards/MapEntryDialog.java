/*
 * Edits one map key/value pair, either starting blank or loading an entry given to setEntry before
 * open. The key must be non-empty and must not equal the key of any entry in existingEntries
 * except the edited entry's own; while either check fails, OK is disabled. A check box marks the
 * value as null and disables the value text. On OK the edited entry is updated in place, or a new
 * one is created, and getEntry returns it.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;

import java.util.Iterator;
import java.util.List;

import org.apache.myfaces.config.impl.digester.elements.MapEntries;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/*
 * A dialog box that knows how to edit a single MapEntries.Entry object.
 */
final class MapEntryDialog extends TitleAreaDialog {

	private SelectionButtonDialogField nullValue;
	private StringDialogField key;
	private StringDialogField value;
	private Composite root;
	/**
	 * Value text saved when the null box is checked, put back when it is cleared.
	 */
	private String lastValue;
	/**
	 * Entries already in the map, scanned by testUnique; may include the entry being edited.
	 */
	private final List existingEntries;
	private MapEntries.Entry entry;

	public MapEntryDialog(final Shell parent, final List existingEntries) {
		super(parent);
		this.existingEntries = existingEntries;
	}

	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(IWizardStrings.MAP_VALUE);
	}
	
	protected Control createDialogArea(final Composite parent) {
		setTitle(IWizardStrings.TITLE_MAP_VALUE);
		setMessage(IWizardStrings.DESCRIPTION_MAP_VALUE);
		
		Composite area = (Composite) super.createDialogArea(parent);
		
		root = new Composite(area, SWT.NONE);
		root.setLayout(new GridLayout(2, false));
		root.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		key = new StringDialogField();
		key.setLabelText(IWizardStrings.PROPERTY_KEY);
		key.doFillIntoGrid(root, 2);
		// Only the key triggers revalidation; the value text has no rule.
		key.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(final DialogField field) {
				revalidate();
			}
		});
		LayoutUtil.setHorizontalGrabbing(key.getTextControl(root));
		
		value = new StringDialogField();
		value.setLabelText(IWizardStrings.PROPERTY_VALUE);
		value.doFillIntoGrid(root, 2);
		LayoutUtil.setHorizontalGrabbing(value.getTextControl(root));
		
		DialogField.createEmptySpace(root);
		nullValue = new SelectionButtonDialogField(SWT.CHECK);
		nullValue.setLabelText(IWizardStrings.NULL_VALUE);
		nullValue.doFillIntoGrid(root, 1);
		nullValue.setDialogFieldListener(new IDialogFieldListener() {
			public void dialogFieldChanged(final DialogField field) {
				nullValueToggled();
			}
		});
		
		// Loading the entry and validating are deferred because revalidate uses the OK button,
		// which the dialog creates only after createDialogArea returns.
		parent.getDisplay().asyncExec(new Runnable() {
			public void run() {
				delayedInit();
			}
		});
		
		return area;
	}

	public MapEntries.Entry getEntry() {
		return entry;
	}

	protected void nullValueToggled() {
		if (nullValue.isSelected()) {
			lastValue = value.getText();
			value.setText("");
			value.getTextControl(root).setEnabled(false);
		} else {
			value.setText(lastValue);
			value.getTextControl(root).setEnabled(true);
		}
	}

	protected void okPressed() {
		if (entry == null) {
			// When editing, the object given to setEntry is changed directly, so callers holding
			// it see the new key and value.
			entry = new MapEntries.Entry();
		}
		entry.setKey(key.getText().trim());
		if (nullValue.isSelected()) {
			entry.setValue(null);
			// A null value is recorded both by setting null and by setNullValue.
			entry.setNullValue();
		} else {
			entry.setValue(value.getText());
		}
		super.okPressed();
	}

	protected void revalidate() {
		// The more severe of the required-key and uniqueness results decides; only ERROR disables
		// OK and shows its message.
		IStatus status = StatusUtil.getMoreSevere(JSFPageUtil.testRequiredField(key, IWizardStrings.FIELD_KEY), testUnique());
		boolean errors = status.getSeverity() == IStatus.ERROR;
		getButton(IDialogConstants.OK_ID).setEnabled(!errors);
		setErrorMessage(errors ? status.getMessage() : null);
	}

	public void setEntry(final MapEntries.Entry entry) {
		this.entry = entry;
	}
	

	private IStatus testUnique() {
		String keyValue = key.getText().trim();
		// Keeping the edited entry's own key skips the scan, so an entry never clashes with
		// itself: editing "a" and leaving "a" passes, changing it to an existing "b" fails. Empty
		// keys are left to the required check.
		if (keyValue.length() != 0 && (entry == null || !keyValue.equals(entry.getKey()))) {
			for(Iterator iterator = existingEntries.iterator(); iterator.hasNext(); ) {
				MapEntries.Entry entry = (MapEntries.Entry) iterator.next();
				if (entry.getKey().equals(keyValue)) {
					return new StatusInfo(IStatus.ERROR, IWizardStrings.ERROR_KEY_EXISTS);
				}
			}
		}
		return StatusInfo.OK_STATUS;
	}
	
	private void delayedInit() {
		if (entry != null) {
			key.setText(entry.getKey());
			if (entry.getValue() == null) {
				nullValue.setSelection(true);
				// Called directly after selecting the box so a null entry opens with the value
				// text cleared and disabled.
				nullValueToggled();
			} else {
				value.setText(entry.getValue());
			}
		}
		revalidate();
		// An empty key still leaves OK disabled, but its error text stays hidden until the key is
		// edited.
		setErrorMessage(null);
	}
}
