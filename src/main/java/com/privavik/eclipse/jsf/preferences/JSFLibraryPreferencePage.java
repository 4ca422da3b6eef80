/*
 * Preference page for JSF library modules and the JSF project defaults. A read-only combo lists
 * the modules. Two tabs, Libraries and Tag Libraries, each hold a stack with one region per
 * module, and the combo's listener hands the selection and both stacks to doModuleSelected. Below
 * them sit editors for the default implementation, TLD copying and the web.xml servlet option.
 * performOk stores only the default editors that changed, then in a progress task stores every
 * library editor, resets the library classpath containers and flushes the module list. The editor
 * maps it fills are inherited from the base page.
 */
package com.privavik.eclipse.jsf.preferences;

import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.MELibraryPreferencePage;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.portability.TabFolderLayout;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.ui.dialog.SimpleTextViewerDialog;
import com.privavik.eclipse.core.ui.preference.LibraryFieldEditor;
import com.privavik.eclipse.core.ui.preference.MELibraryFieldEditor;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.core.ui.wizard.DialogFieldUtil;
import com.privavik.eclipse.core.ui.wizard.dialogfield.MEComboDialogField;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class JSFLibraryPreferencePage extends MELibraryPreferencePage  {

    /**
     * The three default-setting editors, which are written to the store only after they appear in
     * changedFields.
     */
    private RadioGroupFieldEditor defaultImpl;
    private BooleanFieldEditor copyTld;
    private BooleanFieldEditor updateWebXml;
    // The page JSF edits the same keys: only the editors changed here are stored, so that a
    // change made there survives.
    private final Set changedFields = new HashSet();
    /**
     * Module combo. Its selection index also picks the readme path.
     */
    private MEComboDialogField modulesDF;


    public JSFLibraryPreferencePage () {
            setPreferenceStore(JSFCore.getDefault().getPreferenceStore());
    }
    

    /**
     * Index 0 gives the RI readme, 1 MyFaces 1.1, and 2 facelets. Any other index, including -1
     * when nothing is selected, returns null and showReadme stops.
     */
    protected String getReadmePath(int index) {
        switch (index) {
            case 0:
                return "data/1.1/RI/license/ME_README.txt"; //$NON-NLS-1$
            case 1:
                return "data/1.1/MyFaces1.1/license/ME_README.txt"; //$NON-NLS-1$
            case 2:
                return "data/facelets/license/ME_README.txt"; //$NON-NLS-1$
        }
        return null;
    }


    protected void showReadme() {
       String path = getReadmePath(modulesDF.getSelectionIndex());
       if( path == null )
           return;
       
       Reader rdr = null;
       // The text shown is whatever one read call returns, at most 40000 chars.
       char []buf = new char[40000];
       int read = 0;
       try{
           // The path is resolved inside the JSF plugin's bundle.
           URL url = FileLocator.find(JSFCore.getDefault().getBundle(), new Path(path), null);
           rdr = new InputStreamReader( url.openStream());
           read = rdr.read(buf);
       }catch(FileNotFoundException e){
           JSFCore.getDefault().log(e);
       }catch(IOException e){
           JSFCore.getDefault().log(e);
       }finally{
           // A failed close is ignored; text already read is still shown.
           try{
               if(rdr != null)
                   rdr.close();
           }catch(IOException e){
               ;
           }
       }
       String str_buf = null;
       
       // read stays 0 when opening or reading threw, and is -1 for an empty file; both show the
       // not-available message.
       if( read > 0){
           str_buf = new String (buf,0,read);
       }else{
           str_buf = Messages.JSFLibraryPreferencePage_text_readme_not_available; //$NON-NLS-1$
       }
       
       SimpleTextViewerDialog dlg = new SimpleTextViewerDialog(this.getShell(),str_buf,modulesDF.getText());
       // Non-blocking, so the preference dialog stays usable while the readme is open.
       dlg.setBlockOnOpen(false);
       dlg.create();
       dlg.open();
    }


    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Two columns: the top panel and the tab folder span both, and the readme button takes a
        // single cell below the tabs.
        GridLayout layout = new GridLayout (2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        
        Composite topPanel = new Composite (composite,SWT.NONE);
        GridData layoutData = new GridData(GridData.FILL,GridData.CENTER,true,false); 
        layoutData.horizontalSpan = 2;
        topPanel.setLayoutData (layoutData);
        GridLayout gridLayout = new GridLayout(2,false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        topPanel.setLayout (gridLayout);
        
        modulesDF = new MEComboDialogField(SWT.DROP_DOWN | SWT.READ_ONLY);
        modulesDF.setLabelText(Messages.JSFLibraryPreferencePage_label_library_modules);
        modulesDF.doFillIntoGrid (topPanel, 2);
        
        // Fetched once and final, so the combo listener sees the same array the regions were built
        // from.
        final Module []modules = getModules();
        
        initModules (modulesDF,modules);

        final TabFolder tab = new TabFolder(composite,SWT.NONE);
        tab.setLayout (new TabFolderLayout ());
        layoutData = new GridData(GridData.FILL_BOTH);
        layoutData.horizontalSpan =2;
        tab.setLayoutData(layoutData);
        
        final Button viewReadme = new Button(composite,SWT.PUSH);
        viewReadme.setText(Messages.JSFLibraryPreferencePage_button_view_readme); //$NON-NLS-1$
        viewReadme.addSelectionListener( new SelectionListener(){

            public void widgetDefaultSelected(SelectionEvent e){
                widgetSelected(e);
            }

            public void widgetSelected(SelectionEvent e){
                showReadme();
            }
        });

        TabItem ti = new TabItem (tab,SWT.NONE);
        ti.setText (Messages.JSFLibraryPreferencePage_label_libraries);
        final Composite libraryPanel = new Composite(tab,SWT.NONE);
        // A stack layout shows only its topControl; each module gets one region here and one in
        // the tag-library stack.
        final StackLayout libraryLayout = new StackLayout();
        libraryLayout.marginHeight = 15;
        libraryPanel.setLayout(libraryLayout);
        ti.setControl(libraryPanel);
        
        TabItem ti2 = new TabItem(tab,SWT.NONE);
        ti2.setText(Messages.JSFLibraryPreferencePage_label_tag_libraries);
        final Composite tagLibraryPanel = new Composite(tab,SWT.NONE);
        final StackLayout tagLibraryLayout = new StackLayout();
        tagLibraryLayout.marginWidth = 15;
        tagLibraryPanel.setLayout(tagLibraryLayout);
        ti2.setControl(tagLibraryPanel);
        
        // With three modules, each stack gets three regions and both stacks start on module 0's
        // region. Each editor is loaded from the store and kept in a map keyed by its module for
        // performOk.
        for ( int idx = 0; idx < modules.length; idx ++) {
            final Module module = modules[idx];
            
            Composite region = new Composite(libraryPanel,SWT.NONE);
            region.setLayoutData(new GridData(GridData.FILL_BOTH));
            gridLayout = new GridLayout(3,false);
			gridLayout.marginHeight = 20;
            region.setLayout(gridLayout);
            // The preference key is derived from the module's library id through the classpath
            // container manager.
            final MELibraryFieldEditor fe = new MELibraryFieldEditor (module.getMeLibraryId(), 
            		"MYECLIPSE_JSF_HOME", MEClasspathContainerManager.containerId2ClasspathPreferenceKey(module.getMeLibraryId()), //$NON-NLS-1$
            		"", //$NON-NLS-1$
            		region);

            // load reads the store, so page and store must be set before it.
            fe.setPage(this);
            fe.setPreferenceStore (this.getPreferenceStore());
            fe.load();
            libraryEditorMap.put(module, fe);
            if( idx == 0 ){
                libraryLayout.topControl = region;
            }
            
            region = new Composite(tagLibraryPanel,SWT.NONE);
            region.setLayoutData(new GridData(GridData.FILL_BOTH));
            gridLayout = new GridLayout(2,false);
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
            region.setLayout(gridLayout);
            // Tag-library key comes from the module manager for this module.
            LibraryFieldEditor lfe2 = new LibraryFieldEditor(
                    ModuleManager.getModuleTagLibraryPrefKey(module),
                    "", //$NON-NLS-1$
                    region,2);
            lfe2.setPreferenceStore(this.getPreferenceStore());
            lfe2.setPage(this);
            lfe2.load();
            tagLibraryEditorMap.put(module,lfe2);
            if( idx == 0 ){
            	tagLibraryLayout.topControl = region;
            }
        }
        
        // Registered after the loop, so a selection change always finds every module's regions.
        modulesDF.setDialogFieldListener( new IDialogFieldListener (){
            public void dialogFieldChanged(DialogField field){
                doModuleSelected(modules,modulesDF,libraryPanel, libraryLayout, tagLibraryPanel, tagLibraryLayout);
            }
        });
        
        DialogFieldUtil.createSeparator(composite,1,1);
        
        // Stored under "me.impl" as "RI" or "MyFaces 1.1", the implementation values in
        // JSFPreferenceConstants.
        defaultImpl = new RadioGroupFieldEditor("me.impl", //$NON-NLS-1$
        		 Messages.JSFPreferencePage_label_default_implementation, 
                3,
        		new String[][] { 
        				{ Messages.JSFPreferencePage_label_sun_ri, "RI" }, //$NON-NLS-1$
        				{ Messages.JSFPreferencePage_label_myfaces11, "MyFaces 1.1" } //$NON-NLS-1$
        		   }, 
				composite
        	);
        copyTld = new BooleanFieldEditor ("me.copyJSFTld", Messages.JSFPreferencePage_check_copy_tlds, composite); //$NON-NLS-1$
        updateWebXml = new BooleanFieldEditor ("me.updateWebXml", Messages.JSFPreferencePage_check_add_servlet,composite); //$NON-NLS-1$
        
        // Must run after the three editors exist; it binds, loads and starts tracking them.
        initFields ();
        
        return composite;
    }
    
    private void initFields() {
        initField(copyTld);
        initField(updateWebXml);
        initField(defaultImpl);
    }
    
    private void initField(FieldEditor fe ){
        fe.setPreferenceStore(getPreferenceStore());
        fe.setPage(this);
        fe.load();
        // Only VALUE events mark an editor as changed, so untouched editors are never stored.
        fe.setPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                if (FieldEditor.VALUE.equals(event.getProperty()))
                    changedFields.add(event.getSource());
            }
        });
    }
    
    public Module []getModules(){
        return ModuleManager.getModules(JSFCore.getDefault());
    }
    
    /**
     * Default editors are stored first on the UI thread; the library work follows in the progress
     * task.
     */
    public boolean performOk(){
        for (Iterator it = changedFields.iterator(); it.hasNext();)
            ((FieldEditor) it.next()).store();
        try{
            IProgressService ps = PlatformUI.getWorkbench().getProgressService();
            // fork is true, so the runnable runs off the UI thread. Library editors are stored
            // there directly, while tag-library stores are posted to the display.
            ps.run(true, true, new IRunnableWithProgress(){

                public void run(IProgressMonitor monitor) throws InvocationTargetException{
                    try{
                        if (monitor == null)
                            monitor = new NullProgressMonitor();
                        for(Iterator it=libraryEditorMap.values().iterator();it.hasNext();){
                            ((MELibraryFieldEditor)it.next()).store();
                        }
                        // tag library editors are stored on the UI thread
                        for(Iterator it=tagLibraryEditorMap.values().iterator();it.hasNext();){
                            final LibraryFieldEditor fe = (LibraryFieldEditor) it.next();
                            Runnable r = new Runnable (){
                                public void run(){
                                    fe.store();

                                }  
                            };
                            SWTUtil.postOnDisplayQueue(r);
                        }
                        updateLibraries(monitor);
                        ModuleManager.flushModules(JSFCore.getDefault());
                    }catch(CoreException e){
                        // Wrapped so the outer catch can report the failure through the exception
                        // handler.
                        throw new InvocationTargetException(e);
                    }finally{
                        // Runs even when storing or updating threw, so the progress task always
                        // ends.
                        monitor.done();
                    }
                }
            });
        }catch(InterruptedException e){
            // A cancelled task is ignored and the page still closes.
            ;
        }catch(InvocationTargetException e){
            ExceptionHandler.handle(e,getShell(),"User Libraries", //$NON-NLS-1$
                    "Configuration of user libraries failed."); //$NON-NLS-1$
        }
        
        // True even after a failure, so the dialog closes and the error has already been reported.
        return true;
    }
    
    protected void performDefaults() {
        defaultImpl.loadDefault();
        copyTld.loadDefault();
        updateWebXml.loadDefault();
        // Marked as changed so performOk writes the restored defaults back to the store.
        changedFields.addAll(Arrays.asList(new FieldEditor[] { defaultImpl, copyTld, updateWebXml }));
        super.performDefaults();
    }

    /**
     * Library ids in module order; duplicates are kept here.
     */
    private String[] getMELibraryNames() {
        ArrayList lst = new ArrayList();
        Module []modules = getModules();
        for( int i = 0; i < modules.length; i++){
            lst.add(modules[i].getMeLibraryId());
        }
        return (String[]) lst.toArray( new String[lst.size()] );
    }


    /**
     * The set drops duplicate ids, so two modules sharing one id give a single update and a task
     * size of 1. Each container is set on the placeholder project with a one-slot array whose
     * entry stays null. Failures are gathered and thrown as one exception after every id has been
     * tried.
     */
    private void updateLibraries(IProgressMonitor monitor) throws CoreException {
        HashSet existing= new HashSet(Arrays.asList(getMELibraryNames()));
        monitor.beginTask("Updating classpath containers...", existing.size()); //$NON-NLS-1$
               
        MultiStatus status= new MultiStatus("org.eclipse.jdt.ui", 0, "Error while updating classpath containers", null); //$NON-NLS-1$ //$NON-NLS-2$
        
        IJavaProject project = MEClasspathContainerManager.getPlaceholderProject();
        IJavaProject []projects = new IJavaProject [] { project };
        
        IClasspathContainer []containers = new IClasspathContainer[1];
        
        Object[] arr= existing.toArray();
        for (int i= 0; i < arr.length; i++) {
            String elementName= (String)arr[i];
            Path containerPath= new Path(elementName);

            try {
                JavaCore.setClasspathContainer(containerPath, projects,containers , monitor);
            } catch (CoreException e) {
                status.add(e.getStatus());
            }
            
            monitor.worked(1);
        }
        // One failed container does not stop the others; the combined status is thrown only at the
        // end.
        if (!status.isOK()){
            throw new CoreException(status);
        }
    }
}
