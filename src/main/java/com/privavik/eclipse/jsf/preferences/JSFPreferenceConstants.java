/*
 * Holds the preference keys and stored values shared across the JSF plugin. Some keys equal
 * literals written by the preference pages: "me.impl", "me.copyJSFTld" and "me.updateWebXml" are
 * the keys the library page uses, so changing a constant does not change those pages.
 */
package com.privavik.eclipse.jsf.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class JSFPreferenceConstants {

	public static final String CONFIG_TEMPLATES = "jsf.config.templates"; //$NON-NLS-1$

	public static final String JSF_PREF_OUTLINE_MODE = "outline.mode";
	
	public static final String JSF_PREF_UPDATEWEBXML = "me.updateWebXml";

	public static final String JSF_PREF_IMPL = "me.impl";

	public static final String JSF_PREF_COPYJSFLIB = "me.copyJSFLib";

	public static final String JSF_PREF_COPYJSFTLD = "me.copyJSFTld"; //$NON-NLS-1$
    
	public static final String JSF_PREF_JARS = "me.jars"; //$NON-NLS-1$

    public static final String JSF_PREF_TLDS = "me.tlds"; //$NON-NLS-1$
    
    public static final String JSF_PREF_SERVLETCLASS = "me.servletClass"; //$NON-NLS-1$
    
    public static final String JSF_PREF_MYFACE11_LIBS = "me.myface11.libs"; //$NON-NLS-1$
    
    public static final String JSF_PREF_RI_LIBS = "me.ri.libs"; //$NON-NLS-1$
    public static final String JSF_PREF_RI_TLDS = "me.ri.tlds"; //$NON-NLS-1$
	
	/**
	 * Values stored under JSF_PREF_IMPL. The library page's radio group writes only "RI" or
	 * "MyFaces 1.1".
	 */
	public static final String JSF_PREF_IMPL_RI = "RI";

	public static final String JSF_PREF_IMPL_MYFACES = "MyFaces";

	public static final String JSF_PREF_IMPL_MYFACES11 = "MyFaces 1.1";

    
}
