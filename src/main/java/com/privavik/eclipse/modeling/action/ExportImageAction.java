/*
 * Paints the printable layers of a GEF viewer into an off-screen SWT image and writes it with
 * ImageLoader. run finds the drawing's extent, asks for a file, gets the format from its extension
 * through format, then paints and saves. Once painting begins, the SWTGraphics, GC and image are
 * disposed in the finally block whether saving succeeds or fails.
 */
package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.core.ModelerMessages;

import java.text.MessageFormat;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Saves the whole diagram of an editor, at full size, as an image file the user picks: PNG,
 * JPEG or BMP, chosen by the file name's extension (PNG when it has none of these). The editor
 * must answer its GraphicalViewer through getAdapter.
 */
public class ExportImageAction extends Action {

	/**
	 * Filters for the save dialog, in the same order as EXTENSION_NAMES, which labels them by
	 * index.
	 */
	private static final String[] EXTENSIONS = { "*.png", "*.jpg", "*.bmp" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static final String[] EXTENSION_NAMES = { "PNG (*.png)", "JPEG (*.jpg)", "BMP (*.bmp)" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private final IWorkbenchPart part;

	public ExportImageAction(IWorkbenchPart part) {
		super(ModelerMessages.ExportImage_text);
		this.part = part;
		setToolTipText(ModelerMessages.ExportImage_tooltip);
	}

	public void run() {
		GraphicalViewer viewer = (GraphicalViewer) part.getAdapter(GraphicalViewer.class);
		if (viewer == null)
			return;
		Shell shell = part.getSite().getShell();
		// The layer manager is looked up in the edit part registry under its ID; PRINTABLE_LAYERS
		// leaves out the handle and feedback layers.
		LayerManager layers = (LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID);
		IFigure figure = layers.getLayer(LayerConstants.PRINTABLE_LAYERS);
		// A freeform layer's extent covers all its children, including those at negative
		// coordinates. Copies keep the figure's own rectangles unchanged when the origin is used
		// below.
		Rectangle bounds = figure instanceof FreeformFigure
				? ((FreeformFigure) figure).getFreeformExtent().getCopy()
				: figure.getBounds().getCopy();
		// An extent with zero width or height would give an Image of size zero, which SWT rejects,
		// so an error is shown instead.
		if (bounds.isEmpty()) {
			MessageDialog.openError(shell, ModelerMessages.ExportImage_title_error, ModelerMessages.ExportImage_error_empty);
			return;
		}

		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setFilterExtensions(EXTENSIONS);
		dialog.setFilterNames(EXTENSION_NAMES);
		// Null means the user cancelled the dialog.
		String path = dialog.open();
		if (path == null)
			return;
		// Example: "diagram.GIF" gives IMAGE_UNDEFINED, so the file becomes "diagram.GIF.png" and
		// is saved as PNG.
		int format = format(path);
		if (format == SWT.IMAGE_UNDEFINED) {
			path = path + ".png"; //$NON-NLS-1$
			format = SWT.IMAGE_PNG;
		}

		// The image is exactly the extent's size; painting is shifted by the extent's origin, so
		// an extent starting at (-40, 10) draws at (0, 0).
		Image image = new Image(shell.getDisplay(), bounds.width, bounds.height);
		GC gc = new GC(image);
		SWTGraphics graphics = new SWTGraphics(gc);
		try {
			// White is filled first so that areas no figure covers come out white.
			graphics.setBackgroundColor(ColorConstants.white);
			graphics.fillRectangle(0, 0, bounds.width, bounds.height);
			graphics.translate(-bounds.x, -bounds.y);
			figure.paint(graphics);
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image.getImageData() };
			loader.save(path, format);
		} catch (SWTException e) {
			MessageDialog.openError(shell, ModelerMessages.ExportImage_title_error,
					MessageFormat.format(ModelerMessages.ExportImage_error_failed, new Object[] { path, e.getMessage() }));
		} finally {
			// Disposed in reverse order of creation: the graphics wraps the GC, which draws on the
			// image.
			graphics.dispose();
			gc.dispose();
			image.dispose();
		}
	}

	/**
	 * Matches the suffix case-insensitively; ".jpeg" is accepted as well, though the dialog offers
	 * only *.jpg. Any other name gives IMAGE_UNDEFINED, which run turns into a .png name.
	 */
	private static int format(String path) {
		String name = path.toLowerCase();
		if (name.endsWith(".png")) //$NON-NLS-1$
			return SWT.IMAGE_PNG;
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) //$NON-NLS-1$ //$NON-NLS-2$
			return SWT.IMAGE_JPEG;
		if (name.endsWith(".bmp")) //$NON-NLS-1$
			return SWT.IMAGE_BMP;
		return SWT.IMAGE_UNDEFINED;
	}
}
