/*
 * Resolves the MYECLIPSE_JSF_HOME classpath variable when JDT asks for it, setting it to the path
 * JSFCore computes; other variable names are ignored and a JavaModelException is logged rather
 * than thrown.
 */
package com.privavik.eclipse.jsf.core;

import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class JSFClasspathVariableInitializer extends ClasspathVariableInitializer
{

    public JSFClasspathVariableInitializer()
    {
    }

    public void initialize(String variable)
    {
        try
        {
            if("MYECLIPSE_JSF_HOME".equals(variable))
                JavaCore.setClasspathVariable(variable, JSFCore.getDefault().computeMyEclipseJSFVarPath(), null);
        }
        catch(JavaModelException jme)
        {
            JSFCore.getDefault().log((new StringBuffer("Error initializing Classpath variable ")).append(variable).toString(), jme);
        }
    }
}
