/*
 * Wizard for adding or editing a managed bean in a faces-config model. The no-argument constructor
 * starts from a new ManagedBean, and the ConfigHolder constructor switches to editor mode on that
 * holder. An optional bean type given through initManagedBeanClass is pushed into the page when
 * createMainPage builds it. addElement and replaceElement take the bean from the config holder.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ManagedBean;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IType;
import org.w3c.dom.Node;

public class NewManagedBeanWizard extends JSFWizardWithCodegenSupport {
    /**
     * Optional preset bean type; null means the page starts without one.
     */
    private IType beanClass;

    public NewManagedBeanWizard() {
        setWindowTitle(IWizardStrings.WIZARD_MANAGED_BEAN);
        setDefaultPageImageDescriptor(JSFImages
            .getImageDescriptor(JSFImages.MANAGEDBEAN_WIZ_ICON));

        // Set the data model.
        setEditData(new ManagedBean());
    }

    public NewManagedBeanWizard(ConfigHolder mb) {
        // Chaining first sets the title and icon; the new ManagedBean set there is then replaced
        // by the given holder.
        this();
        setIsEditor(true);
        setEditData(mb);
    }

    protected WizardPageWithCodegenSupport createMainPage() {
        NewManagedBeanWizardPage newPage = null;

        if (isEditor()) {
            newPage =
                new NewManagedBeanWizardPage(
                    (ManagedBean) getConfig(ManagedBean.class));
        }
        else {
            newPage = new NewManagedBeanWizardPage();
        }

        // The preset type is applied in both modes, so in editor mode it replaces what the page
        // showed for the existing bean.
        if (beanClass != null)
            newPage.setBeanType(beanClass);
        return newPage;
    }

    protected void addElement(JSFConfig config) {
        config.addManagedBean((ManagedBean) getConfigHolder().getConfig());
    }

    protected void replaceElement(JSFConfig config, Node element) {
        config.replaceManagedBean(
            (ManagedBean) getConfigHolder().getConfig(),
            element);
    }

    /**
     * Only stores the type; it takes effect when createMainPage runs, so it must be called before
     * the pages are created.
     */
    public void initManagedBeanClass(IType beanClass) {
        this.beanClass = beanClass;
    }
}
