package com.privavik.eclipse.core.ui.wizard.dialogfield;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;

import org.eclipse.swt.widgets.Composite;

/**
 * A combo field whose combo takes up the free width of its row, as on preference pages where the
 * combo stands alone above the content it switches.
 */
public class MEComboDialogField extends ComboDialogField {

	public MEComboDialogField(int style) {
		super(style);
	}

	public void doFillIntoGrid(Composite parent, int nColumns) {
		super.doFillIntoGrid(parent, nColumns);
		LayoutUtil.setHorizontalGrabbing(getComboControl(parent));
	}
}
