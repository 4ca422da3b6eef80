package com.privavik.eclipse.modeling.core;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Images of the modeling framework, read from the plug-in's icons/modeler folder. A name with no
 * image file there gets a blank (transparent) placeholder of the same size: 24 pixels for the
 * names ending in 24, 16 otherwise.
 */
public class ModelerImages {

	private static final String ICON_FOLDER = "/icons/modeler/";

	public static final String PALETTE_JSP_ICON24 = "jsp24.gif";

	public static final String PALETTE_HTML_ICON24 = "html24.gif";

	public static final String PALETTE_XML_ICON24 = "xml24.gif";

	public static final String PALETTE_FORWARD_ICON24 = "forward24.gif";

	private static final Map descriptors = new HashMap();

	private ModelerImages() {
	}

	public static synchronized ImageDescriptor getImageDescriptor(String name) {
		ImageDescriptor descriptor = (ImageDescriptor) descriptors.get(name);
		if (descriptor == null) {
			URL url = ModelerImages.class.getResource(ICON_FOLDER + name);
			descriptor = url != null ? ImageDescriptor.createFromURL(url) : placeholder(name);
			descriptors.put(name, descriptor);
		}
		return descriptor;
	}

	private static ImageDescriptor placeholder(String name) {
		int size = name.indexOf("24.") >= 0 ? 24 : 16;
		ImageData data = new ImageData(size, size, 1,
				new PaletteData(new RGB[] { new RGB(255, 255, 255), new RGB(0, 0, 0) }));
		data.transparentPixel = 0;
		return ImageDescriptor.createFromImageData(data);
	}
}
