/*
 * Edits an existing property entry of the faces configuration. setPages builds one page from the
 * held property. On finish, perform first calls updateConfig, which copies the page's edited
 * element into the config holder. It then calls updateJSFConfig, which replaces the held DOM node
 * with the XML that element2XML builds.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.Property;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import java.util.Collections;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditPropertyWizard extends JSFConfigXMLElementWizard {

	/**
	 * wizard page for collecting property information
	 */
	private NewPropertyWizardPage page;

	public EditPropertyWizard(ConfigHolder config, IJavaProject jproject,
			JSFConfig jsfConfig) {
		super(jproject, jsfConfig);
		setWindowTitle(Messages.EditPropertyWizard_title);
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.PROPERTY_WIZ_ICON));
		// Editor mode makes updateJSFConfig replace the held node rather than append a new element
		// to the active editor's document.
		this.setIsEditor(true);
		setEditData(config);
	}

	/**
	 * Returns a DOM element representing property information
	 */
	protected Element element2XML(Document document) {
		return ModelXMLTransformerUtil.property2XML(getProperty(), document);
	}
	
	private Property getProperty(){
		return (Property) getConfig(Property.class);
	}

	/**
	 * Sets default pages for wizard.
	 */
	public void setPages() {
		// An empty list is passed as the second argument. The page must be created here, because
		// updateConfig dereferences it.
		page = new NewPropertyWizardPage(getProperty(),
				Collections.EMPTY_LIST);
		page.initJSFConfig(getConfig(), getJavaProject());
		addPage(page);
	}

	/**
	 * the modified property has to be updated and saved
	 */
	protected boolean shouldGenerateXML() {
		return true;
	}

	protected void updateConfig() {
		page.updateEditData();
		this.getConfigHolder().setConfig(page.getElement());
	}

}
