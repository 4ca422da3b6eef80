/*
 * Serves as the shared plugin instance for JSF support, reached through the static getDefault
 * after construction. It finds a data directory under the plugin's install location and scans it
 * for default jar, zip, tld and xml files. It also turns those lists into the path strings stored
 * as preference defaults and expands stored strings back into paths. initializeDefaultPreferences
 * sets the defaults, copies the editor settings into static JSFConstants fields and registers this
 * object as a listener, so propertyChange keeps those fields current. The template store, the
 * context registry and the colour and font registries are built lazily on first use.
 */
package com.privavik.eclipse.jsf.core;

import com.privavik.eclipse.core.PrivavikPlugin;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.util.ClasspathUtil;
import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.preferences.JSFEditorPreferencePage;
import com.privavik.eclipse.jsf.sse.model.JFaceNodeAdapterFactoryForJSF;
import com.privavik.eclipse.jsf.validation.ValidationRule;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.easystruts.struts.config.ConfigHolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.templates.ContextTypeRegistry;
import org.eclipse.jface.text.templates.Template;
import org.eclipse.jface.text.templates.TemplateContextType;
import org.eclipse.jface.text.templates.persistence.TemplatePersistenceData;
import org.eclipse.jface.text.templates.persistence.TemplateStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.editors.text.templates.ContributionContextTypeRegistry;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.ui.internal.templates.TemplateContextTypeIdsXML;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;

/**
 * JSF Capabilities Plugin
 */
public class JSFCore extends PrivavikPlugin implements IStartup, IPropertyChangeListener {

	public static final boolean DEBUG = true;
	public static final String	JSF_VER = "1.1";
	//system data roots

	public static final String MYFACES_DATA_ROOT = "MyFaces";
	public static final String MYFACES11_DATA_ROOT= "MyFaces1.1";
	public static final String COMMON_DATA_ROOT = "common";
	/**
	 * The reference implementation root is also the default "me.impl" preference value, and
	 * isRIImplPreferenceValue tests against it.
	 */
	public static final String REFIMPL_DATA_ROOT = "RI";
	/**
	 * These folder names come after the version and the implementation root, giving paths such as
	 * data/1.1/RI/lib or data/1.1/RI/tld.
	 */
	public static final String LIB_DATA_ROOT = "lib";
	public static final String TLD_DATA_ROOT = "tld";
	// Plug-in
	public static final String PLUGIN_ID = "com.privavik.eclipse.jsf";
	/**
	 * hasJSFNature tests this nature id to decide which web projects count as JSF-enabled.
	 */
	public static final String JSF_NATURE = PLUGIN_ID+".jsfnature"; //$NON-NLS-1$
	/**
	 * This variable name is passed to ClasspathUtil along with the data location, both when
	 * default path strings are built and when stored strings are expanded.
	 */
	public static final String MYECLIPSE_JSF_HOME_VAR =  "MYECLIPSE_JSF_HOME"; 
	public static final String JSF_CONFIG_PROBMARKER_ID = PLUGIN_ID+".JSFError"; //$NON-NLS-1$
	public static final String JSFCONFIG_EDITOR_ID = PLUGIN_ID+".jsfconfigeditor"; //$NON-NLS-1$
	public static final String ROOT_PREF_PAGE_ID = "com.privavik.eclipse.jsf.capabilities.preferences.JSFPreferencePage";

	/**
	 * Assigned in the constructor, so it stays null until the platform has created the plugin.
	 */
	private static JSFCore plugin;

	/**
	 * The constructor records the singleton first and then calls getPreferenceStore, so the
	 * wrapped store exists before any other method runs. If the configuration bundle is missing,
	 * the exception is swallowed and no bundle is set.
	 */
	public JSFCore(IPluginDescriptor desc) {
		super(desc);
		plugin=this;
		try {
			setResourceBundle(ResourceBundle.getBundle("com.privavik.eclipse.jsf.core.configuration"));
		} catch (MissingResourceException x) {
		}
		
		//initialize store
		getPreferenceStore();
	}

