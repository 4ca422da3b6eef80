package com.privavik.eclipse.jsf.facesmodel;

/**
 * A navigation case the wizards can read and change, whether it is a model object or one backed
 * by an element of the open document.
 */
public interface IEditableNavigationCase extends IJSFToolSupport {

	String getFromAction();

	void setFromAction(String fromAction);

	String getFromOutcome();

	void setFromOutcome(String fromOutcome);

	String getToViewId();

	void setToViewId(String toViewId);

	boolean isRedirect();

	void setRedirect(boolean redirect);
}
