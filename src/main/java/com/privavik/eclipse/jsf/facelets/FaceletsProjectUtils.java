/*
 * Adds Facelets support to an existing JSF web project through addToProject, in a fixed order.
 * web.xml gets a default-suffix context parameter and commented-out listener blocks. The
 * faces-config files get the Facelets view handler. The Facelets library container is added to the
 * Java build path, and the Facelets nature is installed. One progress monitor is shared by all
 * steps, and the wizard page supplies the suffix written into web.xml.
 */
package com.privavik.eclipse.jsf.facelets;

import com.cross.generator.jdt.JdtSimpleResourceOld;
import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFProject;
import com.privavik.eclipse.jsf.facesmodel.Application;
import com.privavik.eclipse.jsf.jdom.JDomJSF;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.wizards.JSFWizardUtil;
import com.privavik.eclipse.struts.StrutsPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.jdom.Comment;
import org.jdom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class FaceletsProjectUtils {

	private static final String FACELET_VIEW_HANDLER = "com.sun.facelets.FaceletViewHandler"; //$NON-NLS-1$
	private static final String WEBXML_ATTR_DEFAULT_SUFFIX = "javax.faces.DEFAULT_SUFFIX"; //$NON-NLS-1$
	/**
	 * These listener classes go into web.xml only inside XML comments, so they stay inactive until
	 * a user uncomments them.
	 */
	private static final String WEBXML_LISTENER1 = "com.sun.faces.config.ConfigureListener"; //$NON-NLS-1$
	private static final String WEBXML_LISTENER2 = "com.sun.faces.application.WebappLifecycleListener";//$NON-NLS-1$

	/**
	 * Appends the Facelets container entry to the raw classpath unless an equal entry is already
	 * present, so repeat calls add no duplicate. The classpath change uses 10 ticks of the
	 * caller's monitor only when an entry is actually added.
	 */
	private static void addLibrary(IJavaProject project,
			IProgressMonitor monitor) throws JavaModelException {
		IClasspathEntry facelets = MEClasspathContainerManager
				.findMEContainerById("melibrary.com.privavik.eclipse.jsf.MYECLIPSE_FACELETS1") //$NON-NLS-1$
				.asIClasspathEntry();
		IClasspathEntry classpath[] = project.getRawClasspath();
		boolean found = false;
		for (int i = 0; i < classpath.length; i++) {
			if (classpath[i].equals(facelets)) {
				found = true;
				break;
			}
		}
		// add the classpath entry
		if (!found) {
			// The existing entries keep their order and the container goes last, so 3 entries
			// become 4 with the Facelets entry at index 3.
			ArrayList<IClasspathEntry> paths = new ArrayList<IClasspathEntry>(
					classpath.length + 1);
			paths.addAll(Arrays.asList(classpath));
			paths.add(facelets);
			project.setRawClasspath(paths.toArray(new IClasspathEntry[paths
					.size()]), new SubProgressMonitor(monitor, 10));
		}
	}

	/**
	 * Runs the steps under a 40-tick task: web.xml (10), faces-config (10), library (10, only when
	 * added) and nature (10). Any exception stops the remaining steps and is only logged. The
	 * caller gets no failure signal, and the steps already done stay applied.
	 */
	public static void addToProject(JSFProject project,
			NewFaceletsSupportWizardPage page, IWizardContainer container,
			IProgressMonitor monitor) {
		try {
			monitor
					.beginTask(
							Messages.NewFaceletsSupportWizard_DESCRIPTION_ADD_FACELETS,
							40);
			// update web.xml
			createWebXml(project, page, container);
			monitor.worked(10);
			// update faces-config
			modifyFacesConfig(project);
			monitor.worked(10);
			// add facelet library
			IJavaProject javaProject = project.getWebProject().getJavaProject();
			addLibrary(javaProject, monitor);
			// add nature
			installNature(javaProject.getProject(), monitor);
			monitor.done();
		} catch (Exception e) {
			JSFCore.getDefault().log(e);
		}
	}

	/**
	 * Handles one child of the faces-config root. It returns false only for a node that is not an
	 * application element, which tells the caller to keep looking. For an application element it
	 * returns true in every branch: when the handler is already Facelets, when the user declines
	 * the replacement, or after the document is changed and saved.
	 */
	private static boolean checkAppConfigElement(IStructuredModel model,
			IDOMDocument dom, Node element) throws UnsupportedEncodingException,
			IOException, CoreException {
		if (element.getNodeType() == Node.ELEMENT_NODE
				&& element.getNodeName().equals("application")) { //$NON-NLS-1$
			Element appElement = (Element) element;
			NodeList viewHandlers = appElement
					.getElementsByTagName("view-handler"); //$NON-NLS-1$
			if (viewHandlers.getLength() > 0) {
				// Only the first view-handler is inspected, and within it only its first text
				// child.
				Node viewHandler = viewHandlers.item(0);
				NodeList children = viewHandler.getChildNodes();
				Text textNode = null;
				for (int i = 0; i < children.getLength(); i++) {
					if (children.item(i).getNodeType() == Node.TEXT_NODE) {
						textNode = (Text) children.item(i);
						break;
					}
				}
				if (textNode != null) {
					String viewHandlerValue = textNode.getNodeValue().trim();
					// The value was trimmed above, so a class name padded with spaces or newlines
					// still counts as already set.
					if (FACELET_VIEW_HANDLER
							.equalsIgnoreCase(viewHandlerValue)) {
						return true;
					}
					// replace the view handler value with Facelet view handler
					String msg = Util.format(
							Messages.NewFaceletsSupportWizard_WARNING_INVALID_VIEW_HANDLER,
							viewHandlerValue, FACELET_VIEW_HANDLER);
					// Declining counts as handled, so the caller stops searching and no fallback
					// application is added elsewhere.
					if (!MessageDialog
							.openQuestion(
									UIUtil.getActiveShell(),
									Messages.NewFaceletsSupportWizard_TITLE_ADD_FACELETS,
									msg)) {
						return true;
					}
					textNode.setNodeValue(FACELET_VIEW_HANDLER);
				} else {
					viewHandler.appendChild(dom.createTextNode(FACELET_VIEW_HANDLER));
				}
			} else {
				// add view handler
				Element viewHandler = dom
						.createElement("view-handler"); //$NON-NLS-1$
				viewHandler.appendChild(dom.createTextNode(FACELET_VIEW_HANDLER));
				appElement.appendChild(viewHandler);
			}
			// Reformatting and saving happen only on the paths that changed the DOM; the early
			// returns above skip the save.
			JSFWizardUtil.format(element);
			model.save();
			return true;
		}
		return false;
	}

	/**
	 * Opens the config file for edit and scans the root's children until checkAppConfigElement
	 * reports an application element. A non-DOM model or a null model reports false, so the caller
	 * moves on to the next config. The model is released in the finally block even when the dialog
	 * or the save throws, so every getModelForEdit is balanced.
	 */
	private static boolean checkConfig(JSFConfig config,
			IModelManager modelManager) throws IOException, CoreException,
			UnsupportedEncodingException {
		IStructuredModel model = modelManager.getModelForEdit(config.getFile());
		boolean appConfigUpdated = false;
		if (model != null) {
			try {
				if (model instanceof IDOMModel) {
					IDOMDocument dom = ((IDOMModel) model).getDocument();
					NodeList nodes = dom.getDocumentElement().getChildNodes();
					for (int i = 0; !appConfigUpdated && i < nodes.getLength(); i++) {
						Node item = nodes.item(i);
						appConfigUpdated = checkAppConfigElement(model, dom, item);
					}
				}
			} finally {
				// close the model
				model.releaseFromEdit();
			}
		}
		return appConfigUpdated;
	}

	/**
	 * Reads the deployment descriptor with JDOM and adds the default-suffix context parameter only
	 * when it is absent. It then appends descriptive and listener comments to the root element,
	 * serializes the document and writes the file back through the wizard container.
	 */
	private static void createWebXml(JSFProject project,
			NewFaceletsSupportWizardPage page, IWizardContainer container)
			throws CoreException, Exception {
		IFile deploymentDescriptor = project.getWebProject()
				.getDeploymentDescriptorFile();
		Document webXml = WebXMLUtil.loadWebAppDocument(deploymentDescriptor
				.getContents(), false);
		// check if default suffix is already set in web.xml
		if (WebXMLUtil.findContextParamElement(webXml,
				WEBXML_ATTR_DEFAULT_SUFFIX) == null) {
			/*
			 * <context-param> <param-name>javax.faces.DEFAULT_SUFFIX</param-name>
			 * <param-value>.jspx</param-value> </context-param>
			 */
			String suffix = page.getTemplateFileExtension();
			// The value comes from the page, so the default ".xhtml" gives
			// javax.faces.DEFAULT_SUFFIX a value of .xhtml.
			WebXMLUtil.addContextParamElement(webXml,
					WEBXML_ATTR_DEFAULT_SUFFIX, suffix, null);
		}

		/*
		 * The listeners are added as XML comments:
		 * <listener> <listener-class>...</listener-class> </listener>
		 */
		Comment c = null;
		// These four comments are appended on every call, with no check for earlier ones, after
		// the root's existing content.
		c = new Comment(
				Messages.FaceletsProjectUtils_description_init_listener);
		webXml.getRootElement().addContent(c);

		// {0} becomes the localized listener note, followed by a full listener block, so the block
		// reads like markup but is parsed as comment text.
		c = new Comment(MessageFormat.format("{0}\n" //$NON-NLS-1$
				+ "\t<listener>\n\t\t<listener-class>" //$NON-NLS-1$
				+ WEBXML_LISTENER1 + "</listener-class>\n\t</listener>\n\t", //$NON-NLS-1$
				new Object[] { Messages.FaceletsProjectUtils_xmlcomment_listener }));
		webXml.getRootElement().addContent(c);

		c = new Comment(
				Messages.FaceletsProjectUtils_description_lifecycle_listener);
		webXml.getRootElement().addContent(c);

		c = new Comment(MessageFormat.format("{0}\n" //$NON-NLS-1$
				+ "\t<listener>\n\t\t<listener-class>" //$NON-NLS-1$
				+ WEBXML_LISTENER2 + "</listener-class>\n\t</listener>\n\t", //$NON-NLS-1$
				new Object[] { Messages.FaceletsProjectUtils_xmlcomment_listener }));
		webXml.getRootElement().addContent(c);

		// The file's own declared encoding is used both when printing and when turning the text
		// into bytes, so the declaration matches the written bytes.
		String encoding = JDomJSF.getXMLEncoding(deploymentDescriptor);
		String webXmlString = JDomJSF.printDocument(webXml, 2, false,
				encoding);
		try {
			JdtSimpleResourceOld webXmlObject = new JdtSimpleResourceOld(deploymentDescriptor
					.getParent().getFullPath().toOSString(),
					deploymentDescriptor.getName(),
					new ByteArrayInputStream(webXmlString.getBytes(encoding)),
					container, Util.getActiveWorkbench());
			webXmlObject.create();
		} catch (Exception e) {
			StrutsPlugin.getDefault().log(e);
		}
	}

	/**
	 * Wraps a 10-tick sub-monitor so the nature step counts toward the 40-tick total. It calls
	 * done in finally, so those ticks are reported even if adding the nature fails.
	 */
	private static void installNature(IProject webProject,
			IProgressMonitor monitor) throws CoreException {
		IProgressMonitor nestedMonitor = new SubProgressMonitor(monitor, 10);
		try {
			J2EEProjectUtil.addNatures(
					new String[] { "com.privavik.eclipse.jsf.faceletsnature" }, webProject, //$NON-NLS-1$
					nestedMonitor);
		} finally {
			nestedMonitor.done();
		}
	}

	/**
	 * Tries each config in order and stops at the first one that has an application element. When
	 * none has one, a new application carrying the Facelets view handler goes into the first
	 * config through the config model. With no configs at all, nothing is added.
	 */
	private static void modifyFacesConfig(JSFProject project)
			throws IOException, CoreException {
		IModelManager modelManager = StructuredModelManager.getModelManager();
		JSFConfig configs[] = project.getConfigs();
		boolean appConfigUpdated = false;
		for (int i = 0; !appConfigUpdated && i < configs.length; i++) {
			appConfigUpdated = checkConfig(configs[i], modelManager);
		}
		if (!appConfigUpdated && configs.length > 0) {
			JSFConfig config = configs[0];
			Application application = new Application();
			application.addViewHandler(FACELET_VIEW_HANDLER);
			config.addApplication(application);
			config.release();
		}
	}
}
