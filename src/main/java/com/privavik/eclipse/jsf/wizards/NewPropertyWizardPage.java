/*
 * A wizard page for one property: its name, class, default value and a description. childValidate
 * merges two checks and keeps the more severe result. The name must pass a Java attribute test and
 * then be unique among existingProperties, and the class field is required. initializeAsEditor
 * copies an existing property into the fields and shows only its first description. resetElement
 * removes every description, and fillElement writes the fields back and adds the description text
 * as a new entry.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.jsf.facesmodel.Property;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public final class NewPropertyWizardPage extends WizardPageWithCodegenSupport
{
    private StringDialogField defaultValue;

    private MultilineTextDialogField description;

    private final List existingProperties;

    private StringDialogField name;

    private StringButtonDialogField type;

    public NewPropertyWizardPage(List existingProperties)
    {
        super("CreateConverterPropertyWizardPage", //$NON-NLS-1$
                IWizardStrings.PAGE_TITLE_PROPERTY, IWizardStrings.PAGE_DESC_PROPERTY,
                new Property());
        this.existingProperties = existingProperties;
    }
    
    public NewPropertyWizardPage(Property editData, List existingProperties) {
    	super("CreateConverterPropertyWizardPage", //$NON-NLS-1$
                IWizardStrings.PAGE_TITLE_EDITOR_PROPERTY, IWizardStrings.PAGE_DESC_EDITOR_PROPERTY, editData);
    	this.existingProperties = existingProperties;
    }

    /**
     * Arrays and primitive types are accepted as the property class.
     */
    protected boolean canBeArrayOrPrimitive(DialogField field)
    {
        return true;
    }

    protected boolean canGenerateClassFor(StringButtonDialogField field)
    {
        return false;
    }

    protected IStatus childValidate()
    {
        return StatusUtil.getMoreSevere(validatePropertyName(), JSFPageUtil.testRequiredField(
                type, IWizardStrings.FIELD_CLASS));
    }

    protected void createFields(Composite ret)
    {
        name = JSFPageUtil.createTextField(ret, IWizardStrings.PROPERTY_NAME, getAdapter());
        // The class chooser is built by the base page, with java.lang.Object given as its type
        // argument.
        type = createClassSelection(ret, IWizardStrings.PROPERTY_CLASS, java.lang.Object.class);
        defaultValue = JSFPageUtil.createTextField(ret, IWizardStrings.PROPERTY_DEFAULT_VALUE,
                getAdapter());
        description = new MultilineTextDialogField(getAdapter());
        description.setLabelText(IWizardStrings.PROPERTY_DESCRIPTION);
        description.doFillIntoGrid(ret, 2);
    }

    protected void fieldControlPressed(DialogField field)
    {
    }

    protected void fillElement(Object element)
    {
        Property prop = (Property) element;
        prop.setPropertyName(name.getText());
        prop.setPropertyClass(type.getText());
        prop.setDefaultValue(defaultValue.getText());
        // addDescription appends a description, so it relies on resetElement having removed the
        // earlier ones to avoid stacking copies.
        prop.addDescription(description.getText());
    }

    protected void initializeAsEditor()
    {
        Property prop = (Property) getElement();
        name.setText(JSFPageUtil.emptyIfNull(prop.getPropertyName()));
        type.setText(JSFPageUtil.emptyIfNull(prop.getPropertyClass()));
        defaultValue.setText(JSFPageUtil.emptyIfNull(prop.getDefaultValue()));
        // The loop exits after its first pass, so only the first description is loaded. A property
        // with no descriptions leaves the field as it is.
        for (Iterator iter = prop.getDescriptions(); iter.hasNext(); )
        {
            description.setText((String) iter.next());
            break;
        }
    }

    protected void resetElement(Object element)
    {
        // Removes the descriptions one at a time through the iterator, which leaves none behind.
        for (Iterator iter = ((Property) element).getDescriptions(); iter.hasNext(); )
        {
            iter.next();
            iter.remove();
        }
    }

    private IStatus validatePropertyName()
    {
        // Uniqueness is checked only after the name passes the Java attribute test, so the user
        // sees the first problem on its own.
        IStatus ret = JSFPageUtil.testJavaAttribute(name, IWizardStrings.FIELD_NAME);
        if (ret.getSeverity() == IStatus.OK)
            return validateUniqueName();
        else
            return ret;
    }

    private IStatus validateUniqueName()
    {
        // The name is trimmed before it is compared. In editor mode, keeping the edited property's
        // current name always passes.
        String propertyName = name.getText().trim();
        if (isEditor()) {
        	if (propertyName.equals(((Property)getElement()).getPropertyName())) {
        		// Editing an item to this name -- return OK.
        		return OK_STATUS;
        	}
        }
        Iterator li = existingProperties.iterator();
        for (; li.hasNext();)
        {
            Property prop = (Property) li.next();
            // An exact, case-sensitive match. For example, with an existing property "size",
            // typing " size " trims to "size" and is rejected, while "Size" is accepted.
            if (prop.getPropertyName().equals(propertyName))
            {
                return new StatusInfo(IStatus.ERROR, IWizardStrings.ERROR_PROPERTY_EXISTS);
            }
        }
        return OK_STATUS;
    }

    /**
     * This page does not let the user choose a configuration.
     */
    protected boolean isConfigSelectable()
    {
        return false;
    }
}
