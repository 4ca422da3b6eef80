/*
 * Sizes and places the pages of a tab folder, where any width or height hint given by the caller
 * replaces the measured value for that dimension only.
 */
package com.privavik.eclipse.core.portability;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout for a tab folder: every page fills the client area, and the folder asks for the size of
 * its largest page.
 */
public class TabFolderLayout extends Layout {

	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// With both hints given, the children are not measured at all.
		if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
			return new Point(wHint, hHint);
		}
		Control[] children = composite.getChildren();
		int width = 0;
		int height = 0;
		// Width and height are maxed separately, so pages of 100x40 and 60x80 give 100x80, which
		// matches neither page.
		for (int i = 0; i < children.length; i++) {
			Point size = children[i].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			width = Math.max(width, size.x);
			height = Math.max(height, size.y);
		}
		// A hint of 50 for width alone turns that 100x80 into 50x80.
		if (wHint != SWT.DEFAULT) {
			width = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			height = hHint;
		}
		return new Point(width, height);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle area = composite.getClientArea();
		Control[] children = composite.getChildren();
		// Every child gets the same bounds, so the pages overlap exactly.
		for (int i = 0; i < children.length; i++) {
			children[i].setBounds(area);
		}
	}
}
