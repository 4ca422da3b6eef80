/*
 * Dialog for editing one list entry, either as a text value or as an explicit null chosen with a
 * checkbox. The caller may pass an existing entry through setEntry before opening, and its value
 * is loaded into the fields once the dialog is built. On OK the entry is updated, or created when
 * none was given, and getEntry returns it.
 */
package com.privavik.eclipse.jsf.wizards;

import org.apache.myfaces.config.impl.digester.elements.ListEntries;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.DialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.IDialogFieldListener;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.LayoutUtil;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogField;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.StringDialogField;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

final class ListEntryDialog extends TitleAreaDialog {
    
    private ListEntries.Entry entry;
    private SelectionButtonDialogField nullValue;
    private StringDialogField value; 
    /**
     * Holds the text saved when null is checked, so it can be restored when null is unchecked.
     */
    private String lastValue;
    
    private Composite root;

    
    public ListEntryDialog(Shell shell ) { 
       super( shell );
    }


    /**
     * Sets the window title of the dialog's shell.
     * 
     * @param newShell the dialog's shell
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(IWizardStrings.LIST_VALUE);
    }
    
    protected Control createDialogArea(Composite parent) {
        setTitle(IWizardStrings.TITLE_LIST_VALUE);
        setMessage(IWizardStrings.DESCRIPTION_LIST_VALUE);
        
        Composite parentComp = (Composite) super.createDialogArea(parent);
        
        root = new Composite(parentComp, SWT.NONE);
        root.setLayout(new GridLayout(2, false));
        root.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        value = new StringDialogField();
        value.setLabelText(IWizardStrings.PROPERTY_VALUE);
        // Takes both columns of the two-column grid, one for the label and one for the text field.
        value.doFillIntoGrid(root, 2);
        LayoutUtil.setHorizontalGrabbing(value.getTextControl(root));
        
        // Fills the label column so the checkbox lines up under the text field.
        DialogField.createEmptySpace(root);
        
        nullValue = new SelectionButtonDialogField(SWT.CHECK);
        nullValue.setLabelText(IWizardStrings.NULL_VALUE);
        nullValue.doFillIntoGrid(root, 1);
    
        nullValue.setDialogFieldListener(new IDialogFieldListener() {
            public void dialogFieldChanged(DialogField field) {
                nullValueToggled();
            }
        });
        
        // Loading the entry is deferred to a later pass of the event loop, after the whole dialog
        // has been built.
        parent.getDisplay().asyncExec(new Runnable() {
            public void run() {
                delayedInit();
            }
        });
        return parentComp;
    }

    
    public ListEntries.Entry getEntry() {
        return entry;
    }

    /**
     * Checking null saves and clears the text and disables the field; unchecking restores the
     * saved text and enables the field.
     */
    protected void nullValueToggled() {
        if (nullValue.isSelected()) {
            lastValue = value.getText();
            value.setText("");
            value.getTextControl(root).setEnabled(false);
        }
        else {
            value.setText(lastValue);
            value.getTextControl(root).setEnabled(true);
        }
    }


    protected void okPressed() {                
        // Without a prior setEntry a new entry is created; otherwise the entry object passed to
        // setEntry is changed in place.
        if (entry == null) {
            entry = new ListEntries.Entry();
        }
        // A null choice sets both a null value and the entry's null marker.
        if (nullValue.isSelected()) {
            entry.setValue(null);
            entry.setNullValue();
        }
        else {
            entry.setValue(value.getText());
        }
        
        super.okPressed();
    }
    

    public void setEntry(ListEntries.Entry entry) {
        this.entry = entry;        
    }
    
    private void delayedInit() {
        if (entry != null) {
            // A stored null checks the box and runs the toggle, which leaves the text field empty
            // and disabled.
            if (entry.getValue() == null) {
                nullValue.setSelection(true);
                nullValueToggled();
            }
            else {                
                value.setText(entry.getValue());
            }
        }
    }
}
