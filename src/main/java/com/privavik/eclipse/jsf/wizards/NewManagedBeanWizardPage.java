package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.core.util.ASTUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.ManagedBean;
import com.privavik.eclipse.jsf.facesmodel.ManagedProperty;
import com.privavik.eclipse.jsf.facesmodel.ModelUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.myfaces.config.impl.digester.elements.ListEntries;
import org.apache.myfaces.config.impl.digester.elements.MapEntries;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * User interface for creating new managed beans
 */
public class NewManagedBeanWizardPage extends WizardPageWithCodegenSupport {
    /**
     * Display labels for the scope combo. They must stay index-aligned with BEAN_SCOPES, because
     * the combo's selection index is used directly as an index into BEAN_SCOPES.
     */
    private static final String[] UI_SCOPES = { Messages.IWizardStrings_combo_request_scope,
            Messages.IWizardStrings_combo_session_scope, Messages.IWizardStrings_combo_application_scope,
            Messages.IWizardStrings_combo_none_scope };
    /**
     * Scope values written to the bean. The order must match UI_SCOPES: index 0 is "request",
     * which is also the combo's default selection.
     */
    private static final String[] BEAN_SCOPES = { "request", "session", //$NON-NLS-1$ //$NON-NLS-2$
            "application", "none" }; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Positions of the buttons in the property list's button bar, as labelled by
     * BUTTONS_LIST_MANAGED_BEAN_PROPERTIES. Reordering those labels requires changing these
     * indexes.
     */
    private static final int ADD_BUTTON_IDX = 0;
    private static final int ADD_FROM_CLASS_BUTTON_IDX = 3;
    private static final int DELETE_BUTTON_IDX = 2;
    private static final int EDIT_BUTTON_IDX = 1;

    private StringButtonDialogField beanClass;
    private StringDialogField beanName;
    private ComboDialogField beanScope;
    private MultilineTextDialogField description;
    private SelectionButtonDialogField generateGettersSetters;
    private SelectionButtonDialogField generateSource;
    private ListDialogField propertyList;

    /**
     * The bean class as last resolved by validation. It is null when the class field is empty or
     * the name does not resolve.
     */
    private IType type;
    /**
     * A type preset through setBeanType. When it is set, createFields pre-fills the class field
     * and properties from it.
     */
    private IType beanType;

    private final class ManagedPropertyTableLabelProvider extends LabelProvider implements ITableLabelProvider {
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            String text = ""; // $NON-NLS-1$

