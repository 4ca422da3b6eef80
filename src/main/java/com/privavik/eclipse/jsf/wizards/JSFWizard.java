/*
 * Abstract base for the JSF wizards: subclasses supply the pages, the finish action, the Java
 * project and the config, while this class keeps the edited model in a ConfigHolder along with an
 * editor-mode flag that pages read. Finishing always goes through perform, forking is turned off,
 * and the workspace root is returned as the scheduling rule.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.ui.wizard.NewCoreWizard;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.core.JSFProject;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardDialog;

public abstract class JSFWizard extends NewCoreWizard {

    protected JSFProject jsfProject;
	
	protected ConfigHolder configHolder;

	protected boolean isEditor;
	
	public void addPages() {
		setPages();
	}

	public abstract void setPages();
	
	public abstract boolean perform();
	
	/**
	 * Final, so subclasses put their finish logic in perform.
	 */
	public final boolean performFinish() {
		return perform();
	}
	
	/**
	 * Null when the wizard is hosted by a container other than a WizardDialog, so callers must
	 * check the result.
	 */
	public WizardDialog getWizardDialog() {
		WizardDialog wizardDialog = null;
		IWizardContainer container = getContainer();
		if (container instanceof WizardDialog) {
			wizardDialog = (WizardDialog) container;
		}
		return wizardDialog;
	}
	
	public boolean canFinish() {
	    return super.canFinish();
	}
	
	protected void
	finishPage( IProgressMonitor monitor )
	    throws InterruptedException, CoreException
	{
	}
	
	protected boolean canRunForked() {
		return false;
	}
	
	protected ISchedulingRule getSchedulingRule() {
		return Util.getWorkspace().getRoot();
	}
	
	/**
	 * A ConfigHolder replaces the current holder; any other model is wrapped in a new holder only
	 * when none exists yet, so a later model that is not a holder is ignored.
	 */
	public void setEditData( Object model ) {
		if( model instanceof ConfigHolder )
			configHolder = (ConfigHolder)model;
		else if( configHolder == null ){
			configHolder = new ConfigHolder();
			configHolder.setConfig( model );
		}
	}
	
	public boolean isEditor() {
		return isEditor; 
	}
	
	public void setIsEditor( boolean value ) {
		isEditor = value; 
	}
	
	public abstract IJavaProject getJavaProject();
	
	public abstract JSFConfig getConfig();
	
	/**
	 * Returns the held config only if it is an instance of targetClass; a missing holder, a
	 * missing config or a null class gives null.
	 */
	public Object getConfig( Class targetClass ) {
		Object config = configHolder != null ? configHolder.getConfig() : null;
		return config != null && 
				targetClass != null && targetClass.isAssignableFrom( config.getClass() ) ?
				config : null;
	}
	
	public ConfigHolder getConfigHolder() {
		return configHolder;
	}
}
