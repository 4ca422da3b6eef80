/*
 * Binds the Facelets data home classpath variable to the JSF plugin's data folder whenever JDT
 * asks for it. The class also holds public module, library and preference ids.
 */
package com.privavik.eclipse.jsf.facelets;

import com.privavik.eclipse.jsf.core.JSFCore;

import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/*
 * Binds the Facelets data home classpath variable to the JSF plugin's data folder.
 */
public class FaceletsClasspathVariableInitializer extends ClasspathVariableInitializer {
    private static final String VARIABLE_NAME = "MYECLIPSE_FACELETS_DATA_HOME"; //$NON-NLS-1$
    
    public static final String FACELETS1_MODULE_ID = "Facelets_1"; //$NON-NLS-1$
    public static final String FACELETS1_LIBRARY_ID = "melibrary.com.privavik.eclipse.jsf.MYECLIPSE_FACELETS1"; //$NON-NLS-1$
	public static final String PREFERENCE_FACES_LIBRARY_CLASSPATH 
			= "melibrary.com.privavik.eclipse.jsf.MYECLIPSE_FACELETS1.classpath"; //$NON-NLS-1$

	public void initialize(String variable) {
        // The name is matched without regard to case, and any other variable is left unbound.
        if (VARIABLE_NAME.equalsIgnoreCase(variable)) {
            try {
                // No progress monitor is passed. On a JavaModelException the error is logged and
                // the variable stays unbound.
                JavaCore.setClasspathVariable(variable, JSFCore.getDefault()
                        .getDataFolderLocation(), null);
            } catch (JavaModelException e) {
            	JSFCore.getDefault().log(e);
            }
        }        
    }

}
