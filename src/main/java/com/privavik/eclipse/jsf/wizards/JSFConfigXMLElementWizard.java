package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract base class for wizards that create DOM structures rather than JSF
 * config model objects
 * 
 */
public abstract class JSFConfigXMLElementWizard extends
		JSFConfigEditableWizard {

	/**
	 * reference to the java project into which this wizard is run
	 */
	private final IJavaProject javaProject;

	/**
	 * configuration to initially use for edits
	 */
	private final JSFConfig initial;

	/**
	 * @param javaProject
	 *            may not be <tt>null</tt>
	 * @param config
	 *            may not be <tt>null</tt>
	 */
	public JSFConfigXMLElementWizard(IJavaProject javaProject, JSFConfig config) {
		this.javaProject = javaProject;
		this.initial = config;
	}

	/**
	 * Factory method to be implemented by subclasses. Subclasses return
	 * {@link Element}for use when manipulating the DOM for elements managed by
	 * this wizard.
	 * 
	 * @return the XML representation of the managed element
	 */
	protected abstract Element element2XML(Document document);

	public final IJavaProject getJavaProject() {
		return javaProject;
	}

	public JSFConfig getConfig() {
		return initial;
	}

	/**
	 * Generates the XML for the managed element and either replaces the edited
	 * node (in editor mode) or appends it to the active faces-config editor
	 * document.
	 */
	protected final boolean updateJSFConfig() {
		JSFConfigEditor editor = JSFCore.getDefault()
				.getActiveJSFConfigEditor();
		// A missing editor is logged. Editor mode can still replace the held node, but a new
		// element has no document to go to, so false is returned and the wizard stays open.
		if (editor == null)
			JSFCore.getDefault().log(
					"Unable to locate active JSFConfigEditor.");
		try {
			// Begin and end bracket the edit as one recorded model change. The finally block
			// always ends what was begun.
			if (editor != null)
				editor
						.beginRecordingModelChange(Messages.JSFConfigXMLElementWizard_description_generate_XML);

			Element e = null;

			if (isEditor()) {
				// replace element in document
				NodeImpl oldNode = this.getConfigHolder().getNode();
				// With no old node nothing is replaced, yet the method still returns true.
				if (oldNode != null) {
					Node parent = oldNode.getParentNode();
					// Built in the old node's own document, because DOM rejects a replaceChild
					// with a node from another document.
					e = element2XML(oldNode.getOwnerDocument());
					if (e != null)
						parent.replaceChild(e, oldNode);
				}
			} else {
				if (editor != null) {
					Document document = editor.getXMLDocument();
					e = element2XML(document);
					if (e != null)
						document.getDocumentElement().appendChild(e);
				} else
					return false;
			}

			if (e != null) {
				// format the generated element
				JSFWizardUtil.format(e);
			}
		} catch (Exception ex) {
			// Any failure is logged and reported as false; recording is still ended in the finally
			// block.
			JSFCore.getDefault().log(ex);
			return false;
		} finally {
			if (editor != null)
				editor.endRecordingModelChange();
		}
		return true;
	}
}
