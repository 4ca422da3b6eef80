/*
 * Builds and reads the plug-in's shared JFace image registry of icons. initializeImageRegistry
 * resolves each relative icon path against the plug-in install URL and stores one descriptor per
 * path key. Some descriptors are also stored under short keys such as "jsp" or "managed-bean", so
 * they can be found by extension or element name. The getImage overloads then look images up by
 * key, fall back to a common icon, or register a descriptor on demand under a key made from its
 * hash code. Every lookup goes through getImageRegistry, so they all share one registry.
 */
package com.privavik.eclipse.jsf.core;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.xml.ui.internal.editor.XMLEditorPluginImageHelper;

public class JSFImages 
{

	/**
	 * Folders relative to the plug-in install location; each icon constant below appends a file
	 * name, and that one string serves both as the relative URL and as the registry key.
	 */
	public static final String IMAGE16_BASE = "icons/obj16/"; //$NON-NLS-1$
	public static final String IMAGEWIZBAN_BASE = "icons/wizban/"; //$NON-NLS-1$
	public static final String IMAGEMODELER_BASE = "icons/modeler/"; //$NON-NLS-1$
	
	public static final String APPLICATION_ICON = IMAGE16_BASE + "application.gif"; //$NON-NLS-1$
	public static final String ATTRIBUTE_ICON = IMAGE16_BASE + "attribute.gif"; //$NON-NLS-1$
	public static final String CLASS_ICON = IMAGE16_BASE + "class.gif"; //$NON-NLS-1$
	public static final String COMMON_ICON = IMAGE16_BASE + "common.gif"; //$NON-NLS-1$
	public static final String COMPONENT_ICON = IMAGE16_BASE + "component.gif"; //$NON-NLS-1$
	public static final String CONVERTER_ICON = IMAGE16_BASE + "converter.gif"; //$NON-NLS-1$
	public static final String FACTORY_ICON = IMAGE16_BASE + "factory.gif"; //$NON-NLS-1$
	public static final String HTML_ICON = IMAGE16_BASE + "html.gif"; //$NON-NLS-1$
	public static final String JSF_ICON = IMAGE16_BASE + "jsf.gif"; //$NON-NLS-1$
	public static final String JSP_ICON = IMAGE16_BASE + "jsp.png"; //$NON-NLS-1$
	public static final String LIFECYCLE_ICON = IMAGE16_BASE + "lifecycle.gif"; //$NON-NLS-1$
	public static final String MANAGEDBEAN_ICON = IMAGE16_BASE + "bean.gif"; //$NON-NLS-1$
	public static final String MSGBUNDLE_ICON = IMAGE16_BASE + "message_resources.gif"; //$NON-NLS-1$
	public static final String NAVCASE_ICON = IMAGE16_BASE + "navcase.gif"; //$NON-NLS-1$
	public static final String NAVRULE_ICON = IMAGE16_BASE + "navrule.gif"; //$NON-NLS-1$
	public static final String PROPERTY_ICON = IMAGE16_BASE + "property.gif"; //$NON-NLS-1$
	public static final String REFERENCEDBEAN_ICON = IMAGE16_BASE + "referenced_bean.gif"; //$NON-NLS-1$
	public static final String RENDERKIT_ICON = IMAGE16_BASE + "renderkit.gif"; //$NON-NLS-1$
	public static final String VALIDATION_ICON = IMAGE16_BASE + "validate.gif"; //$NON-NLS-1$
	public static final String XML_ICON = IMAGE16_BASE + "xml.png"; //$NON-NLS-1$	

