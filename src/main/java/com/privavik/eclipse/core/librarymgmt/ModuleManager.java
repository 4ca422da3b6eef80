package com.privavik.eclipse.core.librarymgmt;

import com.privavik.eclipse.core.PrivavikPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.Preferences;

/**
 * Knows the library modules of each plug-in. A plug-in describes its modules in the file
 * "data/modules.properties" of its install folder:
 *
 * <pre>
 * modules=RI,MyFaces1.1          ids of the modules, in the order they are offered
 * variable=MYECLIPSE_JSF_HOME    name that stands for the data folder in stored path lists
 * RI.name=...                    name shown to the user
 * RI.library=JSF11_RI            last part of the classpath container id
 * RI.folder=1.1/RI               folder below data/ holding lib/ and tld/
 * </pre>
 *
 * Loading the modules of a plug-in also sets the defaults of their preferences in the plug-in's
 * default scope: the jars of lib/ and the tag libraries of tld/.
 */
public final class ModuleManager {

	static final String DESCRIPTOR = "data/modules.properties"; //$NON-NLS-1$

	private static final String DATA_FOLDER = "data"; //$NON-NLS-1$

	private static final String TAG_LIBRARY_KEY_SUFFIX = ".tlds"; //$NON-NLS-1$

	/**
	 * Plug-in id to its Module[].
	 */
	private static final Map MODULES = new HashMap();

	private ModuleManager() {
	}

	public static Module[] getModules(PrivavikPlugin plugin) {
		return getModules(plugin.getBundle().getSymbolicName());
	}

	/**
	 * The modules of the plug-in, loaded on first use; none if the plug-in or its descriptor
	 * cannot be found.
	 */
	public static Module[] getModules(String pluginId) {
		synchronized (MODULES) {
			Module[] modules = (Module[]) MODULES.get(pluginId);
			if (modules == null) {
				modules = load(pluginId);
				MODULES.put(pluginId, modules);
			}
			return modules;
		}
	}

	/**
	 * Forgets the plug-in's modules, loads them again, and rebinds the classpath containers of
	 * every Java project in the workspace that uses one of them, so that changed jar lists reach
	 * the build paths.
	 */
	public static void flushModules(PrivavikPlugin plugin) throws JavaModelException {
		String pluginId = plugin.getBundle().getSymbolicName();
		synchronized (MODULES) {
			MODULES.remove(pluginId);
		}
		Module[] modules = getModules(pluginId);
		Set ids = new HashSet();
		for (int i = 0; i < modules.length; i++) {
			ids.add(modules[i].getMeLibraryId());
		}
		Map users = new HashMap(); // container path -> List of IJavaProject
		IJavaProject[] projects = JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects();
		for (int i = 0; i < projects.length; i++) {
			IClasspathEntry[] entries = projects[i].getRawClasspath();
			for (int j = 0; j < entries.length; j++) {
				IPath path = entries[j].getPath();
				if (entries[j].getEntryKind() == IClasspathEntry.CPE_CONTAINER && ids.contains(path.segment(0))) {
					List list = (List) users.get(path);
					if (list == null) {
						list = new ArrayList();
						users.put(path, list);
					}
					list.add(projects[i]);
				}
			}
		}
		for (Iterator it = users.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			IPath path = (IPath) entry.getKey();
			List list = (List) entry.getValue();
			MEClasspathContainer container = MEClasspathContainerManager.findMEContainerById(path.segment(0));
			IClasspathContainer[] containers = new IClasspathContainer[list.size()];
			for (int i = 0; i < containers.length; i++) {
				containers[i] = container;
			}
			JavaCore.setClasspathContainer(path, (IJavaProject[]) list.toArray(new IJavaProject[list.size()]), containers, null);
		}
	}

	/**
	 * The preference key of the module's tag library list.
	 */
	public static String getModuleTagLibraryPrefKey(Module module) {
		return module.getMeLibraryId() + TAG_LIBRARY_KEY_SUFFIX;
	}

	/**
	 * The module whose classpath container id is libraryId, or null.
	 */
	static Module findModule(String libraryId) {
		String prefix = MEClasspathContainerManager.CONTAINER_PREFIX;
		int last = libraryId.lastIndexOf('.');
		if (!libraryId.startsWith(prefix) || last <= prefix.length()) {
			return null;
		}
		Module[] modules = getModules(libraryId.substring(prefix.length(), last));
		for (int i = 0; i < modules.length; i++) {
			if (modules[i].getMeLibraryId().equals(libraryId)) {
				return modules[i];
			}
		}
		return null;
	}

	private static Module[] load(String pluginId) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			return new Module[0];
		}
		URL descriptor = bundle.getEntry(DESCRIPTOR);
		if (descriptor == null) {
			return new Module[0];
		}
		try {
			Properties props = new Properties();
			InputStream in = descriptor.openStream();
			try {
				props.load(in);
			} finally {
				in.close();
			}
			URL root = FileLocator.toFileURL(bundle.getEntry("/")); //$NON-NLS-1$
			IPath dataLocation = new Path(new File(root.getPath()).getAbsolutePath()).append(DATA_FOLDER);
			String variable = props.getProperty("variable", ""); //$NON-NLS-1$ //$NON-NLS-2$
			Preferences defaults = new DefaultScope().getNode(pluginId);
			List modules = new ArrayList();
			StringTokenizer st = new StringTokenizer(props.getProperty("modules", ""), ","); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			while (st.hasMoreTokens()) {
				String id = st.nextToken().trim();
				if (id.length() == 0) {
					continue;
				}
				Module module = new Module(pluginId, props.getProperty(id + ".name", id), //$NON-NLS-1$
						props.getProperty(id + ".library", id), props.getProperty(id + ".folder", id), //$NON-NLS-1$ //$NON-NLS-2$
						variable, dataLocation);
				defaults.put(MEClasspathContainerManager.containerId2ClasspathPreferenceKey(module.getMeLibraryId()),
						module.toPreferenceString(module.getDefaultJars()));
				defaults.put(getModuleTagLibraryPrefKey(module), module.toPreferenceString(module.getDefaultTagLibraries()));
				modules.add(module);
			}
			return (Module[]) modules.toArray(new Module[modules.size()]);
		} catch (IOException e) {
			Platform.getLog(bundle).log(new Status(IStatus.ERROR, pluginId, IStatus.OK,
					"Cannot read the library modules of " + pluginId, e)); //$NON-NLS-1$
			return new Module[0];
		}
	}
}
