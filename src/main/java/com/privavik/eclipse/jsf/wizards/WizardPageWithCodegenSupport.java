/*
 * Provides a base JSF wizard page. The user picks a web project and a JSF config file, types class
 * names into registered fields, and the page generates the classes that do not exist yet.
 * createControl builds the grid, adds the project and config combos when no config is preset, then
 * adds the subclass fields and sets isComplete. From then on, every field or combo change runs
 * validate. validate merges the config and project check, the class-name checks, childValidate and
 * the config's own validation into the most severe status. Each validation pass rebuilds
 * classesToGenerate, hands it to a codegen wizard, and performCodeGeneration later turns its
 * entries into classes.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.contentassist.JavaCompletionProcessor;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFProject;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.eval.IEvaluationContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public abstract class WizardPageWithCodegenSupport extends JSFWizardPage {
    
    /**
     * Maps each trimmed class name that must be generated to the base class it has to extend. It
     * is cleared and refilled on every validateClassNames pass, so it only reflects the field
     * contents at the last validation.
     */
    private final Map classesToGenerate = new HashMap();
    /**
     * Maps each registered class-name field to the base class its type must extend. Only these
     * fields are checked by validateClassNames, get their browse button toggled in
     * updateEnablement and open the type chooser.
     */
    private final Map classPickupControls = new HashMap();
    
    /**
     * Supplies the content-assist evaluation context from the selected Java project. getContext
     * dereferences that project, and hasContext reports whether one is set.
     */
    protected final JavaCompletionProcessor.IContextProvider contextProvider =
        new JavaCompletionProcessor.IContextProvider() {
            public IEvaluationContext getContext() {
                return getJavaProject().newEvaluationContext();
            }
            
            public boolean hasContext() {
                return WizardPageWithCodegenSupport.this.getJavaProject() != null;
            }
        };
    
    /**
     * Shared by both combos and tells them apart by identity. A project change reloads the config
     * list, a config change sets the config, and either one is followed by a full revalidation.
     */
    private IDialogFieldListener projectAndConfigListener =
            new IDialogFieldListener() {
                public void dialogFieldChanged(DialogField field) {
                    if (field == projectCombo)
                        projectSelected();
                    else
                        configSelected();
                    revalidateDialog();
                }
            };

    private ComboDialogField projectCombo;
    private ComboDialogField configsCombo;
    /**
     * Parallel to configsCombo's items: index i in the combo is configs[i]. It is filled by
     * projectSelected and read by configSelected and select.
     */
    private JSFConfig[] configs;

    private SelectionButtonDialogField openConfigFile;

    private JSFConfig modelAdapter;

    private Object element;

    /**
     * Stays false until createControl has built all fields. Until then validate returns OK, so
     * setJSFConfig or initJSFConfig calls made before the page exists do not validate a half-built
     * page.
     */
    private boolean isComplete = false;

    private IJavaProject javaProject;

    protected WizardPageWithCodegenSupport(String pageName, String title, String description, Object element) {
        super(pageName, title, description);
        this.element = element;
    }

    /**
     * Default hook: class fields do not accept primitive or array type names unless a subclass
     * returns true.
     */
    protected boolean canBeArrayOrPrimitive(DialogField field) {
        return false;
    }
    
    /**
	 * Checks one class entry.
	 */
    private IStatus checkClassEntry(StringButtonDialogField input) {
        // Checks run in this order: an empty entry is OK; with no project the entry only gets a
        // warning; then the optional primitive or array check runs. A type that exists must extend
        // baseClass. A missing type is recorded for generation when the field allows it, and
        // otherwise it is an error. For example, if two fields both hold a missing "com.x.Bean",
        // the first records it and the second gets the created-twice error.
        Class baseClass = (Class) classPickupControls.get(input);
        String className = input.getText();
        if (Util.isNullOrEmpty(className))
            return OK_STATUS;
        
        IJavaProject javaProject = getJavaProject();

        if (javaProject == null) {
            return new StatusInfo(IStatus.WARNING, IWizardStrings.WARNING_PROJECT_NOT_SPECIFIED);
        }

        // Trimming makes " a.B " and "a.B" the same lookup and the same key in classesToGenerate.
        String entry = className.trim();

        // A non-null status ends the check for this entry. A null status, which the check also
        // gives when primitives and arrays are not allowed, falls through to the type lookup.
        IStatus primitiveOrArrayEntryStatus = canBeArrayOrPrimitive(input) ?  JSFPageUtil.validatePrimitiveOrArrayEntry(entry, javaProject) : null;
        if (primitiveOrArrayEntryStatus != null) {
            return primitiveOrArrayEntryStatus;
        }

        
        try {
            IType type = javaProject.findType(entry);
            if (type != null)
                return JSFPageUtil.testTypeExtends(type, baseClass, javaProject);
            
            if (canGenerateClassFor(input)) {
                if (classesToGenerate.containsKey(entry)) {
                    String statusMessage = JSFPageUtil.format(IWizardStrings.ERROR_CREATING_CLASS_TWICE, entry);
                    return new StatusInfo(IStatus.ERROR, statusMessage);
                }
                
                // Validation has a side effect here: this put is what later makes
                // performCodeGeneration create the class.
                classesToGenerate.put(entry, baseClass);
                
                return JSFPageUtil.validateNewClassName(entry);
            }
            
            String statusMessage = JSFPageUtil.format(IWizardStrings.ERROR_DOES_NOT_EXIST, entry);
            return new StatusInfo(IStatus.ERROR, statusMessage);
        } catch (JavaModelException e) {
            // A failed lookup is logged and its message is shown as an error status instead of
            // propagating.
            JSFCore.getDefault().log("Type lookup failed", e); //$NON-NLS-1$
            return new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
        }
    }

    /**
     * Validation function called in the child class.
     */
    protected abstract IStatus childValidate();

    /**
     * Gives child classes chance to process field changes.
     */
    protected void processFieldChange(DialogField field) {
        
    }

    /**
     * Returns whether a class may be generated for the given class field.
     */
    protected abstract boolean canGenerateClassFor(StringButtonDialogField field);

    /**
     * Hook for subclasses to generate further elements after the class
     * generation; returns the created elements.
     */
    protected Collection completeCodegeneration(IProgressMonitor monitor) throws CoreException {
		// Default adds no extra elements; subclasses override it to generate more after the
		// classes.
		return Collections.EMPTY_SET;
	}

    protected void configSelected() {
        // A negative index means no selection, and the current config is then left unchanged.
        int selectedConfig = configsCombo.getSelectionIndex();
        if (selectedConfig >= 0) {
            setJSFConfig(configs[selectedConfig]);
        }
    }

    protected final StringButtonDialogField createClassSelection(Composite parent, String property, Class baseClass) {
        // The field is sized at 60 characters and registered against baseClass, so it takes part
        // in validation. If content-assist setup returns null, the page shows an error status but
        // the field is still returned and usable.
        StringButtonDialogField field = JSFPageUtil.createEditorWithBrowseButton(parent, property,getAdapter(), getAdapter(), convertWidthInCharsToPixels(60));
        registerClassEntry(field,baseClass);
        if(JSFPageUtil.addJavaClassContentAssist(field.getTextControl(parent),contextProvider) == null)
           updateStatus(new StatusInfo(IStatus.ERROR,IWizardStrings.ERROR_CONTENT_ASSIST_SETUP));
        return field;
    }
    
    private void createConfigSelectionCombos(Composite composite) {
        // create combo for project selection
        projectCombo = new ComboDialogField(SWT.BORDER | SWT.READ_ONLY);
        
        IWebProject[] webProjects = JSFCore.getJSFEnabledWebProjects();

        // Sorts names case-insensitively and uses a case-sensitive tie-break, so names differing
        // only in case are both kept. For example, "beta", "alpha", "Alpha" sort to "Alpha",
        // "alpha", "beta", because 'A' sorts before 'a'.
        Set projSet = new TreeSet(new Comparator() {
            public int compare(Object s1, Object s2) {
                String str1 = (String) s1;
                String str2 = (String) s2;
                int res = str1.toLowerCase().compareTo(str2.toLowerCase());
                if (res == 0)
                    return str1.compareTo(str2);
                return res;
            }
        });
        
        for (int i = 0; i < webProjects.length; i++) {
            projSet.add(webProjects[i].getName());
        }
        
        projectCombo.setItems((String[])
                projSet.toArray(new String[projSet.size()]));
        projectCombo.setLabelText(IWizardStrings.PROPERTY_PROJECT);
        projectCombo.doFillIntoGrid(composite, 2);
        projectCombo.setDialogFieldListener(projectAndConfigListener);
        LayoutUtil.setHorizontalGrabbing(projectCombo.getComboControl(composite));
        
        // Label plus combo fill two of the three grid columns; the empty cell completes the row.
        DialogField.createEmptySpace(composite);
        
        // create combo for config file selection
        configsCombo = new ComboDialogField(SWT.BORDER | SWT.READ_ONLY);
        configsCombo.setLabelText(IWizardStrings.PROPERTY_CONFIG_FILE);
        configsCombo.doFillIntoGrid(composite, 2);
        configsCombo.setDialogFieldListener(projectAndConfigListener);
        LayoutUtil.setHorizontalGrabbing(configsCombo.getComboControl(composite));
        
        DialogField.createEmptySpace(composite);
        
        // create editor opening checkbox
        openConfigFile = JSFPageUtil.createCheckbox(composite, new DummyFieldListener(), IWizardStrings.BUTTON_OPEN_CONFIG);
        // Opening the config file in an editor is the default after the wizard finishes.
        openConfigFile.setSelection(true);
        
        createSeparator(composite, 3);
        
        // initialize combos to active page values
        IEditorPart part = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getActivePage().getActiveEditor();
        if (part != null) {
            // Both adapter classes are resolved by name once and cached in static fields shared by
            // all pages. A missing class is rethrown as NoClassDefFoundError.
            Class idomModelClass = idomModelClassCache;
            if (idomModelClass == null) {
                try {
                    idomModelClass = Class.forName("org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel"); //$NON-NLS-1$
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                idomModelClassCache = idomModelClass;
            }
            IDOMModel model = (IDOMModel) part.getAdapter(idomModelClass);
            if (model != null) {
                IEditorInput input = part.getEditorInput();
                Class iresourceClass = resourceClassCache;
                if (iresourceClass == null) {
                    try {
                        iresourceClass = Class.forName("org.eclipse.core.resources.IResource"); //$NON-NLS-1$
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    resourceClassCache = iresourceClass;
                }
                IFile file = (IFile) input.getAdapter(iresourceClass);
                // The JSF project is looked up by the file's workspace project name; files outside
                // a JSF project leave the combos unselected.
                JSFProject project = JSFCore.getProject(file.getProject().getName());
                if (project != null)
                    select(project, project.getConfig(file));
            }
        }
    }
    static Class idomModelClassCache, resourceClassCache;
    /**
     * Selects the project whose name matches, falling back to index 0 when none does; on duplicate
     * names the last match wins. It then selects the first config whose name equals the given
     * config's name.
     */
    private void select(JSFProject project, JSFConfig config){
        String[] items = projectCombo.getItems();
        int initialSelectionIndex = 0;
        for (int i = 0; i < items.length; i++) {
            String currentItem = items[i];
            if (project.getName().equals(currentItem))
                initialSelectionIndex = i;
        }
        projectCombo.selectItem(initialSelectionIndex);
        for (int i = 0; i < configs.length; i++)
            if (configs[i].getName().equals(config.getName())) {
                configsCombo.selectItem(i);
                break;
            }
    }
    
    /**
     * Create the fields to show on the page.
     */
    public final void createControl(Composite parent) {
        // Order matters: dialog units must be initialized before any field converts character
        // widths to pixels, and isComplete is set only after every field exists.
        super.createControl(parent);
        
        initializeDialogUnits(parent);
        
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(3, false);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // The combos appear only when no config was preset through initJSFConfig and the subclass
        // allows selection; otherwise openConfigFile stays null.
        if (getJSFConfig() == null && isConfigSelectable())
            createConfigSelectionCombos(composite);
        
        createFields(composite);
        
        isComplete = true;
        
        completeControl(composite);
    }
    
    protected boolean isConfigSelectable() {
        return true;
    }

    protected abstract void createFields(Composite composite);

    /**
     * A removed field is no longer validated, enabled or routed to the type chooser.
     */
    protected final void deregisterClassEntry(StringButtonDialogField input) {
        classPickupControls.remove(input);
    }
    protected final void dialogFieldChanged(DialogField field) {
        processFieldChange(field);
        revalidateDialog();
    }
    /**
     * A registered class field opens the type chooser when a project is selected, and the chosen
     * type's fully qualified name replaces the text. Unregistered fields, and registered ones
     * while no project is set, go to the subclass's fieldControlPressed.
     */
    protected final void dialogFieldControlPressed(DialogField field) {
        Class baseClass = (Class) classPickupControls.get(field);
        if (baseClass!=null && getJavaProject() != null) {
        	IType mbr = null;
        	StringButtonDialogField sb = (StringButtonDialogField) field;
        	String message = Util.format(Messages.WizardPageWithCodegenSupport_dialog_select_type_message, sb.getText());
			mbr = JSFWizardUtil.chooseType(getJSFWizard(), message, message);
        	if( mbr != null )
        		sb.setText(mbr.getFullyQualifiedName());
        } else {
            fieldControlPressed(field);
        }
    }
    protected abstract void fieldControlPressed(DialogField field);
    
    /**
     * Save values in assigned element.
     */
    protected abstract void fillElement(Object elem);

    /**
     * Returns null instead of throwing when no project has been selected.
     */
    protected final IType findType(String typeName) throws JavaModelException {
        IJavaProject javaProject = getJavaProject();
        if (javaProject == null) {
        	return null;
        }
        return javaProject.findType(typeName);
    }

    /**
     * Returns mapping from type names to inheritance classes. Types on this map
     * will be generated.
     * 
     * @return A map from type entries to inheritance types.
     */
    public Map getClassesToGenerate() {
        // Returns the live map, whose contents are replaced on each validation pass.
        return classesToGenerate;
    }
    
    public final Object getElement() {
        return element;
    }
    
    /**
     * Gets JSF config this page provides.
     */
    public JSFConfig getJSFConfig() {
        return modelAdapter;
    }
    
    /**
     * Returns whether the corresponding editor must be opened.
     */
    public boolean isOpenEditor() {
    	// False when the checkbox was never created, that is, when the config combos were skipped.
    	if(this.openConfigFile != null)
    		return this.openConfigFile.isSelected();
		return false;
    }
    
    /**
     * Gathers all classes to be generated and generates them, returns a set
     * with the generated elements. Note that only classes
     * that are selected for generation are processed, while others are assumed
     * to exist (validation is done at the dialog level).
     * @param monitor Monitor to show progress on.
     * @param fragmentRoot IPackageFragmentRoot to create classes in.
     * @return Collection of the generated elements.
     * @throws CoreException All CoreExceptions are propagated outside.
     */
    public Collection performCodeGeneration(IProgressMonitor monitor, IPackageFragmentRoot fragmentRoot) throws CoreException, InterruptedException {
        Set createdClasses = new HashSet();
        Map todo = classesToGenerate;
        // Each class gets 5 units, plus 1 more; with 3 classes the task is 16 units.
        monitor.beginTask(IWizardStrings.TASK_CODEGEN,todo.size() * 5 + 1);
        
        for (Iterator it = todo.keySet().iterator(); it.hasNext(); ) {
           String fullClassName = (String) it.next();
           Class baseClass = (Class) todo.get(fullClassName);
           // Splits at the last dot: "com.acme.Bean" gives package "com.acme" and class "Bean",
           // while "Bean" gives the default package "".
           int lastDot = fullClassName.lastIndexOf('.');
           String genPackageName;
           String className;
           if (lastDot >= 0) {
               genPackageName = fullClassName.substring(0, lastDot);
               className = fullClassName.substring(lastDot + 1);
           } else {
               genPackageName = ""; //$NON-NLS-1$
               className = fullClassName;
           }
           createdClasses.add(CodegenUtil.generateClassExtending(fragmentRoot, genPackageName, className, baseClass, new SubProgressMonitor(monitor,5)));
        }
        
        // Subclass extras run after all classes exist and receive the parent monitor directly.
        createdClasses.addAll(completeCodegeneration(monitor));
        monitor.done();
        return createdClasses;
    }

    protected void projectSelected() {
        int selectedProject = projectCombo.getSelectionIndex();
        if (selectedProject < 0)
            return;
        // The JSF project is resolved from the combo text, which is a project name from the sorted
        // list.
        JSFProject prj = JSFCore.getProject(projectCombo.getText());
        this.javaProject = prj.getWebProject().getJavaProject();
        configs = prj.getConfigs();
        String[] items = new String[configs.length];
        for (int i = 0; i < configs.length; i++) {
            items[i] = configs[i].getName();
        }
        // The old config is cleared before the new list is shown. With exactly one config the
        // combo is disabled and that config is auto-selected; with none or several it stays
        // enabled and unselected.
        setJSFConfig(null);
        configsCombo.setItems(items);
        configsCombo.setEnabled(items.length != 1);
        if (items.length == 1)
            configsCombo.selectItem(0);
        else
            configsCombo.selectItem(-1);
    }
    
    /**
     * Registers a class name entry input field.
     */
    protected final void registerClassEntry(StringButtonDialogField input, Class baseClass) {
        classPickupControls.put(input,baseClass);
    }

    protected void resetElement(Object elem) {
    }

    protected final void revalidateDialog() {
        updateStatus(validate());
    }
    
    public final void setElement(Object elem) {
        this.element = elem;
    }
    
    private void setJSFConfig(JSFConfig config) {
        this.modelAdapter = config;
        updateStatus(validate());
    }
    protected final void updateEditData() {
        // In editor mode the element is reset before being refilled from the fields.
        if (isEditor()) {
            resetElement(element);
        }                    
        fillElement(element);
    }
    
    /**
     * Before createControl finishes, this always returns OK.
     */
    protected final IStatus validate() {
    	if (!isComplete) {
        	return OK_STATUS;
        }
    	boolean hasJavaProject = getJavaProject() != null;
    	// Browse buttons follow project availability on every validation.
    	updateEnablement(hasJavaProject);
        // Four slots: config and project, class names, subclass checks, and the config model's own
        // validation.
        IStatus[] status = new IStatus[4];
        // A missing config is reported before a missing project. Pages that disallow config
        // selection skip both checks.
        if (isConfigSelectable()) {
        	if (getJSFConfig() == null)
                status[0] = new StatusInfo(IStatus.ERROR, IWizardStrings.ERROR_NO_CONFIG);
            else if (!hasJavaProject)
                status[0] = new StatusInfo(IStatus.ERROR, IWizardStrings.ERROR_PROJECT_NOT_SELECTED);
            else
                status[0] = OK_STATUS;
        }
        else
            status[0] = OK_STATUS;
        
        status[1] = validateClassNames();
        status[2] = childValidate();        
        
        if (modelAdapter != null)
            status[3] = modelAdapter.validate();
        else
            status[3] = Util.getOKStatus();
        
        // The most severe of the four statuses becomes the page status.
        return StatusUtil.getMostSevere(status);
    }

	protected void updateEnablement(boolean hasJavaProject) {
		Iterator it = classPickupControls.keySet().iterator();
        while(it.hasNext()){
        	StringButtonDialogField sb = (StringButtonDialogField) it.next();
        	sb.enableButton(hasJavaProject);
        } 
	}

    private IStatus validateClassNames() {
        // Clearing first means edited or emptied fields drop their old entries. Because iteration
        // follows HashMap order, which of two duplicate fields gets the error is not fixed.
        classesToGenerate.clear();
        int size = classPickupControls.size();
        if (size > 0) {
            IStatus[] statuses = new IStatus[size];
            int i = 0;
            for (Iterator iterator = classPickupControls.keySet().iterator(); iterator.hasNext(); ) {
                StringButtonDialogField field = (StringButtonDialogField) iterator.next();
                statuses[i++] = checkClassEntry(field);
            }
            
            // The fresh map is pushed only to codegen-capable wizards.
            if (getWizard() instanceof JSFWizardWithCodegenSupport)
                ((JSFWizardWithCodegenSupport) getWizard()).setClassesToGenerate(classesToGenerate);
            
            return StatusUtil.getMostSevere(statuses);
        }
        return OK_STATUS;
    }
    
    /**
     * No-op listener for the open-config checkbox, whose state is read directly through
     * isOpenEditor.
     */
    protected static final class DummyFieldListener implements IDialogFieldListener {
        public void dialogFieldChanged(DialogField field) {
        }
    }

	/**
	 * Presets the config and project; this must be called before createControl to suppress the
	 * combos. setJSFConfig validates at once, so that validation runs before javaProject is
	 * assigned.
	 */
	public void initJSFConfig(JSFConfig fJSFConfig, IJavaProject javaProject) {
		setJSFConfig(fJSFConfig);
		this.javaProject = javaProject;
	}
	
	public IJavaProject getJavaProject() {
		return this.javaProject;
	}
}
