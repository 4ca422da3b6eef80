package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.facesmodel.Renderer;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds or edits a renderer of a render kit. The renderer is not written to faces-config here:
 * it belongs to the render kit, whose wizard writes it; the caller reads it with getElement.
 */
public final class NewRendererWizard extends JSFXMLElementCodegenWizard {

	private Renderer renderer;

	public NewRendererWizard(IJavaProject javaProject, JSFConfig config) {
		super(javaProject, config);
		setDefaultPageImageDescriptor(JSFImages
				.getImageDescriptor(JSFImages.RENDERKIT_WIZ_ICON));
		setWindowTitle(IWizardStrings.PAGE_TITLE_RENDERER);
		setEditData(new Renderer());
	}

	/**
	 * Edits the given renderer in place.
	 */
	public NewRendererWizard(Renderer renderer, IJavaProject javaProject,
			JSFConfig config) {
		this(javaProject, config);
		this.renderer = renderer;
		setWindowTitle(Messages.EditRendererWizard_title);
		setIsEditor(true);
	}

	protected WizardPageWithCodegenSupport createMainPage() {
		return isEditor() ? new NewRendererWizardPage(renderer)
				: new NewRendererWizardPage();
	}

	protected boolean shouldGenerateXML() {
		return false;
	}

	/**
	 * Returns null; the renderer is written as part of its render kit.
	 */
	protected Element element2XML(Document doc) {
		return null;
	}
}
