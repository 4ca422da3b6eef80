/*
 * One test checks that the data folder holds modules.properties and that both classpath variables
 * resolve to that folder. It also checks that each of the three library containers, resolved for a
 * web project, lists at least one jar, each an existing file under the data folder.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFCore;

/** The classpath variables name the plug-in's data folder, and the library containers find their jars there. */
public class ClasspathVariablesTest {

	@Test
	public void variablesAndLibrariesResolveToTheDataFolder() throws Exception {
		IPath data = JSFCore.getDefault().getDataFolderLocation();
		assertTrue(data.append("modules.properties").toFile().isFile());
		assertEquals(data, JavaCore.getClasspathVariable("MYECLIPSE_JSF_HOME"));
		assertEquals(data, JavaCore.getClasspathVariable("MYECLIPSE_FACELETS_DATA_HOME"));
		String[] libraries = { "JSF11_RI", "MYFACES11", "MYECLIPSE_FACELETS1" };
		for (int i = 0; i < libraries.length; i++) {
			// The container path joins the fixed prefix with the library name, e.g.
			// melibrary.com.privavik.eclipse.jsf.MYFACES11.
			IClasspathEntry[] jars = JavaCore.getClasspathContainer(new Path("melibrary.com.privavik.eclipse.jsf." + libraries[i]),
					JavaCore.create(TestProjects.webProject("libraries"))).getClasspathEntries();
			assertTrue(libraries[i], jars.length >= 1);
			for (int j = 0; j < jars.length; j++) {
				// isPrefixOf holds only when the jar's path lies inside the data folder.
				assertTrue(jars[j].getPath().toString(), data.isPrefixOf(jars[j].getPath()));
				assertTrue(jars[j].getPath().toString(), jars[j].getPath().toFile().isFile());
			}
		}
	}
}
