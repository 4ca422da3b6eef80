/*
 * Stand-in for com.cross.generator.jdt.JdtSimpleResourceOld (code generator library, not
 * served): writes a workspace file from a stream, creating the missing parent folders and
 * replacing the contents of an existing file (the old contents go to local history).
 */
package com.cross.generator.jdt;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class JdtSimpleResourceOld {

	private final IPath folderPath;
	private final String fileName;
	private final InputStream contents;
	private final IWizardContainer container;
	private final IWorkbench workbench;

	/**
	 * @param folderPath the workspace path of the folder to write into, for example
	 *            "/project/WebRoot/WEB-INF" (either separator)
	 * @param fileName the name of the file in that folder
	 * @param contents the new contents; closed once written
	 * @param container the wizard whose progress area shows the work, or null
	 * @param workbench the workbench whose progress service runs the work when there is no wizard
	 */
	public JdtSimpleResourceOld(String folderPath, String fileName, InputStream contents, IWizardContainer container, IWorkbench workbench) {
		this.folderPath = new Path(folderPath.replace('\\', '/'));
		this.fileName = fileName;
		this.contents = contents;
		this.container = container;
		this.workbench = workbench;
	}

	/**
	 * Writes the file. Returns false when it could not be written.
	 */
	public boolean create() {
		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException {
				write(monitor);
			}
		};
		try {
			if (Display.getCurrent() == null)
				operation.run(new NullProgressMonitor());
			else if (container != null)
				container.run(false, false, operation);
			else if (workbench != null)
				workbench.getProgressService().run(false, false, operation);
			else
				operation.run(new NullProgressMonitor());
			return true;
		} catch (InvocationTargetException e) {
			return false;
		} catch (InterruptedException e) {
			return false;
		} finally {
			try {
				contents.close();
			} catch (IOException e) {
				// already read; nothing to do
			}
		}
	}

	private void write(IProgressMonitor monitor) throws CoreException {
		monitor.beginTask(fileName, 2);
		try {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IContainer folder = folderPath.segmentCount() == 0 ? (IContainer) root : folderPath.segmentCount() == 1 ? (IContainer) root.getProject(folderPath.segment(0)) : root.getFolder(folderPath);
			createFolders(folder, new SubProgressMonitor(monitor, 1));
			IFile file = folder.getFile(new Path(fileName));
			if (file.exists())
				file.setContents(contents, true, true, new SubProgressMonitor(monitor, 1));
			else
				file.create(contents, true, new SubProgressMonitor(monitor, 1));
		} finally {
			monitor.done();
		}
	}

	private static void createFolders(IContainer container, IProgressMonitor monitor) throws CoreException {
		if (container.exists() || !(container instanceof IFolder))
			return;
		createFolders(container.getParent(), monitor);
		((IFolder) container).create(true, true, monitor);
	}
}
