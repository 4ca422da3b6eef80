package com.privavik.eclipse.core.portability.wizard;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * Adjusts the GridData of controls placed by the dialog fields. A control without GridData gets
 * a new one.
 */
public final class LayoutUtil {

	private LayoutUtil() {
	}

	public static void setHorizontalGrabbing(Control control) {
		GridData gd = gridData(control);
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
	}

	public static void setWidthHint(Control control, int widthHint) {
		gridData(control).widthHint = widthHint;
	}

	public static void setHeightHint(Control control, int heightHint) {
		gridData(control).heightHint = heightHint;
	}

	private static GridData gridData(Control control) {
		Object data = control.getLayoutData();
		if (data instanceof GridData) {
			return (GridData) data;
		}
		GridData gd = new GridData();
		control.setLayoutData(gd);
		return gd;
	}
}
