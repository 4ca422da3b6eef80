/*
 * Stand-in for com.aston.wizards.jsp.NewJspCreationWizard (page-creation wizard library, not
 * served): a wizard that creates a JSP file in the folder the user chooses, with a simple page
 * body.
 */
package com.aston.wizards.jsp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

import com.aston.NewCreationWizard;

public class NewJspCreationWizard extends NewCreationWizard {

	private static final String EXTENSION = "jsp"; //$NON-NLS-1$
	private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

	private final IProject project;
	private WizardNewFileCreationPage page;

	/**
	 * @param project the project whose folders are offered first
	 */
	public NewJspCreationWizard(IProject project) {
		this.project = project;
		setWindowTitle("New JSP"); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	public void addPages() {
		page = new WizardNewFileCreationPage("newJspPage", new StructuredSelection(project)) { //$NON-NLS-1$
			protected InputStream getInitialContents() {
				return createContents(getFileName());
			}
		};
		page.setTitle("JSP"); //$NON-NLS-1$
		page.setDescription("Create a new JSP page."); //$NON-NLS-1$
		page.setFileName("newpage." + EXTENSION); //$NON-NLS-1$
		addPage(page);
	}

	/**
	 * Gives the name the .jsp extension when it has none, then creates the file.
	 */
	protected IFile createFile() {
		String name = page.getFileName();
		if (new Path(name).getFileExtension() == null)
			page.setFileName(name + "." + EXTENSION); //$NON-NLS-1$
		return page.createNewFile();
	}

	private static InputStream createContents(String fileName) {
		String title = new Path(fileName).removeFileExtension().lastSegment();
		StringBuffer s = new StringBuffer();
		s.append("<%@ page contentType=\"text/html; charset=").append(ENCODING).append("\" pageEncoding=\"").append(ENCODING).append("\" %>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		s.append("<html>\n"); //$NON-NLS-1$
		s.append("<head>\n"); //$NON-NLS-1$
		s.append("<title>").append(title).append("</title>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		s.append("</head>\n"); //$NON-NLS-1$
		s.append("<body>\n"); //$NON-NLS-1$
		s.append("</body>\n"); //$NON-NLS-1$
		s.append("</html>\n"); //$NON-NLS-1$
		try {
			return new ByteArrayInputStream(s.toString().getBytes(ENCODING));
		} catch (UnsupportedEncodingException e) {
			return new ByteArrayInputStream(s.toString().getBytes());
		}
	}
}
