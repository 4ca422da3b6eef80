package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IJavaProject;

/**
 * Asks for the path, below the web root, of a page to add as a node to the flow diagram. The
 * wizard changes nothing itself; the caller reads the chosen path with getPath.
 */
public class NewNavigationNodeWizard extends JSFWizard {

	private final IWebProject webProject;
	private NewNavigationNodeWizardPage page;
	private String path;

	public NewNavigationNodeWizard(IWebProject webProject) {
		this.webProject = webProject;
		setWindowTitle(IWizardStrings.PAGE_TITLE_NAVIGATION_NODE);
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.NAVRULE_WIZ_ICON));
	}

	public void setPages() {
		page = new NewNavigationNodeWizardPage();
		addPage(page);
	}

	public boolean perform() {
		path = page.getPath().trim();
		return true;
	}

	/**
	 * The path entered, such as "/pages/login.jsp", or null when the wizard was cancelled.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Null when the wizard has no web project; the page then offers no browsing.
	 */
	public IJavaProject getJavaProject() {
		return webProject != null ? webProject.getJavaProject() : null;
	}

	/**
	 * This wizard edits no faces-config element.
	 */
	public JSFConfig getConfig() {
		return null;
	}
}
