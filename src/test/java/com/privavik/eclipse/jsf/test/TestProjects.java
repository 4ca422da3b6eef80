package com.privavik.eclipse.jsf.test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;

/**
 * Makes a web project as the README tells a person to: a Java project (source folder src, output bin) with
 * the web nature, and a web root folder WebRoot holding WEB-INF/web.xml.
 */
public class TestProjects {

	public static final String WEB_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<web-app version=\"2.4\" xmlns=\"http://java.sun.com/xml/ns/j2ee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n"
			+ "\txsi:schemaLocation=\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd\">\n"
			+ "</web-app>\n";

	public static IProject webProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists())
			project.delete(true, true, null);
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID, "com.privavik.eclipse.j2eedt.core.webnature" });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(new Path("/" + name + "/src")),
				JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, new Path("/" + name + "/bin"), null);
		IFolder webInf = project.getFolder("WebRoot/WEB-INF");
		project.getFolder("WebRoot").create(true, true, null);
		webInf.create(true, true, null);
		webInf.getFile("web.xml").create(new ByteArrayInputStream(WEB_XML.getBytes()), true, null);
		return project;
	}

	/** A web project with the JSF nature added (which puts the config validator in its build spec). */
	public static IProject jsfProject(String name) throws CoreException {
		IProject project = webProject(name);
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		String[] added = new String[natures.length + 1];
		System.arraycopy(natures, 0, added, 0, natures.length);
		added[natures.length] = "com.privavik.eclipse.jsf.jsfnature";
		description.setNatureIds(added);
		project.setDescription(description, null);
		return project;
	}

	/**
	 * A JSF project with WebRoot/WEB-INF/faces-config.xml (a managed bean and a navigation
	 * rule) with the diagram layout file Add JSF Capabilities writes beside it.
	 */
	public static IFile jsfConfig(String name) throws Exception {
		IProject project = jsfProject(name);
		IFile file = JSFWizardUtil.createFacesConfigFile(project, "WebRoot/WEB-INF/faces-config.xml");
		file.setContents(new ByteArrayInputStream(FacesModelTest.CONFIG.getBytes("UTF-8")), true, false, null);
		return file;
	}

	public static String read(IFile file) throws Exception {
		InputStream in = file.getContents(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