            ManagedProperty prop = (ManagedProperty) element;
            switch (columnIndex) {
            case 0:
                text = Util.trimString(prop.getPropertyName());
                break;

            case 1:
                text = Util.trimString(prop.getPropertyClass());
                break;

            case 2:
                // Value kind codes: 1 map, 2 null, 3 plain value (shown as text), 4 list. Any
                // other code shows as unknown.
                switch (prop.getType()) {
                case ManagedProperty.TYPE_MAP:
                    text = Messages.NewManagedBeanWizardPage_label_map;
                    break;

                case ManagedProperty.TYPE_NULL:
                    text = Messages.NewManagedBeanWizardPage_label_null;
                    break;

                case ManagedProperty.TYPE_VALUE:
                    text = Util.trimString(prop.getValue());
                    break;

                case ManagedProperty.TYPE_LIST:
                    text = Messages.NewManagedBeanWizardPage_label_list;
                    break;

                default:
                    text = Messages.NewManagedBeanWizardPage_label_unknown;
                    break;
                }
                break;

            default:
                break;
            }
            return text;
        }
    }

    /**
     * Create a composite in a parent with a specific number of columns
     * 
     * @param parent
     *            Parent composite
     * @param numColumns
     *            Number of columns
     * @return Created composite
     */
    public static Composite createCompositeWithColumns(Composite parent, int numColumns) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout(numColumns, false));
        comp.setLayoutData(new GridData(GridData.FILL_BOTH));
        return comp;
    }

    /**
     * Helper method to create a tab
     * 
     * @param parent
     *            Parent tab folder
     * @param label
     *            Label
     * @param tabContent
     *            Content
     */
    private static void createTab(TabFolder parent, String label, Composite tabContent) {
        TabItem tabItem = new TabItem(parent, SWT.NONE);
        tabItem.setText(label);
        tabItem.setControl(tabContent);
    }

    /**
     * Creates the page for a new managed bean
     */
    public NewManagedBeanWizardPage() {
        super("CreateManagedBeanWizardPage", IWizardStrings.PAGE_TITLE_MANAGED_BEAN, //$NON-NLS-1$
                IWizardStrings.PAGE_DESC_MANAGED_BEAN, new ManagedBean());
    }

    /**
     * @param managedBean
     *            the managed bean to edit
     */
    public NewManagedBeanWizardPage(ManagedBean managedBean) {
        super("CreateManagedBeanWizardPage", IWizardStrings.PAGE_TITLE_EDITOR_MANAGED_BEAN, //$NON-NLS-1$
                IWizardStrings.PAGE_DESC_EDITOR_MANAGED_BEAN, managedBean);
    }

    /**
     * Add the properties that are found in the bean class
     * 
     * @param type
     *            The bean class to introspect
     * @throws JavaModelException
     *             In case access to the java element fails
     */
    private void addPropertiesFromClass(IType type) throws JavaModelException {
        // find the properties in the class
        Map propMap = ASTUtil.findProperties(type);
        // get the properties already in the list
        List propList = propertyList.getElements();
        // ask the user whether properties not found in the class are removed
        boolean prompt = true;
        // The question is only asked when the list already holds entries. With an empty list there
        // is nothing to remove, and prompt stays true.
        if (propList.size() != 0) {
            prompt = MessageDialog.openQuestion(getShell(), getTitle(), IWizardStrings.QUESTION_REMOVE_EXISTING);
        }
        // update the last known list
        Iterator iter = propList.iterator();
        while (iter.hasNext()) {
            ManagedProperty prop = (ManagedProperty) iter.next();
            String propName = prop.getPropertyName();
            // A property found in the class gets its class updated from the class. It is then
            // dropped from the map so the append loop below does not add it a second time.
            if (propMap.containsKey(propName)) {
                prop.setPropertyClass((String) propMap.get(propName));
                propMap.remove(propName);
            } else if (prompt) {
                iter.remove();
            }
        }
        // add the items from the map
        Iterator iter2 = propMap.entrySet().iterator();
        // Whatever is left in the map is a property of the class that was not yet listed.
        while (iter2.hasNext()) {
            Map.Entry entry = (Map.Entry) iter2.next();
            propList.add(createProperty(entry));
        }

        propertyList.setElements(propList);
    }

    /**
     * Add a new Managed Property
     */
    private void addProperty() {
        NewManagedPropertiesWizard wizard = new NewManagedPropertiesWizard(propertyList.getElements(), getJavaProject(),
                getJSFConfig());
        WizardUtil.launchWizard(wizard);
        // The property is added only when the wizard reached perform(). Cancelling leaves the list
        // unchanged.
        if (wizard.isDone()) {
            propertyList.addElement(wizard.getManagedProperty());
        }
    }

    /**
     * Check if we can add a new class
     * 
     * @param field
     *            Field that needs to be checked
     * @return true if a class can be generated for the field
     */
    @Override
    protected boolean canGenerateClassFor(StringButtonDialogField field) {
        // Class generation is offered only for the bean class field, and only while "generate
        // Java" is checked.
        if (generateSource.isSelected() && field == this.beanClass) {
            return true;
        }
        return false;
    }

    /**
     * Validate that the class exists and add the properties that are found in
     * this class
     * 
     * @return Status
     */
    private IStatus checkClassAndProperties() {
        try {
            String typeName = beanClass.getText().trim();
            if (!Util.isNullOrEmpty(typeName)) {
                // This has a side effect: the resolved type is cached in the field, and it decides
                // whether "add from class" is enabled.
                type = findType(typeName);
                if (type != null) {
                    propertyList.enableButton(ADD_FROM_CLASS_BUTTON_IDX, true);
                    if (generateGettersSetters.isSelected()) {
                        // Getter/setter feasibility is checked only when generation of them is
                        // requested.
                        return JSFPageUtil.testGettersSettersCanBeAdded(type);
                    }
                    return OK_STATUS;
                }
            } else {
                type = null;
            }
            // An unresolved or empty class name is not an error here. It only disables "add from
            // class". A missing class name is reported by testRequiredField.
            propertyList.enableButton(ADD_FROM_CLASS_BUTTON_IDX, false);
            return OK_STATUS;
        } catch (JavaModelException e) {
            JSFPageUtil.log("Class introspection failed", e); //$NON-NLS-1$
            propertyList.enableButton(ADD_FROM_CLASS_BUTTON_IDX, false);
            // Introspection failures become a page error instead of propagating.
            return new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Indicate to JSFWizardPage what's the method to call for childs to perform
     * the validation
     * 
     * @return Status
     */
    @Override
    protected IStatus childValidate() {
        IStatus status[] = new IStatus[3];
        status[0] = JSFPageUtil.testValidELVariable(beanName);
        status[1] = JSFPageUtil.testRequiredField(beanClass, IWizardStrings.FIELD_CLASS);
        // All three checks always run. checkClassAndProperties also updates button state, so it
        // must not be skipped even when an earlier status is already an error.
        status[2] = checkClassAndProperties();
        // now that all statuses have been calculated, !! revalidate listField
        // 'manually'
        propertyList.refresh();
        // The most severe of the three statuses decides the page state.
        return StatusUtil.getMostSevere(status);
    }

    /**
     * Generate the code for the selected options
     * 
     * @return The list of fields to generate
     * @throws CoreException
     *             In case generation fails
     */
    @Override
    protected Collection completeCodegeneration(IProgressMonitor monitor) throws CoreException {
        // Without getters/setters selected, nothing is generated and no types are reported.
        if (generateGettersSetters.isSelected()) {
            List propList = propertyList.getElements();
            Map props = new HashMap(); // java.util.Map<String, String>
            Iterator iter = propList.iterator();
            while (iter.hasNext()) {
                ManagedProperty prop = (ManagedProperty) iter.next();
                String fqClassName = prop.getPropertyClass();
                String name = prop.getPropertyName();
                // A property with no class is generated as java.lang.String.
                if (fqClassName != null) {
                    props.put(name, fqClassName);
                } else {
                    props.put(name, String.class.getName());
                }
            }
            IType targetType = findType(beanClass.getText().trim());
            // addFields is called even when the list is empty, with an empty map.
            CodegenUtil.addFields(targetType, props);

            // The type is reported as changed only if at least one property existed.
            if (propList.size() > 0) {
                return Collections.singleton(targetType);
            }
        }
        return Collections.EMPTY_LIST;
    }

    /**
     * @return true if bean type has been set
     */
    @Override
    protected boolean doInitialValidate() {
        // Initial validation runs only when the page was opened for a preset bean type.
        if (beanType != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Create the fields that will be part of this page
     * 
     * @param container
     *            Where to place the fields
     */
    @Override
    protected void createFields(Composite container) {

        beanName = JSFPageUtil.createTextField(container, IWizardStrings.PROPERTY_NAME, getAdapter());

        beanClass = createClassSelection(container, IWizardStrings.PROPERTY_CLASS, Object.class);

        beanScope = new ComboDialogField(SWT.READ_ONLY);
        beanScope.setLabelText(IWizardStrings.PROPERTY_SCOPE);
        beanScope.setItems(UI_SCOPES);
        beanScope.doFillIntoGrid(container, 2);
        // The default scope is index 0, i.e. "request".
        beanScope.selectItem(0);
        beanScope.setDialogFieldListener(getAdapter());

        DialogField.createEmptySpace(container);

        DialogField.createEmptySpace(container, 3);

        TabFolder tabFolder = new TabFolder(container, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        // A span of 5 covers the container's 3 columns, so the tab folder takes its full width.
        gridData.horizontalSpan = 5;
        gridData.heightHint = 200;
        tabFolder.setLayoutData(gridData);

        createManagedBeanPropertiesTab(tabFolder);

        generateSource = JSFPageUtil.createCheckbox(container, getAdapter(), IWizardStrings.BUTTON_GENERATE_JAVA);
        DialogField.createEmptySpace(container);
        generateGettersSetters = JSFPageUtil.createCheckbox(container, getAdapter(),
                IWizardStrings.BUTTON_GENERATE_GETTERSETTER);
        DialogField.createEmptySpace(container);

        // This must run after propertyList and the checkboxes exist, because
        // addPropertiesFromClass and revalidation use them. The list is empty at this point, so no
        // removal question is shown.
        if (beanType != null) { // initialize dialog elements
            beanClass.setText(beanType.getFullyQualifiedName());
            try {
                addPropertiesFromClass(beanType);
            } catch (JavaModelException e) {
                JSFCore.getDefault().log(e);
            }
            revalidateDialog();
        }
    }

    private void createManagedBeanPropertiesTab(TabFolder tabFolder) {
        Composite properties = createCompositeWithColumns(tabFolder, 3);
        propertyList = new ListDialogField(getAdapter(), IWizardStrings.BUTTONS_LIST_MANAGED_BEAN_PROPERTIES,
                new ManagedPropertyTableLabelProvider());
        propertyList.setRemoveButtonIndex(DELETE_BUTTON_IDX);
        // Edit stays disabled until exactly one row is selected (see
        // dialogFieldListSelectionChanged).
        propertyList.enableButton(EDIT_BUTTON_IDX, false);
        propertyList.setTableColumns(new ListDialogField.ColumnsDescription(IWizardStrings.COLUMNS_MANAGED_PROPERTY,
                true));
        propertyList.doFillIntoGrid(properties, 3);
        propertyList.setDialogFieldListener(getAdapter());
        ((GridData) propertyList.getListControl(properties).getLayoutData()).grabExcessHorizontalSpace = true;

        // The properties tab is created before the description tab, so it is the first tab.
        createTab(tabFolder, IWizardStrings.TAB_PROPERTIES, properties);

        description = JSFPageUtil.initDescriptionTab(tabFolder, getAdapter());

    }

    /**
     * Create a managed property from a map entry (property name,
     * class/type/value)
     * 
     * @param entry
     *            The map entry containing information about thi property
     * @return A new managed property
     * @throws JavaModelException
     *             In case most model queries fail
     */
    private ManagedProperty createProperty(Map.Entry entry) throws JavaModelException {
        ManagedProperty prop = new ManagedProperty();
        prop.setPropertyName((String) entry.getKey());
        String fqName = (String) entry.getValue();
        prop.setPropertyClass(fqName);

        IType type = findType(prop.getPropertyClass());
        // A class that cannot be resolved gets a null value.
        if (type == null) {
            prop.setNullValue();
        } else {
            ITypeHierarchy typeHier = type.newSupertypeHierarchy(null);
            // Map is tested before List, so a type implementing both gets map entries.
            if (typeHier.contains(findType(Map.class.getName()))) {
                prop.setMapEntries(new MapEntries());
            } else if (typeHier.contains(findType(List.class.getName()))) {
                prop.setListEntries(new ListEntries());
            } else {
                prop.setNullValue();
            }
        }
        return prop;
    }

    /**
     * Called when the users presses a buttons next to a field
     * 
     * @param field
     *            DialogField on which a custom button has been pressed
     * @param index
     *            Index of the button that has been pressed
     */
    @Override
    protected void dialogFieldCustomButtonPressed(DialogField field, int index) {
        switch (index) {
        case (ADD_BUTTON_IDX):
            addProperty();
            break;

        case (EDIT_BUTTON_IDX):
            editProperty();
            break;

        case (ADD_FROM_CLASS_BUTTON_IDX):
            try {
                // The class is resolved again from the current text instead of using the cached
                // type field. Failures are shown as a page error.
                addPropertiesFromClass(findType(beanClass.getText().trim()));
            } catch (JavaModelException e) {
                JSFPageUtil.log("Class introspection failed", e); //$NON-NLS-1$
                updateStatus(new StatusInfo(IStatus.ERROR, e.getLocalizedMessage()));
            }
            break;
        }
    }

    /**
     * Called when the user double clicks on an element of the table
     * 
     * @param field
     *            The dialog field on which a double click has been performed
     */
    @Override
    protected void dialogFieldDoubleClicked(DialogField field) {
        if (field == this.propertyList) {
            editProperty();
        }
    }

    /**
     * Called when the selection within the table changes
     * 
     * @param field
     *            The dialog field on which selection has changed
     */
    @Override
    protected void dialogFieldListSelectionChanged(DialogField field) {
        if (field == this.propertyList) {
            // Edit only makes sense for a single property.
            propertyList.enableButton(EDIT_BUTTON_IDX, (propertyList.getSelectedElements().size() == 1));
        }
    }

    /**
     * Edit the selected property (if there is any)
     */
    private void editProperty() {
        ManagedProperty prop;
        List selected = propertyList.getSelectedElements();
        // Nothing happens unless exactly one property is selected.
        if (selected.size() == 1) {
            prop = (ManagedProperty) selected.get(0);
            NewManagedPropertiesWizard wizard = new NewManagedPropertiesWizard(prop, propertyList.getElements(),
                    getJavaProject(), getJSFConfig());
            WizardUtil.launchWizard(wizard);
            // The wizard is handed the selected property object itself. The table is therefore
            // refreshed and revalidated whether or not the wizard was finished.
            propertyList.refresh();
            revalidateDialog();
        }
    }

    @Override
    protected void fieldControlPressed(DialogField field) {
    }

    /**
     * Push the information contained in the form into the managed bean
     * 
     * @param element
     *            The managed bean to be updated
     */
    @Override
    protected void fillElement(Object element) {
        ManagedBean mb = (ManagedBean) element;
        String descText = description.getText();
        // An empty description is stored as null rather than as an empty string.
        ModelUtil.updateFirstDescription(mb, Util.isNullOrEmpty(descText) ? null : descText);
        mb.setName(beanName.getText());
        mb.setBeanClass(beanClass.getText());
        // The combo index maps straight to BEAN_SCOPES. This relies on the two arrays being
        // aligned.
        mb.setScope(BEAN_SCOPES[beanScope.getSelectionIndex()]);
        Iterator iter = propertyList.getElements().iterator();
        while (iter.hasNext()) {
            // Properties are appended to the bean, not replacing its existing ones. Removing them
            // is left to resetElement.
            mb.addProperty((ManagedProperty) iter.next());
        }
    }

    /**
     * Initialize the dialog in case we are editing an existing managed bean
     */
    @Override
    protected void initializeAsEditor() {
        ManagedBean mb = (ManagedBean) getElement();
        beanName.setText(Util.trimString(mb.getManagedBeanName()));
        beanClass.setText(Util.trimString(mb.getManagedBeanClassName()));
        description.setText(ModelUtil.hasDescriptions(mb) ? ModelUtil.getFirstDescription(mb) : ""); //$NON-NLS-1$
        if (!Util.isNullOrEmpty(mb.getManagedBeanScope())) {
            String currentScope = Util.trimString(mb.getManagedBeanScope());
            int index = -1;
            for (int i = 0; i < BEAN_SCOPES.length; i++) {
                // Stored scopes are matched case-insensitively, after trimming.
                if (BEAN_SCOPES[i].equalsIgnoreCase(currentScope)) {
                    index = i;
                    break;
                }
            }
            beanScope.selectItem(index);
        }
        Iterator props = mb.getManagedProperties();
        // The bean's properties are copied into a fresh list for the table.
        List list = new LinkedList();
        while (props.hasNext()) {
            list.add(props.next());
        }
        propertyList.setElements(list);
    }

    /**
     * Clear the content of the managed bean
     * 
     * @param element
     *            The managed bean to clear
     */
    @Override
    protected void resetElement(Object element) {
        // This removes all managed properties from the bean, so that a later fillElement does not
        // duplicate them.
        JSFPageUtil.clearIterator(((ManagedBean) element).getManagedProperties());
    }

    /**
     * Set the type of bean to create
     * 
     * @param type
     *            Type that is selected in the model explorer
     */
    public void setBeanType(IType type) {
        // This only takes effect if called before createFields, which reads beanType when building
        // the page.
        this.beanType = type;
    }

}
