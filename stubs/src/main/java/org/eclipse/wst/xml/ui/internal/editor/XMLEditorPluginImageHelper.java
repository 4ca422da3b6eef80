/*
 * Stand-in for org.eclipse.wst.xml.ui's XMLEditorPluginImageHelper (Web Tools XML UI, not
 * served): hands out the XML editor's images by their path in the bundle (for example
 * "icons/full/obj16/tag-generic.gif"). Images are created once and kept for the life of the
 * bundle.
 */
package org.eclipse.wst.xml.ui.internal.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class XMLEditorPluginImageHelper {

	private static XMLEditorPluginImageHelper instance;

	private final Map descriptors = new HashMap();
	private final Map images = new HashMap();

	public synchronized static XMLEditorPluginImageHelper getInstance() {
		if (instance == null)
			instance = new XMLEditorPluginImageHelper();
		return instance;
	}

	private XMLEditorPluginImageHelper() {
	}

	/**
	 * Returns the shared image for a bundle-relative path. Callers must not dispose it. A path
	 * with no image behind it gives the platform's missing-image picture.
	 */
	public synchronized Image getImage(String resource) {
		Image image = (Image) images.get(resource);
		if (image == null || image.isDisposed()) {
			image = getImageDescriptor(resource).createImage();
			images.put(resource, image);
		}
		return image;
	}

	/**
	 * Returns the descriptor of the image at a bundle-relative path.
	 */
	public synchronized ImageDescriptor getImageDescriptor(String resource) {
		ImageDescriptor descriptor = (ImageDescriptor) descriptors.get(resource);
		if (descriptor == null) {
			String path = resource.startsWith("/") ? resource : "/" + resource; //$NON-NLS-1$ //$NON-NLS-2$
			descriptor = ImageDescriptor.createFromFile(XMLEditorPluginImageHelper.class, path);
			descriptors.put(resource, descriptor);
		}
		return descriptor;
	}
}
