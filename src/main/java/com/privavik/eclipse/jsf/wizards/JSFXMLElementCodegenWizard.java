/*
 * One-page variant for XML elements. Its main page is bound to the config and project passed to
 * the constructor, and finishing copies the page's element into the wizard without generating
 * code. perform runs finishPage in the wizard container under the wizard's scheduling rule.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.internal.ui.actions.WorkbenchRunnableAdapter;
import org.eclipse.jface.wizard.IWizardPage;

public abstract class JSFXMLElementCodegenWizard extends JSFConfigXMLElementWizard {
	private WizardPageWithCodegenSupport mainPage;

	protected abstract WizardPageWithCodegenSupport createMainPage();

	public JSFXMLElementCodegenWizard(IJavaProject project, JSFConfig jsfConfig) {
		super(project, jsfConfig);
	}

	protected void finishPage(IProgressMonitor monitor) {
		setElement(mainPage.getElement());
	}

	public IWizardPage getMainPage() {
		return mainPage;
	}

	public boolean perform() {
		boolean result = true;
		super.perform();
		IWorkspaceRunnable op = new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws OperationCanceledException {
				finishPage(monitor);
			}
		};
		
		try {
			// A failure is reported through handleFinishException and makes perform return false,
			// as does a cancel.
			getContainer().run(canRunForked(), true, new WorkbenchRunnableAdapter(op, getSchedulingRule()));
		} catch (InvocationTargetException e) {
			handleFinishException(getShell(), e);
			return false;
		} catch (InterruptedException e) {
		    return false;
		}
		return result;
	}

	public void setPages() {
		setForcePreviousAndNextButtons(true);
		mainPage = createMainPage();
		mainPage.initJSFConfig(getConfig(), getJavaProject());
		addPage(mainPage);
	}
	
	protected boolean shouldGenerateXML() {
		return true;
	}

	/**
	 * Applies the page's pending edits before its element is stored in the config holder.
	 */
	protected final void updateConfig() {
		mainPage.updateEditData();
		getConfigHolder().setConfig(mainPage.getElement());
	}
}