	/**
	 * Returns the shared instance.
	 */
	public static JSFCore getDefault() {
		// Returns null if the plugin has not yet been constructed.
		return plugin;
	}
	
	public static String getId() {
		return PLUGIN_ID;
	}
	
	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
	
	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public String getResourceString(String key) {
		ResourceBundle bundle = getResourceBundle();
		try {
			// A key that is not in the bundle comes back unchanged, so the caller always gets a
			// string it can show.
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * JavaCore is touched before the superclass startup so that Java support is running, and the
	 * JSF modules are loaded from ModuleManager only after that.
	 */
	public void startup() throws CoreException {
		//make sure these are started
		JavaCore.getJavaCore();
		
		super.startup();
		
		ModuleManager.getModules(PLUGIN_ID);
	}
	
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}
	
	public void earlyStartup() {
		try {
			// A CoreException from startup is printed and not rethrown, so early startup never
			// fails because of it.
			startup();
		} catch(CoreException x) {	
			x.printStackTrace();
		}
	}
	
	/*
	 * Computes the JSF data directory below the plugin's OS path
	 */
	protected IPath computeMyEclipseJSFVarPath() {
		IPath pluginPath=getPluginOSPath();
		String device=pluginPath.getDevice();
		// On Windows the device letter is upper-cased: for example "c:" becomes "C:", so
		// c:/eclipse/plugins/jsf gives C:/eclipse/plugins/jsf/data.
		if (device!=null && Util.isWindowsPlatform()) {
			//convert the device to upper case on Windows
			pluginPath=pluginPath.setDevice(device.toUpperCase());
		}
		pluginPath=pluginPath.append("data");
		return pluginPath;
	}


	/*
	 * - get the core system data location for JSF
	 */
	public IPath getSystemDataLocation() {
		// Every default-data scan and every path expansion starts from this location.
		return computeMyEclipseJSFVarPath();
	}
	
	//start reference impl library data
	public String getDefaultRILibraryDataString() {
		// Scans data/1.1/RI/lib and turns the files found into one path string based on
		// MYECLIPSE_JSF_HOME_VAR.
		return ClasspathUtil.createPathString(getDefaultLibraryData(REFIMPL_DATA_ROOT), getSystemDataLocation().toString(), MYECLIPSE_JSF_HOME_VAR);
	}

	public String[] getRILibraryData() {
		String[] parsed = null;
		IPreferenceStore store = getPreferenceStore();
		// Reads the stored RI library string; a null or empty value gives an empty array instead
		// of being parsed.
		String str = store.getString("me.ri.libs");
		if (Util.isNullOrEmpty(str)) {
			parsed = new String[0];
		} else {
			parsed = getExpandedSystemDataStrings(str);
		}
		return parsed;
	}
	
	public String getDefaultRITLDDataString() {
		// Same as the RI library default, but built from the tld folder.
		return ClasspathUtil.createPathString(getDefaultTLDData(REFIMPL_DATA_ROOT), getSystemDataLocation().toString(), MYECLIPSE_JSF_HOME_VAR);
	}
	
	public String[] getRITLDData() {
		String[] parsed = null;
		IPreferenceStore store = getPreferenceStore();
		// Reads the stored RI TLD string, with the same empty-value rule as getRILibraryData.
		String str = store.getString("me.ri.tlds");
		if (Util.isNullOrEmpty(str)) {
			parsed = new String[0];
		} else {
			parsed = getExpandedSystemDataStrings(str);
		}
		return parsed;
		
	}

	//start myfaces library data
	private String getDefaultMyFacesLibraryDataString() {
		//libs
		String libs[] = getDefaultLibraryData(MYFACES_DATA_ROOT);
		// The common libraries are appended after the MyFaces ones, so the MyFaces jars come first
		// in the resulting path string.
		String common[] = getDefaultLibraryData(COMMON_DATA_ROOT);		
		Collection list = new LinkedList(Arrays.asList(libs));
		list.addAll(Arrays.asList(common));
		libs = (String[]) list.toArray(new String[list.size()]);
		
		return ClasspathUtil.createPathString(libs, getSystemDataLocation().toString(), MYECLIPSE_JSF_HOME_VAR);
	}
	
	public String[]	getMyFacesTLDData() {
		// Always returns an empty array; no MyFaces TLDs are scanned.
		return new String[] {};
	}

	/**
	 * Expands the MYECLIPSE_JSF_HOME variable in a ';' separated path string
	 * to the system data location.
	 * @param strPath - Input system data string value 
	 * @return parsed path Strings as array
	 */
	public String[] getExpandedSystemDataStrings(String strPath) {
	  // Splits on ';' and replaces the variable with the current data location; a null input gives
	  // an empty array.
	  return (strPath != null) ?
			  ClasspathUtil.parseClasspathString(strPath, MYECLIPSE_JSF_HOME_VAR, getSystemDataLocation().toString(), ';')
			  : new String[0];
	}
	
	/*
	 * Not on critical path - blocking OK.
	 * Scans the file system for a .jar or .zip
	 */
	public String[] getDefaultLibraryData(String strRoot) {
		
		// For strRoot "RI" this resolves to <data>/1.1/RI/lib.
		IPath libParent = getSystemDataLocation().append(JSF_VER).append(strRoot).append(LIB_DATA_ROOT);
		File rootDir = null;
		String fsPath = libParent.toString();

		if( (fsPath != null) && (fsPath.trim().length() > 0) ) {
		  rootDir = new File(fsPath);
		  // A missing folder, or a path that is not a folder, returns an empty array before any
		  // scan.
		  if ( !rootDir.isDirectory() ) {
			  return new String[0];
		  }
		  
		  rootDir = rootDir.getAbsoluteFile();
		}

		FilenameFilter ff = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Matches a lower-cased suffix with no dot, so "API.JAR" and "lib.zip" are
				// accepted, and so is any name that simply ends in "jar" or "zip".
				if (	(name.toLowerCase().endsWith("jar")) 
					||  (name.toLowerCase().endsWith("zip")) ) {
					return true;
				}
				return false;
			}
		};
		
