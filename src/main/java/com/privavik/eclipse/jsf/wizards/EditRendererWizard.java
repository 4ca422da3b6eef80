/*
 * Edits an existing renderer entry. setPages builds one page from the held renderer. On finish,
 * updateConfig stores the page's edited element in the config holder, and then updateJSFConfig
 * swaps the held DOM node for the XML that renderer2XML produces.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.Renderer;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EditRendererWizard extends JSFConfigXMLElementWizard {

	private NewRendererWizardPage page;

	public EditRendererWizard(ConfigHolder config, IJavaProject jproject,
			JSFConfig jsfConfig) {
		super(jproject, jsfConfig);
		setWindowTitle(Messages.EditRendererWizard_title);
		this.setIsEditor(true);
		setEditData(config);
	}

	/**
	 * Returns a DOM element representing renderer information
	 */
	protected Element element2XML(Document document) {
		return ModelXMLTransformerUtil.renderer2XML(getRenderer(), document);
	}
	
	private Renderer getRenderer(){
		return (Renderer) getConfig(Renderer.class);
	}

	public void setPages() {
		page = new NewRendererWizardPage(getRenderer());
		page.initJSFConfig(getConfig(), getJavaProject());
		addPage(page);
	}

	/**
	 * the modified renderer has to be updated and saved
	 */
	protected boolean shouldGenerateXML() {
		return true;
	}

	protected void updateConfig() {
		// page stays null until setPages has run. perform calls this method before
		// updateJSFConfig, so the holder is updated before any XML is generated.
		page.updateEditData();
		this.getConfigHolder().setConfig(page.getElement());
	}

}
