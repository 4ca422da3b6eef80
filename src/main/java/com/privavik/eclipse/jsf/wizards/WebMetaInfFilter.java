/*
 * Hides folders named META-INF or WEB-INF, in any letter case, from a viewer and shows everything
 * else, including elements that do not adapt to a folder.
 */
package com.privavik.eclipse.jsf.wizards;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class WebMetaInfFilter extends ViewerFilter {

	static Class folderType;
	
	public boolean select(
			final Viewer viewer, 
			final Object parentElement, 
			final Object element) {
		// Every element must be IAdaptable, or this cast throws.
		final IAdaptable adaptable = (IAdaptable) element;
		// The IFolder class is looked up by name once and cached in the static field; if it cannot
		// be found, the failure surfaces as a NoClassDefFoundError.
		Class type = folderType;
		if (type == null)
			try {
				folderType = type = Class.forName("org.eclipse.core.resources.IFolder"); //$NON-NLS-1$
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
		final IFolder folder = (IFolder) adaptable.getAdapter(type);
		if (folder != null) {
			final String name = folder.getName();
			return !name.equalsIgnoreCase("meta-inf") && !name.equalsIgnoreCase("web-inf"); //$NON-NLS-1$ //$NON-NLS-2$
		} else
			return true;
		
	}

}
