package com.privavik.eclipse.jsf.facesmodel;

/**
 * The factory element; the four factory class lists come from the MyFaces element.
 */
public class Factory extends org.apache.myfaces.config.impl.digester.elements.Factory {
}
