/*
 * Concrete view action that opens a NewActionAndFormCreationWizard1_0. init and run only forward
 * to the base class, which checks the active editor before launching the wizard.
 */
package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.struts.wizards.NewActionAndFormCreationWizard1_0;
import com.privavik.eclipse.struts.wizards.NewEasyStrutsWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IViewPart;

public class TestWizardActionDelegate extends BasicOpenWizardActionDelegate{

	public TestWizardActionDelegate() {
	}

	public void init(IViewPart view) {
		super.init(view);
	}

	public void run(IAction action) {
		super.run(action);
	}

	protected NewEasyStrutsWizard createWizard() {
		return new NewActionAndFormCreationWizard1_0();
	}

}
