/*
 * Backs a wizard page for creating or editing a referenced bean, which has a name, a class and a
 * description. createFields builds the inputs and initializeAsEditor copies an existing bean's
 * values into them. childValidate checks the inputs, and fillElement writes the trimmed values
 * back into the bean. The bean is supplied by the constructor: a fresh ReferencedBean when
 * creating, or the caller's bean when editing.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;
import com.privavik.eclipse.jsf.facesmodel.ReferencedBean;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public class NewReferencedBeanWizardPage extends WizardPageWithCodegenSupport {
	private StringButtonDialogField beanClass;
	private StringDialogField beanName;
	private MultilineTextDialogField description;

    public NewReferencedBeanWizardPage() {
        super("NewReferenceBeanWizardPage", IWizardStrings.PAGE_TITLE_REFERENCED_BEAN, //$NON-NLS-1$
        		IWizardStrings.PAGE_DESC_REFERENCED_BEAN, new ReferencedBean());  
    }
    
    /**
     * Editing mode: the given bean is the element that initializeAsEditor reads from and
     * fillElement writes to.
     */
    public NewReferencedBeanWizardPage(ReferencedBean bean) {
        super("NewReferenceBeanWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_REFERENCED_BEAN, //$NON-NLS-1$
        		IWizardStrings.PAGE_DESC_EDITOR_REFERENCED_BEAN, bean);
    }

    /**
     * The class field only offers browsing for an existing class here; generating a new class is
     * never offered for a referenced bean.
     */
    protected boolean canGenerateClassFor(StringButtonDialogField field) {
    	return false;
    }
    
	@Override
	protected IStatus childValidate() {
		// the name must be a valid EL variable and the class is required
		IStatus istatus = JSFPageUtil.testValidELVariable(beanName);
		// The class-required status is merged with the name status, and the more severe of the two
		// is reported. A missing class therefore outranks a milder finding on the name.
		istatus = StatusUtil.getMoreSevere(
				JSFPageUtil.testRequiredField(beanClass, IWizardStrings.FIELD_CLASS), 
				istatus);
		return istatus; 
	}

	@Override
	protected void createFields(Composite composite) {
		this.beanName = new StringDialogField();
		this.beanName.setDialogFieldListener(getAdapter());
		this.beanName.setLabelText(IWizardStrings.PROPERTY_NAME);
		this.beanName.doFillIntoGrid(composite, 2);
		LayoutUtil.setHorizontalGrabbing(this.beanName.getTextControl(composite));
		LayoutUtil.setWidthHint(this.beanName.getTextControl(composite), convertWidthInCharsToPixels(60));
		
		// Adds an empty cell after the two-column name field.
		DialogField.createEmptySpace(composite);
		
		beanClass = createClassSelection(
				composite, 
				IWizardStrings.PROPERTY_CLASS,
				java.lang.Object.class);
		
		description = new MultilineTextDialogField(getAdapter());
		description.setLabelText(IWizardStrings.PROPERTY_DESCRIPTION);
		description.doFillIntoGrid(composite, 2);
		
		DialogField.createEmptySpace(composite);
	}

	@Override
	protected void fieldControlPressed(final DialogField field) {
	}

	@Override
	protected void fillElement(Object element) {
		ReferencedBean bean = (ReferencedBean) element;
		
		// The description text is stored as typed, untrimmed. The name and class below are
		// trimmed.
		ModelUtil.updateFirstDescription(bean, description.getText());
		
		
		String t = this.beanName.getText();
		// Null or empty text clears the name; otherwise it is stored trimmed, so "  myBean "
		// becomes "myBean".
		bean.setReferencedBeanName(Util.isNullOrEmpty(t) ? null : t.trim());
		
		t = this.beanClass.getText();
		bean.setReferencedBeanClass(Util.isNullOrEmpty(t) ? null : t.trim());
	}

	private ReferencedBean getReferencedBean() {
		return (ReferencedBean) getElement();
	}
	
	@Override
	protected void initializeAsEditor() {
		this.beanName.setText(
				Util.trimString(getReferencedBean().getReferencedBeanName()));
		this.beanClass.setText(
				Util.trimString(getReferencedBean().getReferencedBeanClass()));
		// When the bean has no descriptions, the field is set to an empty string instead of a
		// looked-up value.
		this.description.setText(ModelUtil.hasDescriptions(getReferencedBean()) 
				? Util.trimString(ModelUtil.getFirstDescription(getReferencedBean())) : ""); //$NON-NLS-1$
	}
}
