package com.privavik.eclipse.jsf.contentassist;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFImages;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.text.templates.Template;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.xml.ui.internal.templates.TemplateContextTypeIdsXML;

/**
 * This class creates templates for JSF tags, such as &lt;converter&gt;
 *  
 */
public final class JSFTemplates {


    /**
     * Holds mappings of tagName >> template for this factory.
     */
    private final Map elementsToTemplates = new TreeMap();

    /**
     * Holds mappings of templates >> images for these templates
     */
    private final Map templatesToImages = new HashMap();

    /**
     * Constructor
     */
    public JSFTemplates() {
		// All templates and their images are created when the object is built.
		initTemplates();        
    }

    /**
     * Create templates for elements such as &lt;application&gt; etc
     */
    private void initTemplates() {
        
        //The ${cursor} variable handles where to stick the cursor after dropping in template
        createTemplate("application",
            "<application>\n" + "${cursor}\n" + "</application>", //$NON-NLS-1$ //$NON-NLS-2$
			Messages.JSFTemplates_description_application, "icons/obj16/application.gif"); //$NON-NLS-1$
        createTemplate("factory",
            "<factory>\n" + "${cursor}\n" + "</factory>", //$NON-NLS-1$ //$NON-NLS-2$
			Messages.JSFTemplates_description_factory, "icons/obj16/factory.gif"); //$NON-NLS-1$
        // Variables such as ${type} and ${class} become fields the user fills in, in order, before
        // the cursor moves to ${cursor}.
        createTemplate(
            "component",
            "<component>\n" + "<component-type>${type}</component-type>\n" + "<component-class>${class}</component-class>\n" + "${cursor}\n" + "</component>",
			Messages.JSFTemplates_description_component, "icons/obj16/component.gif"); //$NON-NLS-1$
        createTemplate(
            "converter",
            "<converter>\n" + "<converter-id>${id}</converter-id>\n" + "<converter-class>${class}</converter-class>\n" + "${cursor}\n" + "</converter>",
			Messages.JSFTemplates_description_converter, "icons/obj16/converter.gif"); //$NON-NLS-1$
        createTemplate("lifecycle",
            "<lifecycle>\n" + "${cursor}\n" + "</lifecycle>", //$NON-NLS-1$ //$NON-NLS-2$
			Messages.JSFTemplates_description_lifecycle, "icons/obj16/lifecycle.gif"); //$NON-NLS-1$
        createTemplate(
            "managed-bean",
            "<managed-bean>\n" + "<managed-bean-name>${name}</managed-bean-name>\n" + "<managed-bean-class>${class}</managed-bean-class>\n"
                + "<managed-bean-scope>${scope}</managed-bean-scope>\n" + "${cursor}\n" + "</managed-bean>",
			Messages.JSFTemplates_description_managed_bean, "icons/obj16/bean.gif"); //$NON-NLS-1$
        createTemplate("navigation-rule",
            "<navigation-rule>\n" + "${cursor}\n" + "</navigation-rule>", //$NON-NLS-1$ //$NON-NLS-2$
			Messages.JSFTemplates_description_navigation_rule, "icons/obj16/navrule.gif"); //$NON-NLS-1$
        createTemplate(
            "referenced-bean",
            "<referenced-bean>\n" + "<referenced-bean-name>${name}</referenced-bean-name>\n" + "<referenced-bean-class>${class}</referenced-bean-class>\n"
                + "</referenced-bean>" + "${cursor}",
			Messages.JSFTemplates_description_referenced_bean, "icons/obj16/referenced_bean.gif"); //$NON-NLS-1$
        createTemplate("render-kit",
            "<render-kit>\n" + "${cursor}\n" + "</render-kit>", //$NON-NLS-1$ //$NON-NLS-2$
			Messages.JSFTemplates_description_render_kit, "icons/obj16/renderkit.gif"); //$NON-NLS-1$
        createTemplate(
            "validator",
            "<validator>\n" + "<validator-id>${id}</validator-id>\n" + "<validator-class>${class}</validator-class>\n" + "${cursor}\n" + "</validator>",
			Messages.JSFTemplates_description_validator, "icons/obj16/validate.gif"); //$NON-NLS-1$
        // Here ${cursor} follows the end tag, so typing continues after the inserted element.
        createTemplate(
            "attribute",
            "<attribute>\n" + "<attribute-name>${name}</attribute-name>\n" + "<attribute-class>${class}</attribute-class>\n" + "</attribute>\n" + "${cursor}",
			Messages.JSFTemplates_description_attribute, "icons/obj16/attribute.gif"); //$NON-NLS-1$
        createTemplate(
            "managed-property",
            "<managed-property>\n" + "<property-name>${name}</property-name>\n" + "${cursor}\n" + "</managed-property>\n" + "${cursor}",
			Messages.JSFTemplates_description_managed_property, "icons/obj16/property.gif"); //$NON-NLS-1$
        createTemplate("navigation-case",
            "<navigation-case>\n" + "<to-view-id>${toview}</to-view-id>\n" + "</navigation-case>\n" + "${cursor}",
			Messages.JSFTemplates_description_navigation_case, "icons/obj16/navcase.gif"); //$NON-NLS-1$
        createTemplate("property",
            "<property>\n" + "<property-name>${name}</property-name>\n" + "<property-class>${class}</property-class>\n" + "</property>\n" + "${cursor}",
			Messages.JSFTemplates_description_property, "icons/obj16/property.gif"); //$NON-NLS-1$
        createTemplate(
            "renderer",
            "<renderer>\n" + "<component-family>${componentfamily}</component-family>\n" + "<renderer-type>${type}</renderer-type>\n" + "<renderer-class>${class}</renderer-class>\n"
                + "${cursor}\n" + "</renderer>\n" + "${cursor}",
			Messages.JSFTemplates_description_renderer, "icons/obj16/common.gif"); //$NON-NLS-1$
    }

    /**
     * Creates a template from the given arguments.
     * 
     * @param tagName the tag-name for which this content is created.
     * @param content the actual content itself (the template to be added). All new-lines should appear at the end of the line. 
     * @param description the description of the template (appears in the 'tips' dialog).
     * @param iconName the icon that will represent this template.
     */
    public void createTemplate(String tagName, String content, String description, String iconName) {
        String name;
        Template template;
        name = tagName;
        // The first character is dropped, so content must not be empty. Every content here starts
        // with '<'. That character is not part of the identifier prefix, so it stays in the
        // document and the pattern must not repeat it. The final true makes the template
        // auto-insertable.
        template = new Template(
            name,
            description,
            TemplateContextTypeIdsXML.TAG,
            content.substring(1 /*skips the leading character of the content*/),
            true);
        	
        // Keyed by tag name: a second template with the same name replaces the first in this map.
        // The TreeMap keeps templates sorted by name.
        elementsToTemplates.put(name, template);
        templatesToImages.put(template, JSFImages.getImage(iconName));
    }

    /**
     * Returns all templates associated with this factory.
     * 
     * @param contextTypeId will be ignored. 
     */
    public Template[] getAllTemplates(String contextTypeId) {
        Collection values = elementsToTemplates.values();
        // Returns a new array in tag-name order; contextTypeId has no effect.
        return (Template[])values.toArray(new Template[values.size()]);
    }

  	/**
	 * Returns the icon for the template in 16x16  
	 **/
	public Image getTemplateImage(Template template) {
		// Null for a template not created by this object.
		return (Image) templatesToImages.get(template);
	}
}
