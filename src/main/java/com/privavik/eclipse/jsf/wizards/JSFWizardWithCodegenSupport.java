/*
 * Base for config-object wizards that also generate Java classes. It pairs a main page supplied by
 * the subclass with a page that lists the files to generate and picks the target source folder.
 * setPages builds both pages and passes the main page's classes to setClassesToGenerate, which
 * sets pageCount. pageCount then decides getNextPage and canFinish, so the files page appears only
 * when something will be generated. On finish, perform runs finishPage in the wizard container,
 * which generates the code and can open the changed types.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.actions.WorkbenchRunnableAdapter;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PlatformUI;

public abstract class JSFWizardWithCodegenSupport extends JSFConfigObjectWizard { 
	private GeneratedFilesWizardPage filesWizardPage;	
    private WizardPageWithCodegenSupport mainPage;
    /**
     * Stays false until the page controls exist, so the setClassesToGenerate call made from
     * setPages skips the button refresh.
     */
    private boolean complete = false;
    /**
     * Holds 1 when nothing is generated and 2 when the files page is needed; only
     * setClassesToGenerate sets it.
     */
    private int pageCount = 0;

	public boolean canFinish() {
		// With pageCount 1, a complete main page can finish. With pageCount 2, finishing waits
		// until the user is on the files page.
		if (!(mainPage.isPageComplete() && (pageCount == 1 || getContainer().getCurrentPage() == filesWizardPage))) return false;
		return true;
	}
    
	protected abstract WizardPageWithCodegenSupport createMainPage();

	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		complete = true;
	}

	protected void finishPage(IProgressMonitor monitor)
    	throws InterruptedException, CoreException {
		Collection typesToOpen = mainPage.performCodeGeneration(monitor, filesWizardPage.getSourceFolder());
		if (filesWizardPage.isOpenModifiedClasses()) {
			for (Iterator it = typesToOpen.iterator(); it.hasNext(); ) {
				IType type = (IType) it.next();
                JavaUI.openInEditor(type.getCompilationUnit());
			}
		}
		setElement(mainPage.getElement());
	}

	public final IJavaProject getJavaProject() {
		return mainPage.getJavaProject();
	}

	public JSFConfig getConfig() {
		return mainPage.getJSFConfig();
	}
	
	public IWizardPage getMainPage() {
		return mainPage;
	}

    /**
     * Only the main page has a next page, and only when pageCount is 2; source folders are
     * reloaded each time so the list is current.
     */
    public IWizardPage getNextPage(IWizardPage page) {
		if (page == mainPage && pageCount == 2) {
			filesWizardPage.refreshSourceFolders();
			return filesWizardPage;
		}
		return null;
	}
    
    public boolean perform() {
		boolean result = true;
		super.perform();
        IWorkspaceRunnable op = new IWorkspaceRunnable() {
            public void run(IProgressMonitor monitor) throws CoreException, OperationCanceledException {
                try {
                    finishPage(monitor);
                } catch (InterruptedException e) {
                    // Converts the interruption so that cancellation fits the runnable's
                    // signature.
                    throw new OperationCanceledException(e.getMessage());
                }
            }
        };

        try {
			// Forking follows canRunForked; the run can be cancelled and holds the wizard's
			// scheduling rule.
			getContainer().run(canRunForked(), true, new WorkbenchRunnableAdapter(op, getSchedulingRule()));
		} catch (InvocationTargetException e) {
			handleFinishException(getShell(), e);
			return false;
		} catch (InterruptedException e) {
		    return false;
		}
		return result;
	}

    public void setClassesToGenerate(Map map) {
		filesWizardPage.setFilesToGenerate(map);
		if (map.size() == 0) pageCount = 1;
		else pageCount = 2;
		if (complete) getContainer().updateButtons();
	}

	public void setPages() {
		setForcePreviousAndNextButtons(true);
		mainPage = createMainPage();
		// When a config exists, the main page is bound to the project of the file in the active
		// editor. This needs an active page and an active editor whose input adapts to a resource.
		if (getJsfConfig() != null) {
			IEditorInput editorInput = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getActiveEditor().getEditorInput();
			// The IResource class is loaded once by name and cached in the static resourceClass.
			Class clazz = resourceClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("org.eclipse.core.resources.IResource");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				resourceClass = clazz;
			}
			IFile file = (IFile) editorInput.getAdapter(clazz);
			mainPage.initJSFConfig(getJsfConfig(), JavaCore.create(file.getProject()));
		}
		addPage(mainPage);
		filesWizardPage = new GeneratedFilesWizardPage();
		addPage(filesWizardPage);
		// An empty map turns this into a one-page wizard.
		setClassesToGenerate(mainPage.getClassesToGenerate());
	}
	
	static Class resourceClass;
	
	protected final boolean shouldGenerateXML() {
		return true;
	}

	protected final void updateConfig() {
		mainPage.updateEditData();
		getConfigHolder().setConfig(mainPage.getElement());
		JSFConfig jsfConfig = mainPage.getJSFConfig();
		// Opening the editor can return a different config object, and that is the one kept.
		if (mainPage.isOpenEditor()) jsfConfig = jsfConfig.openInEditor(getWorkbench().getActiveWorkbenchWindow().getActivePage());
		setJsfConfig(jsfConfig);
	}
}
