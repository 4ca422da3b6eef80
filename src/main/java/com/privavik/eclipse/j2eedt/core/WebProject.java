package com.privavik.eclipse.j2eedt.core;

import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.JDOMException;

/**
 * The web view of a project. The web root folder is read from the project's own settings
 * (project-scope preferences), so it travels with the project.
 */
class WebProject implements IWebProject {

	/**
	 * Preference node, in the project scope, of the web settings.
	 */
	static final String SETTINGS_NODE = "com.privavik.eclipse.j2eedt"; //$NON-NLS-1$

	/**
	 * Key of the web root folder's project-relative path.
	 */
	static final String WEB_ROOT_KEY = "webroot"; //$NON-NLS-1$

	static final String DEFAULT_WEB_ROOT = "WebRoot"; //$NON-NLS-1$

	private static final String DTD_PREFIX = "-//Sun Microsystems, Inc.//DTD Web Application "; //$NON-NLS-1$

	private final IProject project;

	WebProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public IJavaProject getJavaProject() {
		return JavaCore.create(project);
	}

	public String getName() {
		return project.getName();
	}

	public IPath getWebRootPath() {
		String root = new ProjectScope(project).getNode(SETTINGS_NODE).get(WEB_ROOT_KEY, DEFAULT_WEB_ROOT);
		return new Path(root).makeRelative();
	}

	public IPath getFullWebRootPath() {
		return project.getFullPath().append(getWebRootPath());
	}

	public IFile getDeploymentDescriptorFile() {
		return project.getFile(getWebRootPath().append("WEB-INF").append("web.xml")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The "version" attribute of web-app (servlet 2.4 and later), else the version in the public
	 * id of the DOCTYPE (2.2 and 2.3).
	 */
	public String getServletSpec() {
		IFile dd = getDeploymentDescriptorFile();
		if (!dd.exists()) {
			return ""; //$NON-NLS-1$
		}
		try {
			InputStream in = dd.getContents(true);
			Document doc;
			try {
				doc = WebXMLUtil.loadWebAppDocument(in, false);
			} finally {
				in.close();
			}
			String version = doc.getRootElement().getAttributeValue("version"); //$NON-NLS-1$
			if (version != null) {
				return version.trim();
			}
			DocType docType = doc.getDocType();
			String publicId = docType != null ? docType.getPublicID() : null;
			if (publicId != null && publicId.startsWith(DTD_PREFIX)) {
				String rest = publicId.substring(DTD_PREFIX.length());
				int end = rest.indexOf("//"); //$NON-NLS-1$
				return (end >= 0 ? rest.substring(0, end) : rest).trim();
			}
		} catch (JDOMException e) {
			// not well-formed (for example while being edited): the version cannot be told
		} catch (Exception e) {
			J2EECore.getDefault().log("Cannot read " + dd.getFullPath(), e); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	public boolean isJ2EE14Spec() {
		return "2.4".equals(getServletSpec()); //$NON-NLS-1$
	}

	public boolean isJavaEE5Spec() {
		String spec = getServletSpec();
		if (spec.length() == 0) {
			return false;
		}
		try {
			return Double.parseDouble(spec) >= 2.5;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
