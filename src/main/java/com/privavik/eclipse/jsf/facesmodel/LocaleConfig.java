package com.privavik.eclipse.jsf.facesmodel;

/**
 * The locale-config element of an application: one default locale and the supported locales.
 */
public class LocaleConfig extends org.apache.myfaces.config.impl.digester.elements.LocaleConfig {
}