	/**
	 * The banner paths are not final and are only read when initializeImageRegistry runs, so
	 * reassigning one afterwards changes the key callers look up but not the key its image was
	 * registered under.
	 */
	public static String JSF_ENABLE_WIZ_ICON = IMAGEWIZBAN_BASE + "jsf_enable_wizban.gif"; //$NON-NLS-1$
	public static String APPLICATION_WIZ_ICON = IMAGEWIZBAN_BASE + "application_wizban.gif"; //$NON-NLS-1$
	public static String COMPONENT_WIZ_ICON = IMAGEWIZBAN_BASE + "component_wizban.gif"; //$NON-NLS-1$
	public static String CONVERTER_WIZ_ICON = IMAGEWIZBAN_BASE + "converter_wizban.gif"; //$NON-NLS-1$
	public static String FACTORY_WIZ_ICON = IMAGEWIZBAN_BASE + "factory_wizban.gif"; //$NON-NLS-1$
	public static String LIFECYCLE_WIZ_ICON = IMAGEWIZBAN_BASE + "lifecycle_wizban.gif"; //$NON-NLS-1$
	public static String MANAGEDBEAN_WIZ_ICON = IMAGEWIZBAN_BASE + "managedbean_wizban.gif"; //$NON-NLS-1$
	public static String NAVCASE_WIZ_ICON = IMAGEWIZBAN_BASE + "navcase_wizban.gif"; //$NON-NLS-1$
	public static String NAVRULE_WIZ_ICON = IMAGEWIZBAN_BASE + "navrule_wizban.gif"; //$NON-NLS-1$
	public static String REFERENCEDBEAN_WIZ_ICON = IMAGEWIZBAN_BASE + "referencedbean_wizban.gif"; //$NON-NLS-1$
	public static String RENDERKIT_WIZ_ICON = IMAGEWIZBAN_BASE + "renderkit_wizban.gif"; //$NON-NLS-1$
	public static String VALIDATION_WIZ_ICON = IMAGEWIZBAN_BASE + "validation_wizban.gif"; //$NON-NLS-1$
	public static String ATTRIBUTE_WIZ_ICON = IMAGEWIZBAN_BASE + "attribute_wizban.gif"; //$NON-NLS-1$
	public static String PROPERTY_WIZ_ICON = IMAGEWIZBAN_BASE + "property_wizban.gif"; //$NON-NLS-1$

	public static String FLOW_OTHER_ICON = IMAGEMODELER_BASE + "flow_view_webpage.gif"; //$NON-NLS-1$

