/*
 * Static readers for the JSF preferences that the preference page writes, plus fixed servlet
 * values.
 */
package com.privavik.eclipse.jsf.preferences;

import com.privavik.eclipse.jsf.core.JSFCore;

public class PreferenceUtil {

	public static boolean shouldCopyJSFLibPath() {
		return JSFCore.getDefault().getPreferenceStore().getBoolean("me.copyJSFLib"); //$NON-NLS-1$
	}
	
	public static boolean shouldCopyJSFTldPath() {
		return JSFCore.getDefault().getPreferenceStore().getBoolean("me.copyJSFTld"); //$NON-NLS-1$
	}
	
	public static int getImpl() {
		String strImpl = JSFCore.getDefault().getPreferenceStore().getString("me.impl"); //$NON-NLS-1$
		// "RI" gives 0, and "MyFaces" or "MyFaces 1.1" gives 1; any other value, including an
		// unset key, falls back to 0.
		if ("RI".equals(strImpl)) return 0; //$NON-NLS-1$
		if ("MyFaces".equals(strImpl) || "MyFaces 1.1".equals(strImpl)) return 1; //$NON-NLS-1$ //$NON-NLS-2$
		return 0;
	}
	
	public static String getServletClass() {
		return "javax.faces.webapp.FacesServlet"; //$NON-NLS-1$
	}
	
	public static String getPatternAsString(int implId) {
		return implId == 0 ? "*.faces" : "/faces/*"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	private PreferenceUtil() {
	}

}
