/*
 * Writes faces-config entries into the XML document of a structured DOM model and runs validation
 * rules over that document. Each add method turns a model object into an element with
 * ModelXMLTransformerUtil and appends it to the document root, and each replace method puts the
 * new element in place of an existing root child. Both kinds go through getDocument, which begins
 * a recording on the model keyed by the object, and complete, which formats the element, saves
 * through the subclass and ends the recording with the same key. Subclasses supply the model, its
 * file, saving, releasing and opening an editor.
 */
package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.facesmodel.Application;
import com.privavik.eclipse.jsf.facesmodel.Component;
import com.privavik.eclipse.jsf.facesmodel.Converter;
import com.privavik.eclipse.jsf.facesmodel.Factory;
import com.privavik.eclipse.jsf.facesmodel.Lifecycle;
import com.privavik.eclipse.jsf.facesmodel.ManagedBean;
import com.privavik.eclipse.jsf.facesmodel.ModelXMLTransformerUtil;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;
import com.privavik.eclipse.jsf.facesmodel.ReferencedBean;
import com.privavik.eclipse.jsf.facesmodel.RenderKit;
import com.privavik.eclipse.jsf.facesmodel.Validator;
import com.privavik.eclipse.jsf.validation.ValidationProxy;
import com.privavik.eclipse.jsf.validation.ValidationRule;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class JSFConfig {

    /**
     * Set once by the constructor and only read back through getName.
     */
    private final String name;

    public JSFConfig(String name) {
        this.name = name;
    }

    public void addApplication(Application application) {
        // getDocument has to come first: it opens the recording before any change, and the
        // transformer needs this document to create nodes, since DOM only accepts nodes into the
        // document that created them.
        Document document = getDocument(application);
        Element element = ModelXMLTransformerUtil.application2XML(
                application, document);
        // appendChild puts the new entry after all existing children of the root. Every other add
        // method below follows the same three steps, differing only in the transformer call.
        document.getDocumentElement().appendChild(element);
        complete(element, application);
    }

    public void addComponent(Component component) {
        Document document = getDocument(component);
        Element element = ModelXMLTransformerUtil.component2XML(component,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, component);
    }

    public void addConverter(Converter converter) {
        Document document = getDocument(converter);
        Element element = ModelXMLTransformerUtil.converter2XML(converter,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, converter);
    }

    public void addFactory(Factory factory) {
        Document document = getDocument(factory);
        Element element = ModelXMLTransformerUtil.factory2XML(factory,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, factory);
    }

    public void addLifecycle(Lifecycle lifecycle) {
        Document document = getDocument(lifecycle);
        Element element = ModelXMLTransformerUtil.lifecycle2XML(lifecycle,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, lifecycle);
    }

    public void addManagedBean(ManagedBean managedBean) {
        Document document = getDocument(managedBean);
        Element element = ModelXMLTransformerUtil.managedBean2XML(managedBean,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, managedBean);
    }

    public void addNavigationRule(NavigationRule navigationRule) {
        Document document = getDocument(navigationRule);
        Element element = ModelXMLTransformerUtil.navigationRule2XML(
                navigationRule, document);
        document.getDocumentElement().appendChild(element);
        complete(element, navigationRule);
    }

    public void addReferencedBean(ReferencedBean referencedBean) {
        Document document = getDocument(referencedBean);
        Element element = ModelXMLTransformerUtil.referencedBean2XML(
                referencedBean, document);
        document.getDocumentElement().appendChild(element);
        complete(element, referencedBean);
    }

    public void addRenderKit(RenderKit renderKit) {
        Document document = getDocument(renderKit);
        Element element = ModelXMLTransformerUtil.renderKit2XML(renderKit,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, renderKit);
    }

    public void addValidator(Validator validator) {
        Document document = getDocument(validator);
        Element element = ModelXMLTransformerUtil.validator2XML(validator,
                document);
        document.getDocumentElement().appendChild(element);
        complete(element, validator);
    }

    /**
     * Shared tail of every add and replace. Its origin must be the object passed to getDocument so
     * that endRecording closes the recording that was begun there.
     */
    private void complete(Element element, Object origin) {
        JSFWizardUtil.format(element);
        // The model is held in a local before save runs. In JSFConfigFile, save releases the model
        // and clears its field, so a later getModel call would load a fresh model instead of
        // returning the one the recording was begun on.
        IDOMModel model = getModel();
        save(model);
        // Runs only after save returns; if save throws, the exception propagates and the recording
        // is not ended here.
        model.endRecording(origin);
    }

    /**
     * getModel is called twice, so the subclass must return the same instance between the calls
     * for the document to belong to the model whose recording was just begun.
     */
    private Document getDocument(Object origin) {
        getModel().beginRecording(origin);
        return getModel().getDocument();
    }

    /**
     * Called by getDocument, complete, runValidationRule and validate. JSFConfigFile loads it
     * lazily and caches it until release.
     */
    protected abstract IDOMModel getModel();

    public String getName() {
        return name;
    }

    /*** Opens the file in a jsf config editor.
     *   
     * @param page the workbench page to open the editor in
     * @return this config
     */
    public abstract JSFConfig openInEditor(IWorkbenchPage page);

    /**
     * old must be a direct child of the document element; otherwise replaceChild throws a
     * DOMException before complete runs, so nothing is saved. The new element takes the position
     * of old, unlike the add methods, which append at the end.
     */
    public void replaceApplication(Application application, Node old) {
        Document document = getDocument(application);
        Element newNode = ModelXMLTransformerUtil.application2XML(application,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, application);
    }

    public void replaceComponent(Component component, Node old) {
        Document document = getDocument(component);
        Element newNode = ModelXMLTransformerUtil.component2XML(component,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, component);
    }

    public void replaceConverter(Converter converter, Node old) {
        Document document = getDocument(converter);
        Element newNode = ModelXMLTransformerUtil.converter2XML(converter,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, converter);
    }

    public void replaceFactory(Factory factory, Node old) {
        Document document = getDocument(factory);
        Element newNode = ModelXMLTransformerUtil.factory2XML(factory, document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, factory);
    }

    public void replaceLifecycle(Lifecycle lifecycle, Node old) {
        Document document = getDocument(lifecycle);
        Element newNode = ModelXMLTransformerUtil.lifecycle2XML(lifecycle,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, lifecycle);
    }

    public void replaceManagedBean(ManagedBean managedBean, Node old) {
        Document document = getDocument(managedBean);
        Element newNode = ModelXMLTransformerUtil.managedBean2XML(managedBean,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, managedBean);
    }

    public void replaceNavigationRule(NavigationRule navigationRule, Node old) {
        Document document = getDocument(navigationRule);
        Element newNode = ModelXMLTransformerUtil.navigationRule2XML(
                navigationRule, document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, navigationRule);
    }

    public void replaceReferencedBean(ReferencedBean referencedBean, Node old) {
        Document document = getDocument(referencedBean);
        Element newNode = ModelXMLTransformerUtil.referencedBean2XML(
                referencedBean, document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, referencedBean);
    }

    public void replaceRenderKit(RenderKit renderKit, Node old) {
        Document document = getDocument(renderKit);
        Element newNode = ModelXMLTransformerUtil.renderKit2XML(renderKit,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, renderKit);
    }

    public void replaceValidator(Validator validator, Node old) {
        Document document = getDocument(validator);
        Element newNode = ModelXMLTransformerUtil.validator2XML(validator,
                document);
        document.getDocumentElement().replaceChild(newNode, old);
        complete(newNode, validator);
    }

    /**
     * Receives the model that complete captured before calling it.
     */
    protected abstract void save(IDOMModel model);

    public abstract IFile getFile();

    /**
     * Removes markers of the validation marker type and of its subtypes (second argument true)
     * from the config file. Any CoreException from deleteMarkers is passed to the caller.
     */
    public void clearMarkers() throws CoreException {
        IFile file = getFile();
        file.deleteMarkers("com.privavik.eclipse.jsf.validationMarker", true,
                IResource.DEPTH_INFINITE);
    }

    /**
     * Each rule method receives every matching element at any depth, in document order, one tag
     * type after another in the fixed order below. The recording begun here is keyed by the rule and
     * ended after the last tag type.
     */
    public void runValidationRule(ValidationRule rule) throws CoreException{
        // The recording is keyed by the rule itself, so the endRecording call at the end must use
        // the same object.
        Document document = getDocument(rule);
        IFile file = getFile();
        // One proxy on the config file is created per run and passed to every rule call.
        ValidationProxy proxy = new ValidationProxy(file);
        // Each NodeList is fetched from the whole document, not just the root's children. DOM
        // lists from getElementsByTagName are live, so a rule that adds or removes matching
        // elements changes the length and indexes the loop sees.
        NodeList nodes = document.getElementsByTagName("managed-bean");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateManagedBean((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("application");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateApplication((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("converter");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateConverter((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("component");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateComponent((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("validator");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateValidator((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("factory");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateFactory((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("referenced-bean");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateReferencedBean((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("render-kit");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateRenderKit((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("navigation-rule");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateNavigationRule((Element) nodes.item(x), proxy);
        }
        nodes = document.getElementsByTagName("lifecycle");
        for (int x = 0; x < nodes.getLength(); x++) {
            rule.validateLifecycle((Element) nodes.item(x), proxy);
        }
        // Nothing is saved or released here; any change a rule makes to the document stays in the
        // model.
        getModel().endRecording(rule);
    }
    
	public abstract void release();

	/**
	 * Answers whether the model's root passes JSFConfigUtil.isConfigRootValid. Either way the
	 * model is released before returning.
	 */
	public IStatus validate() {
		IStatus status;
    	// getModel may load the model here if it is not already held.
    	if (JSFConfigUtil.isConfigRootValid(getModel())) {
    		status = Util.getOKStatus();
    	} else {
        	// An error status with plugin id com.privavik.eclipse.jsf, code 0, the invalid-config
        	// message and no exception.
        	status = new Status(IStatus.ERROR, "com.privavik.eclipse.jsf", 0,
            		Messages.JSFConfig_error_cant_update_invalid_config, null);
		}
    	// Runs for both outcomes, so the model obtained for the check is given back whichever
    	// status is returned.
    	release();
    	return status;
	}
}
