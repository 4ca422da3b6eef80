package com.privavik.eclipse.jsf.facesmodel;

import org.jdom.DocType;
import org.jdom.Element;

/**
 * The faces-config root of a configuration file, as the new config file wizard writes it.
 */
public class FacesConfig extends org.apache.myfaces.config.impl.digester.elements.FacesConfig {
	private static final String DOCTYPE_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD JavaServer Faces Config 1.1//EN"; //$NON-NLS-1$
	private static final String DOCTYPE_SYSTEM_ID = "http://java.sun.com/dtd/web-facesconfig_1_1.dtd"; //$NON-NLS-1$

	/**
	 * @param configLocation the file the configuration belongs to, or null for one not yet saved
	 */
	public FacesConfig(String configLocation) {
		setConfigLocation(configLocation);
	}

	/**
	 * Builds a JSF 1.1 faces-config document with its DOCTYPE and an empty faces-config root.
	 */
	public org.jdom.Document toDocument() {
		return new org.jdom.Document(new Element("faces-config"), //$NON-NLS-1$
				new DocType("faces-config", DOCTYPE_PUBLIC_ID, DOCTYPE_SYSTEM_ID)); //$NON-NLS-1$
	}
}