	/**
	 * Registers object icons, wizard banners and the flow icon in the given registry, in that
	 * order; the registry is then queried through the static getters below.
	 */
	static void initializeImageRegistry(ImageRegistry reg) {
		// desc and desc2 are both kept so that one descriptor can be stored under a path key and
		// under one or more short alias keys.
		ImageDescriptor desc = null;
		ImageDescriptor desc2 = null;
		// Base URL that every relative icon path below is resolved against with new URL(base,
		// relative).
		URL installURL = JSFCore.getDefault().getDescriptor().getInstallURL();
		
		desc = null;
		// All registrations share one try block: a MalformedURLException from any new URL skips
		// every later entry, and the exception is swallowed.
		try {
      // The common icon comes from the XML editor's image helper, not from this plug-in's install
      // folder; getImage(String) falls back to it.
      desc = XMLEditorPluginImageHelper.getInstance().getImageDescriptor("icons/full/obj16/element_obj.gif");
			reg.put(COMMON_ICON, desc);
			
			//Objects
			desc = ImageDescriptor.createFromURL(new URL(installURL,	APPLICATION_ICON));
			reg.put(APPLICATION_ICON, desc);
			// The same descriptor goes under ATTRIBUTE_ICON and under "attribute", so both keys
			// return the same image.
			desc = desc2 = ImageDescriptor.createFromURL(new URL(installURL, ATTRIBUTE_ICON));
			reg.put(ATTRIBUTE_ICON, desc2);
			reg.put("attribute", desc);
			// One class descriptor backs four keys: CLASS_ICON, "managed-bean-class",
			// "property-class" and "referenced-bean-class".
			desc = desc2 = ImageDescriptor.createFromURL(new URL(installURL, CLASS_ICON));
			reg.put(CLASS_ICON, desc2);
			reg.put("managed-bean-class", desc);
			reg.put("property-class", desc);
			reg.put("referenced-bean-class", desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, COMPONENT_ICON));
			reg.put(COMPONENT_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, CONVERTER_ICON));
			reg.put(CONVERTER_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, FACTORY_ICON));
			reg.put(FACTORY_ICON, desc);
			// The HTML icon is also stored under the extensions "htm" and "html", so a caller can
			// look it up by file extension; "jsf", "jsp" and "xml" are handled the same way below.
			desc2 = ImageDescriptor.createFromURL(new URL(installURL, HTML_ICON));
			reg.put(HTML_ICON, desc2);
			reg.put("htm", desc2);
			reg.put("html", desc2);
			desc = ImageDescriptor.createFromURL(new URL(installURL, JSF_ICON));
			reg.put(JSF_ICON, desc);
			reg.put("jsf", desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, JSP_ICON));
			reg.put(JSP_ICON, desc);
			reg.put("jsp", desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, LIFECYCLE_ICON));
			reg.put(LIFECYCLE_ICON, desc);
			desc = desc2 = ImageDescriptor.createFromURL(new URL(installURL, MANAGEDBEAN_ICON));
			reg.put(MANAGEDBEAN_ICON, desc2);
			reg.put("managed-bean", desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, MSGBUNDLE_ICON));
			reg.put(MSGBUNDLE_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, NAVCASE_ICON));
			reg.put(NAVCASE_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, NAVRULE_ICON));
			reg.put(NAVRULE_ICON, desc);
			desc = desc2 = ImageDescriptor.createFromURL(new URL(installURL, PROPERTY_ICON));
			reg.put(PROPERTY_ICON, desc2);
			reg.put("managed-property", desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, REFERENCEDBEAN_ICON));
			reg.put(REFERENCEDBEAN_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, RENDERKIT_ICON));
			reg.put(RENDERKIT_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, VALIDATION_ICON));
			reg.put(VALIDATION_ICON, desc);
			desc2 = ImageDescriptor.createFromURL(new URL(installURL, XML_ICON));
			reg.put(XML_ICON, desc2);
			reg.put("xml", desc2);
			
			
			// Wizard Banners
			desc = ImageDescriptor.createFromURL(new URL(installURL, JSF_ENABLE_WIZ_ICON));
	      reg.put(JSF_ENABLE_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, ATTRIBUTE_WIZ_ICON));
	      reg.put(ATTRIBUTE_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, APPLICATION_WIZ_ICON));
	      reg.put(APPLICATION_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, COMPONENT_WIZ_ICON));
	      reg.put(COMPONENT_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, CONVERTER_WIZ_ICON));
	      reg.put(CONVERTER_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, FACTORY_WIZ_ICON));
	      reg.put(FACTORY_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, LIFECYCLE_WIZ_ICON));
	      reg.put(LIFECYCLE_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, MANAGEDBEAN_WIZ_ICON));
	      reg.put(MANAGEDBEAN_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, NAVCASE_WIZ_ICON));
	      reg.put(NAVCASE_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, NAVRULE_WIZ_ICON));
	      reg.put(NAVRULE_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, PROPERTY_WIZ_ICON));
	      reg.put(PROPERTY_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, REFERENCEDBEAN_WIZ_ICON));
	      reg.put(REFERENCEDBEAN_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, RENDERKIT_WIZ_ICON));
	      reg.put(RENDERKIT_WIZ_ICON, desc);
			desc = ImageDescriptor.createFromURL(new URL(installURL, VALIDATION_WIZ_ICON));
	      reg.put(VALIDATION_WIZ_ICON, desc);

	      // The flow icon is the only entry loaded from the modeler folder.
	      desc = ImageDescriptor.createFromURL(new URL(installURL, FLOW_OTHER_ICON));
	      reg.put(FLOW_OTHER_ICON, desc);
		} catch (MalformedURLException e) {//should not happen
		}
	  }

	/**
	 * Returns the image stored under imagePath, or the common icon when that key has no image.
	 */
	public static Image getImage(String imagePath) {				
		return getImage(imagePath, COMMON_ICON);
	}
		
	/**
	 * Tries the primary key first and only then the alternative key; the result is null when
	 * neither key yields an image.
	 */
	public static Image getImage(String imagePath, String altImagePath) {				
		Image image = getImageRegistry().get(imagePath);
		return (image != null) ? image : getImageRegistry().get(altImagePath);				
	}

	/**
	 * Returns the registered descriptor rather than a created Image, or null when the key is
	 * unknown.
	 */
	public static ImageDescriptor getImageDescriptor(String imagePath) {
		return getImageRegistry().getDescriptor(imagePath);
	}
	
	public static Image getImage(ImageDescriptor descriptor) {
		return getImage(descriptor, true);
	}
	
	/**
	 * Caches images that have no fixed path key: a descriptor whose hashCode is 12345 is stored
	 * under the key "12345". Descriptors with equal hash codes therefore share one entry.
	 */
	public static Image getImage(ImageDescriptor descriptor, boolean putDefaultImage) {
		String key = String.valueOf(descriptor.hashCode());
		Image image = getImage(key, null);
		// On a miss, register the descriptor under its key and look it up again; the recursive
		// call passes false, so it ends after that single retry.
		if (image == null && putDefaultImage) {
			getImageRegistry().put(key, descriptor);
			image = getImage(descriptor, false);
		}		
		return image;
	}
	
	/**
	 * Every lookup and registration in this class reads or writes this one plug-in-wide registry.
	 */
	protected static ImageRegistry getImageRegistry() {
		return JSFCore.getDefault().getImageRegistry();
	}


	/**
	 * Only static members are used, so no instances are created.
	 */
	private JSFImages() {
	}
	
}
