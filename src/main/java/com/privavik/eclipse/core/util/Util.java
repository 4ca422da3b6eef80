package com.privavik.eclipse.core.util;

import com.privavik.eclipse.core.ui.util.SWTUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * General helpers: strings, statuses, the workbench and workspace, selections, colours and files.
 */
public final class Util {

	private static ColorRegistry colors;

	private Util() {
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The string without leading and trailing white space; null gives the empty string.
	 */
	public static String trimString(String s) {
		return s == null ? "" : s.trim(); //$NON-NLS-1$
	}

	/**
	 * The pattern with {0} replaced by the argument (MessageFormat syntax).
	 */
	public static String format(String pattern, String arg0) {
		return MessageFormat.format(pattern, new Object[] { arg0 });
	}

	/**
	 * The pattern with {0} and {1} replaced by the arguments (MessageFormat syntax).
	 */
	public static String format(String pattern, String arg0, String arg1) {
		return MessageFormat.format(pattern, new Object[] { arg0, arg1 });
	}

	public static IStatus getOKStatus() {
		return Status.OK_STATUS;
	}

	public static IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * The running workbench, or null when there is none.
	 */
	public static IWorkbench getActiveWorkbench() {
		return PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static boolean isWindowsPlatform() {
		return Platform.OS_WIN32.equals(Platform.getOS());
	}

	/**
	 * A shared colour for the RGB value; it is disposed with the display.
	 */
	public static Color getColor(RGB rgb) {
		if (colors == null) {
			colors = new ColorRegistry(SWTUtil.getStandardDisplay());
		}
		String key = rgb.toString();
		if (!colors.hasValueFor(key)) {
			colors.put(key, rgb);
		}
		return colors.get(key);
	}

	/**
	 * The resource of the first element of a structured selection: the element itself if it is a
	 * resource, else its IResource adapter. Null when there is none.
	 */
	public static IResource extractSelection(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return null;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		if (element instanceof IResource) {
			return (IResource) element;
		}
		if (element instanceof IAdaptable) {
			return (IResource) ((IAdaptable) element).getAdapter(IResource.class);
		}
		return null;
	}

	/**
	 * Sets the selection of the part again, so that its listeners, including the action delegates
	 * contributed to it, see it anew (for example after the selected project gained a nature).
	 * Does nothing without a part or a selection.
	 */
	public static void reselectProject(IWorkbenchPart part, IAction action, ISelection selection) {
		if (part == null || selection == null || part.getSite() == null) {
			return;
		}
		ISelectionProvider provider = part.getSite().getSelectionProvider();
		if (provider != null) {
			provider.setSelection(StructuredSelection.EMPTY);
			provider.setSelection(selection);
		}
	}

	/**
	 * The whole content of a UTF-8 text file.
	 */
	public static String readFile(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"); //$NON-NLS-1$
		try {
			StringBuffer sb = new StringBuffer();
			char[] buf = new char[4096];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}
}
