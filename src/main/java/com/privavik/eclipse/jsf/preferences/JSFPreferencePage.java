/*
 * Builds a workbench preference page for JSF project setup, backed by the JSFCore preference
 * store. createContents lays out two tabs: one holds the reference implementation's libraries and
 * TLDs, the other holds the MyFaces 1.1 libraries. Below the tabs it adds a default-implementation
 * radio group and three checkboxes. initFields binds every editor to the store and loads it at the
 * end of createContents, so performDefaults and performOk rely on the controls already existing.
 * PreferenceUtil reads back the keys "me.impl", "me.copyJSFLib" and "me.copyJSFTld".
 */
package com.privavik.eclipse.jsf.preferences;

import com.privavik.eclipse.core.portability.TabFolderLayout;
import com.privavik.eclipse.core.ui.preference.ClasspathFieldEditor;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;

import org.easystruts.eclipse.widget.TldsFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class JSFPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	private StringFieldEditor jsfServletClass;
	
	/**
	 * Editors for the reference-implementation tab, stored under "me.ri.libs" and "me.ri.tlds".
	 */
	private ClasspathFieldEditor refImplClasspath;
	private TldsFieldEditor refImplTlds;
	
	private ClasspathFieldEditor myfaces11Classpath;
		
	/**
	 * Editors placed below the tab folder; like the tab editors they are created in createContents
	 * and stay null before it runs.
	 */
	private RadioGroupFieldEditor defaultImpl;
	private BooleanFieldEditor copyLib;
	private BooleanFieldEditor copyTld;
	private BooleanFieldEditor updateWebXml;

	public JSFPreferencePage() {
		// The page and each field editor share this one store, since initField hands
		// getPreferenceStore() to every editor.
		setPreferenceStore(JSFCore.getDefault().getPreferenceStore());
	}

	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		TabFolder folder = new TabFolder(container, SWT.NULL);
		folder.setLayout(new TabFolderLayout());
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		{			
			TabItem tab = new TabItem(folder, SWT.NULL);
			tab.setText(Messages.JSFPreferencePage_tab_sun_ri);
			Composite panel = new Composite(folder, SWT.NULL);
			GridLayout layout = new GridLayout();
			// A vertical margin of 15 pixels pads the tab body, the same value createMyFacesTab
			// uses for its tab.
			layout.marginHeight = 15;
			panel.setLayout(layout);
			Composite tabContent = new Composite(panel, SWT.NULL);
			tabContent.setLayout(new GridLayout());
			tabContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Label text = new Label(tabContent, SWT.NULL);
			text.setText(Messages.JSFPreferencePage_label_sun_ri);
			text.setLayoutData(new GridData());			
			refImplClasspath = new ClasspathFieldEditor("me.ri.libs",
					Messages.JSFPreferencePage_label_libraries, tabContent); 
			refImplTlds = new TldsFieldEditor("me.ri.tlds", //$NON-NLS-1$
					Messages.JSFPreferencePage_label_tlds, tabContent);			
			tab.setControl(panel);
		}		
		{
			myfaces11Classpath = createMyFacesTab(folder, 
					Messages.JSFPreferencePage_tab_myfaces11, Messages.JSFPreferencePage_label_myfaces11,
					"me.myface11.libs", Messages.JSFPreferencePage_label_libraries_and_tlds); //$NON-NLS-1$
		}
		// Three columns put the radio buttons side by side; the stored values "RI" and "MyFaces
		// 1.1" are the strings PreferenceUtil.getImpl turns into 0 and 1.
		defaultImpl = new RadioGroupFieldEditor("me.impl", //$NON-NLS-1$
				Messages.JSFPreferencePage_label_default_implementation, 3, new String[][] {
						{Messages.JSFPreferencePage_label_sun_ri, "RI"},
						{Messages.JSFPreferencePage_label_myfaces11, "MyFaces 1.1"}
				}, container);			
		copyLib = new BooleanFieldEditor("me.copyJSFLib", //$NON-NLS-1$
				Messages.JSFPreferencePage_check_copy_jars, container);
		copyTld = new BooleanFieldEditor("me.copyJSFTld", //$NON-NLS-1$
				Messages.JSFPreferencePage_check_copy_tlds, container);
		updateWebXml = new BooleanFieldEditor("me.updateWebXml", //$NON-NLS-1$
				Messages.JSFPreferencePage_check_add_servlet, container);
		
		// Must run after every editor is constructed, because initField calls load on each field
		// and a still-null field would throw.
		initFields();

		return container;
	}

	/**
	 * Builds a tab holding a caption and one classpath editor, and returns the editor so the
	 * caller can keep it in a field. The editor sits in its own wrapper composite so its list can
	 * be stretched to fill the tab.
	 */
	private static ClasspathFieldEditor createMyFacesTab(TabFolder parentPane, String title, String text, String prefsKey, String label) {
		TabItem infoTab = new TabItem(parentPane, SWT.NULL);
		infoTab.setText(title);
		Composite panel = new Composite(parentPane, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 15;
		panel.setLayout(layout);		
		Composite tabContent = new Composite(panel, SWT.NULL);
		tabContent.setLayout(new GridLayout());
		tabContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label myfaces11Label = new Label(tabContent, SWT.NULL);
		myfaces11Label.setText(text);
		myfaces11Label.setLayoutData(new GridData());
		Composite myfaceClasspathWrapper = new Composite(tabContent, SWT.NULL);
		ClasspathFieldEditor editor = new ClasspathFieldEditor(prefsKey,
				label, myfaceClasspathWrapper);
		// When the editor supplies a list control, its layout data is cast to GridData; setting
		// grabExcessVerticalSpace lets the list take the leftover height of the tab.
		List list = editor.getListControl(myfaceClasspathWrapper);
		if (list != null) {
			GridData layoutData = (GridData)list.getLayoutData();
			layoutData.grabExcessVerticalSpace = true;
		}
		
		myfaceClasspathWrapper.setLayoutData(new GridData(GridData.FILL_BOTH));
		infoTab.setControl(panel);
		return editor;
	}

	/**
	 * Binds each editor to the page's store and loads its current value; each initField call is
	 * independent of the others.
	 */
	protected void initFields() {
		
		/* General Preferences */
		initField(copyLib);
		initField(copyTld);
		initField(updateWebXml);
		initField(defaultImpl);
		
		/* SUN RI Preferences */
		initField(refImplClasspath);
		initField(refImplTlds);

		/* MyFaces 1.1 Preferences */
		initField(myfaces11Classpath);
		
	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * Marks the page valid, clears any error message and refreshes the Apply button; no field
	 * value is checked here.
	 */
	public void dialogChanged() {
        setValid(true);        	
        setErrorMessage(null);
		super.updateApplyButton();
	}
	
	/*	 
	 * @see IPreferencePage#performDefaults()
	 */
	public void performDefaults() {
		
		/* General Preferences */
		copyLib.loadDefault();
		// Resets only the editors' shown values to the store defaults; nothing reaches the store
		// until performOk calls store on each editor.
		copyTld.loadDefault();
		updateWebXml.loadDefault();
		
		/* Sun RI Preferences */
		refImplClasspath.loadDefault();
		refImplTlds.loadDefault();
		
		/* MyFaces 1.1 Preferences */
		myfaces11Classpath.loadDefault();
		
		
		/* Default */
		defaultImpl.loadDefault();	

	}
	/*	 
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		
		/* General Preferences */
		copyLib.store();
		// Writes the current value of the same seven editors that performDefaults resets into the
		// shared store.
		copyTld.store();
		updateWebXml.store();
		
		/* Sun RI Preferences */
		refImplClasspath.store();
		refImplTlds.store();
		
		/* MyFaces 1.1 Preferences */
		myfaces11Classpath.store();
				
		/* Default */
		defaultImpl.store();
		
		// No value is validated, so OK is always accepted.
		return true;
	}
	
	/**
	 * The store and page are set before load, because load reads the value from the store the
	 * editor was given.
	 */
	private void initField(FieldEditor editor) {
		editor.setPreferenceStore(getPreferenceStore());
		editor.setPreferencePage(this);
		editor.load();
	}

}