		// list returns bare file names, so each one is joined back onto libParent; the results are
		// IPath strings, not the absolute File paths.
		String files[] = rootDir.list(ff);
		ArrayList retList = new ArrayList(files.length);
		for (int i = 0; i < files.length; i++) {
			IPath file = libParent.append(files[i]);
			retList.add(file.toString());
		}
		return (String[]) retList.toArray(new String[files.length]);
	}
	
	/*
	 * Not on critical path - blocking OK.
	 * Scans the file system for a .tld or .xml
	 */
	public String[] getDefaultTLDData(String strRoot) {
	
		// For strRoot "RI" this resolves to <data>/1.1/RI/tld.
		IPath tldParent = getSystemDataLocation().append(JSF_VER).append(strRoot).append(TLD_DATA_ROOT);	
		
		File rootDir = null;
		String fsPath = tldParent.toString();

		if( (fsPath != null) && (fsPath.trim().length() > 0) ) {
		  rootDir = new File(fsPath);
		  if ( !rootDir.isDirectory() ) {
			  return new String[0];
		  }
		  
		  rootDir = rootDir.getAbsoluteFile();
		}
				
		FilenameFilter ff = new FilenameFilter() {
			public boolean accept(File dir, String name){
				String s = name.toLowerCase();
				// The same suffix rule as the library scan, here for "tld" and "xml", so both tag
				// library descriptors and XML files are picked up.
				if (s.endsWith("tld") || s.endsWith("xml")) {
					return true;
				}
				return false;
			}
		};
		
		String files[] = rootDir.list(ff);
		ArrayList retList = new ArrayList(files.length);
		
		for (int i = 0; i < files.length; i++) {
			// Each bare name is joined onto tldParent, as in getDefaultLibraryData.
			IPath file = tldParent.append(files[i]);
			retList.add(file.toString());
		}
		return (String[]) retList.toArray(new String[files.length]);
	}
	//end data

	
	/**
	 * Retrieves the web projects that have the JSF nature.
	 *  
	 * @return JSF-enabled web projects
	 */
	public static IWebProject[] getJSFEnabledWebProjects() {
		// Delegates with -1 as the level.
		return getJSFEnabledWebProjects(-1);
	}

	public static IWebProject[] getJSFEnabledWebProjects(int j2eeLevel) {
		// Walks every web project that J2EECore knows and keeps those with the JSF nature, in the
		// order they are listed; an empty list returns at once.
		List projectList = J2EECore.getDefault().getWebProjectsList();
		if (projectList.isEmpty()) {
			return new IWebProject[0];
		}
		int projectCount = projectList.size();
		ArrayList filteredList = new ArrayList(projectCount);
		for (int i = 0; i < projectCount; i++) {
			IWebProject wp = (IWebProject) projectList.get(i);
			if (hasJSFNature(wp.getProject())) {
				filteredList.add(wp);
			}
		}
		return (IWebProject[]) filteredList.toArray(new IWebProject[filteredList.size()]);
	}

	public static boolean hasJSFNature(IProject project) {
		boolean hasJSF = false;
		try {
			// A null project gives false. A CoreException, which hasNature throws for a project
			// that is closed or does not exist, also leaves the result false.
			hasJSF = (project != null) ? project.hasNature(JSF_NATURE) : false;
		} catch (CoreException  ex) {
			
		}
		return hasJSF;
	}
	
	/**
	 * 
	 * @return Active JSF Config Editor or null if not active
	 */
	public JSFConfigEditor getActiveJSFConfigEditor() {
		JSFConfigEditor activeEditor = null;
		// The result is null whenever the active editor is something other than a JSFConfigEditor.
		IEditorPart editor = EditorUtil.getActiveEditor();
		if (editor instanceof JSFConfigEditor) {
			activeEditor = (JSFConfigEditor) editor;
		}
		return activeEditor;
	}

	public ConfigHolder createConfig(NodeImpl node) {
		ConfigHolder configHolder = null;
		JSFConfigEditor editor = getActiveJSFConfigEditor();
        // Needs an active JSF config editor, a non-null node and an element node; if any of these
        // is missing, an error dialog about the outline selection is shown.
        if ( editor != null && node != null && node.getNodeType() == Element.ELEMENT_NODE) {
            ElementImpl elementImpl = null;
        	try {
        	    // If the cast fails, the problem is logged and an invalid-XML error dialog is
        	    // shown instead.
        	    elementImpl = (ElementImpl) node;
        	} catch (Exception e) {
                //content is invalid to parse config data from, throw up the flag
        		getDefault().log("Unable to locate and parse config", e);
                MessageDialog.openError(null, Messages.JSFCore_title_error_dialog, Messages.JSFCore_error_invalid_XML);      		
        	}
            
        } else {
            MessageDialog.openError(null, Messages.JSFCore_title_error_dialog, Messages.JSFCore_error_unable_to_access_outline_selection);
        }
        return configHolder;
	}
	
	@Override	
	protected void initializeImageRegistry(ImageRegistry reg) {
		// Image registration is delegated to JSFImages.
		JSFImages.initializeImageRegistry(reg);
	}
		
	/**
	 * Holds the wrapped preference store, which is created once and reused.
	 */
	private IPreferenceStore decorated = null;
	private TemplateStore store;
	private ContextTypeRegistry contextTypeRegistry;
	
	
	
	public IPreferenceStore getPreferenceStore() {
		if (decorated == null) {
			// Wraps the inherited store in a LazyFontInitStore; every preference read in this
			// class goes through this wrapper.
			decorated = new LazyFontInitStore(super.getPreferenceStore());
		}
		return decorated;
	}
	
	public void initializeDefaultPreferences(IPreferenceStore store) {
		super.initializeDefaultPreferences(store);

		// The defaults are set first, so the getInt and getBoolean reads below return them
		// whenever no user value is stored.
		store.setDefault("outline.mode", JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE);		
		store.setDefault("me.impl", REFIMPL_DATA_ROOT);
		
		// The library and TLD defaults come from live scans of the data directory, so their values
		// depend on the files installed there.
		store.setDefault("me.ri.libs", getDefaultRILibraryDataString());
		store.setDefault("me.ri.tlds", getDefaultRITLDDataString());
		store.setDefault("me.myface11.libs", getDefaultMyFaces11LibraryDataString());
		
		store.setDefault("startmode", "design");
		store.setDefault("Connection Width", 1);

		store.setDefault("Title Color", JSFConstants.DEFAULT_TITLE_COLOR);
		store.setDefault("Detail Color", JSFConstants.DEFAULT_DETAIL_COLOR);
		store.setDefault("Connection Color", JSFConstants.DEFAULT_CONNECTION_COLOR);
		store.setDefault("Grid Color", JSFConstants.DEFAULT_GRID_COLOR);
		store.setDefault("Selected Connection Color", JSFConstants.DEFAULT_CONNECTION_SELECTED_COLOR);
		store.setDefault("Selected Color", JSFConstants.DEFAULT_SELECTED_COLOR);
		store.setDefault("Grid Spacing", JSFConstants.GRID_SPACING);
		store.setDefault("Grid Visible", JSFConstants.GRID_VISIBLE);
		store.setDefault("Snap On", JSFConstants.SNAP_ON);
		store.setDefault("Disable Designer", false);
		
		// These static fields are copied once here; after this, propertyChange keeps them in step
		// with the store.
		JSFConstants.CONNECTION_WIDTH = store.getInt("Connection Width");
		
		JSFConstants.GRID_SPACING = store.getInt("Grid Spacing");
		JSFConstants.GRID_VISIBLE = store.getBoolean("Grid Visible");
		JSFConstants.SNAP_ON = store.getBoolean("Snap On");
		JSFConstants.DISABLE_DESIGNER = store.getBoolean("Disable Designer");
		
		// Registering after the initial copy means only later changes go through propertyChange.
		store.addPropertyChangeListener(this);
		
		//build initial template store
		getTemplateStore();
	}
	
	/**
	 * Used for store initialization
	 */
	private String getDefaultMyFaces11LibraryDataString() {
		//libs 1.1
		String libs[] = getDefaultLibraryData(MYFACES11_DATA_ROOT);
		// The list round trip gives back an array with the same entries; only MyFaces 1.1
		// libraries are included, with no common folder.
		Collection list = new LinkedList(Arrays.asList(libs));
		libs = (String[]) list.toArray(new String[list.size()]);
		
		return ClasspathUtil.createPathString(libs, getSystemDataLocation().toString(), MYECLIPSE_JSF_HOME_VAR);
	}
	
	private void initTemplates(TemplateStore store) {
		//initial mock template
        Template template = new Template("managed-bean", Messages.JSFCore_description_managed_bean_template, TemplateContextTypeIdsXML.TAG, "<managed-bean>\n\thaha\n</managed-bean>", true); //$NON-NLS-1$
        store.add(new TemplatePersistenceData(template, true));
        //initial save
        try {
			// Saves the template at once; an IOException is logged rather than thrown.
			store.save();
		} catch (IOException e) {
			log(e);
		}
	}	
	
	public static boolean isRIImplPreferenceValue(String preferenceValue) {
		// Exact string comparison, so null or any other value gives false.
		return REFIMPL_DATA_ROOT.equals(preferenceValue);
	}
	
	public static boolean isMyFacesImplPreferenceValue(String preferenceValue) {
		// True only for the exact MyFaces root name; "MyFaces1.1" does not match.
		return MYFACES_DATA_ROOT.equals(preferenceValue);
	}
	
	/**
	 * Listens to changes of the property values and alter the current application state in accordance
	 * with the change
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if ("Connection Width".equals(property)) {
			// Connection Width arrives as a String and is parsed, Grid Spacing arrives as an
			// Integer, and the boolean settings go through the preference page helper. Other
			// properties are ignored.
			JSFConstants.CONNECTION_WIDTH = Integer.parseInt((String)event.getNewValue());
		} else if ("Grid Spacing".equals(property)) {
			JSFConstants.GRID_SPACING = ((Integer)event.getNewValue()).intValue();
		} else if ("Snap On".equals(property)) {

			JSFConstants.SNAP_ON = JSFEditorPreferencePage.getBooleanValue(event);
		} else if ("Grid Visible".equals(property)) {
			JSFConstants.GRID_VISIBLE = JSFEditorPreferencePage.getBooleanValue(event);
		} else if ("Disable Designer".equals(property)) {
			JSFConstants.DISABLE_DESIGNER = JSFEditorPreferencePage.getBooleanValue(event);
		}
	}
	
	public TemplateStore getTemplateStore() {
		if (store == null) {
			// Templates are kept in the plugin preference store under "jsf.config.templates", and
			// the initial template is added only when the store is first created.
			store = new TemplateStore(getPreferenceStore(), "jsf.config.templates");
			initTemplates(store);
		}
		return store;
	}
	
	public ContextTypeRegistry getTemplateContextRegistry() {
		if (contextTypeRegistry == null) {
			// Created once with the XML ALL and TAG context types.
			contextTypeRegistry = new ContributionContextTypeRegistry();
			//initial
			contextTypeRegistry.addContextType(new TemplateContextType(TemplateContextTypeIdsXML.ALL));
			contextTypeRegistry.addContextType(new TemplateContextType(TemplateContextTypeIdsXML.TAG));
		}
		return contextTypeRegistry;
	}

	/**
	 * Finds the JSF-enabled web project with the given name.
	 * 
	 * @param projectName
	 * @return the matching project or null if there is none
	 */
	public static JSFProject getProject(String projectName) {
	        IWebProject[] projectList = JSFCore.getJSFEnabledWebProjects();
	        JSFProject project = null;
	        IWebProject iProject = null;
	        
	        // The first project whose name matches exactly, case included, is wrapped in a new
	        // JSFProject on every call; if none matches, null is returned.
	        for (int index = 0; index < projectList.length; index++) {
	            iProject = projectList[index];
	            if (iProject.getName().equals(projectName)) {
	                project = new JSFProject(iProject);
	                break;
	            }
	        }
	        return project;        
	}
	
	public static ValidationRule[] getValidationRules() throws CoreException {
		// Delegates to ValidationRulesHelper; any CoreException it throws reaches the caller.
		return ValidationRulesHelper.getRules();
	}
	
	public String[] getMyFaces11LibraryData() {
		String[] parsed = null;
		IPreferenceStore store = getPreferenceStore();
		// Reads the stored MyFaces 1.1 library string, with the same empty-value rule as the RI
		// lookups.
		String str = store.getString("me.myface11.libs");
		if (Util.isNullOrEmpty(str)) {
			parsed = new String[0];
		} else {
			parsed = getExpandedSystemDataStrings(str);
		}
		return parsed;
	}
	
	private ColorRegistry registry;
	
	/*
	 * color based properties - the registry is created lazily
	 */
	public Color getColor(String key) {
		if (registry == null) {
			// Bound to Display.getCurrent, which in SWT is null when called from a thread other
			// than the UI thread.
			registry = new ColorRegistry(Display.getCurrent());
		}
		// The entry is put again on every call, so a changed preference takes effect: a stored
		// "255,0,0" becomes RGB(255,0,0) before it is looked up.
		registry.put(key, StringConverter.asRGB(getPreferenceStore().getString(key)));
		return registry.get(key);
	}
	
	private FontRegistry fontRegistry;
	
	public Font getFont(String key) {
		if (fontRegistry == null) {
			fontRegistry = new FontRegistry(Display.getCurrent());
		}
		
		IPreferenceStore store = getPreferenceStore();
		// The font data is read from the store on every call and replaces the registry entry, the
		// same refresh rule as getColor.
		FontData fontData = PreferenceConverter.getFontData(store, key);
		fontRegistry.put(key, new FontData[] {fontData});
		return fontRegistry.get(key);
	}
	
	public File getLocalPath(String relativePath) throws IOException {
	    Bundle bundle = Platform.getBundle(PLUGIN_ID);
	    // Resolves a path relative to this plugin's bundle; toFileURL gives a file-system URL,
	    // which then becomes a canonical File.
	    URL url = FileLocator.find(bundle, new Path(relativePath), null);	    
	    URL fileURL = FileLocator.toFileURL(url);
	    return new File(fileURL.getPath()).getCanonicalFile();
	}
}
