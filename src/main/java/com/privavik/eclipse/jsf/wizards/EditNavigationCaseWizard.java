/*
 * Edit-mode wizard for a navigation case with a single page. setPages creates that page over the
 * NavigationCase read from the config, and updateConfig lets the page write its input, then stores
 * the page's element in the ConfigHolder. element2XML serializes the config's NavigationCase
 * through ModelXMLTransformerUtil.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wizard for editing a navigation case.
 *
 */
public class EditNavigationCaseWizard extends JSFConfigXMLElementWizard {


    public EditNavigationCaseWizard(ConfigHolder viewerElement,
            IJavaProject javaProject,
            JSFConfig jsfConfig) {
        super(javaProject, jsfConfig);
        setWindowTitle(Messages.EditNavigationCaseWizard_title);
        setDefaultPageImageDescriptor(JSFImages
                .getImageDescriptor(JSFImages.NAVCASE_WIZ_ICON));
        setIsEditor(true);
        setEditData(viewerElement);
    }
    
    /**
     * Null until setPages runs; updateConfig depends on it.
     */
    private NewNavigationCaseWizardPage page;
    
    /**
     * The stored config is the page's element, not a fresh read from getConfig, so the page
     * decides which object ends up in the holder.
     */
    protected void updateConfig() {
        page.updateEditData();
        getConfigHolder().setConfig(page.getElement());
    }
    
    protected Element element2XML(Document doc) {
        return ModelXMLTransformerUtil.navigationCase2XML(getNavigationCase(), doc);
    }
    
    static Class navigationCaseClass;
    /**
     * Loads the NavigationCase Class by name once, caches it in the static field, and returns the
     * config cast to that type; a missing class is rethrown as NoClassDefFoundError.
     */
    private NavigationCase getNavigationCase() {
        Class clazz;
        if ((clazz = navigationCaseClass) == null) {
            try {
                clazz = Class.forName("com.privavik.eclipse.jsf.facesmodel.NavigationCase"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            navigationCaseClass = clazz;
        }
        return (NavigationCase) getConfig(clazz);
    }
    
    protected boolean shouldGenerateXML() {
        return true;
    }

    public void setPages() {
        page = new NewNavigationCaseWizardPage(getNavigationCase());
        page.initJSFConfig(getConfig(), getJavaProject());
        addPage(page);
    }
}
