package com.privavik.eclipse.jsf.facesmodel;

/**
 * The application element. The MyFaces element holds every list; locale-config entries added
 * here are expected to be this package's LocaleConfig.
 */
public class Application extends org.apache.myfaces.config.impl.digester.elements.Application {
}
