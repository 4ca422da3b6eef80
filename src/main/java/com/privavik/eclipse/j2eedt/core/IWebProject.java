package com.privavik.eclipse.j2eedt.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;

/**
 * A web project: a Java project with the web nature whose web root folder holds WEB-INF/web.xml.
 */
public interface IWebProject {

	IProject getProject();

	IJavaProject getJavaProject();

	String getName();

	/**
	 * The web root folder relative to the project, for example "WebRoot".
	 */
	IPath getWebRootPath();

	/**
	 * The web root folder's full path in the workspace, for example "/MyProject/WebRoot".
	 */
	IPath getFullWebRootPath();

	/**
	 * The deployment descriptor, WEB-INF/web.xml below the web root (it may not exist).
	 */
	IFile getDeploymentDescriptorFile();

	/**
	 * The servlet specification version the deployment descriptor declares, for example "2.4";
	 * the empty string when it cannot be told.
	 */
	String getServletSpec();

	/**
	 * True for servlet specification 2.4 (J2EE 1.4).
	 */
	boolean isJ2EE14Spec();

	/**
	 * True for servlet specification 2.5 or later (Java EE 5).
	 */
	boolean isJavaEE5Spec();
}
