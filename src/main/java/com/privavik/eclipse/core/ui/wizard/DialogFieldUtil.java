package com.privavik.eclipse.core.ui.wizard;

import com.privavik.eclipse.core.portability.wizard.Separator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

/**
 * Helpers for laying out dialog fields outside the wizard pages, for example on preference
 * pages.
 */
public final class DialogFieldUtil {

	private DialogFieldUtil() {
	}

	/**
	 * Adds a horizontal line spanning nColumns cells of the parent's grid, in a row heightInLines
	 * text lines high.
	 */
	public static void createSeparator(Composite parent, int nColumns, int heightInLines) {
		GC gc = new GC(parent);
		int lineHeight;
		try {
			gc.setFont(parent.getFont());
			lineHeight = gc.getFontMetrics().getHeight();
		} finally {
			gc.dispose();
		}
		new Separator(SWT.SEPARATOR | SWT.HORIZONTAL).doFillIntoGrid(parent, nColumns,
				lineHeight * Math.max(1, heightInLines));
	}
}
