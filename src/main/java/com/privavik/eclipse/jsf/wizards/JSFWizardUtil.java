/*
 * Static helpers shared by the JSF wizards: building a dotted type name from parts, letting the
 * user pick a class or a package from a Java project, formatting an XML node, opening a wizard
 * dialog, and creating a new faces-config file with its companion flow layout file. The pickers
 * and getPackageFragmentRoot find the project the same way. They take it from the wizard first,
 * then from the workbench selection, and return null when neither yields one.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.NewWizardMessages;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.FacesConfig;
import com.privavik.eclipse.jsf.jdom.JDomJSF;
import com.privavik.eclipse.struts.StrutsPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.Separator;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.wst.sse.core.internal.format.IStructuredFormatProcessor;
import org.eclipse.wst.xml.core.internal.provisional.format.FormatProcessorXML;
import org.w3c.dom.Node;

public class JSFWizardUtil {
	/**
     * Creates a separator line. 
     * Expects a GridLayout with at least 1 column.
     * 
     * @param composite the parent composite
     * @param nColumns number of columns to span
     */
    public static void createSeparator(Composite composite, int nColumns) {
		(new Separator(SWT.SEPARATOR | SWT.HORIZONTAL)).doFillIntoGrid(composite, nColumns);
    }
    
    /**
     * Joins the parts into one name. Every part except the last is lowercased, has '/' turned into
     * '.', and gets a trailing dot unless it already has one; the last part is appended as is.
     * Example: ["Com/Acme", " web ", "MyBean"] gives "com.acme." + "web." + "MyBean" =
     * "com.acme.web.MyBean". Each element must be a non-null String.
     */
    public static String makeFullTypeName(List values) {
		StringBuffer buf = new StringBuffer();
		for (Iterator it = values.iterator(); it.hasNext(); ) {
			String element = ((String) it.next()).trim();
			
			// skip empty elements
			if (element.length() == 0) {
				continue;
			}
			
			// every element except the last one is a package segment
			// and gets a trailing dot
			if (it.hasNext()) {
				element = element.toLowerCase().replace('/', '.');
				
				// if element already ends with dots then don't add more
				if (!element.endsWith(".")) { //$NON-NLS-1$
					element = element + "."; //$NON-NLS-1$
				}
			}
			
			buf.append(element);
		}
		return buf.toString();
    }
    
    
    /**
     * Lets the user pick one class from the project and returns the chosen type. It returns null
     * when no project is found (after an error dialog), when the dialog is cancelled, or when the
     * type search fails.
     */
    public static IType chooseResource(final JSFWizard wizard, String title, String fileName) {	
    	IJavaProject project = wizard.getJavaProject();
    	// Falls back to the Java project of the current workbench selection when the wizard has
    	// none.
    	if (project == null) project = ProjectEclipseUtils.getSelectedJavaProject();
		if (project == null) {
			MessageDialog
					.openError(null, Messages.JSFWizardUtil_title_error_dialog,
							Messages.JSFWizardUtil_error_search_failed);
			return null;
		}
	     // Limits the search to this one project, so classes from other workspace projects are not
	     // offered.
	     IJavaSearchScope javaSearchScope = SearchEngine.createJavaSearchScope(new IJavaElement[] {project});     
	     IType type=null;
	     try {
				// Shows classes only, with single selection; the last argument turns multiple
				// selection off.
				SelectionDialog dialog = JavaUI.createTypeDialog(wizard.getShell(), wizard.getContainer(), javaSearchScope, IJavaElementSearchConstants.CONSIDER_CLASSES, false);
				dialog.setTitle(NewWizardMessages.NewTypeWizardPage_SuperClassDialog_title);
				dialog.setMessage(NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message);
				if (dialog.open() == Window.OK) {
					Object[] res= dialog.getResult();
					if (res != null && res.length > 0) {
						 type = (IType) res[0];
					}
				} 
		} catch (JavaModelException e) {
			// A search failure is only printed, and the method then returns null just as it does
			// on cancel.
			e.printStackTrace();
		}
		return type;
    }
    
    /**
     * Uses the same project lookup, class dialog and null cases as chooseResource.
     */
    public static IType chooseType(final JSFWizard wizard, String title, String fileName) {	
    	IJavaProject project = wizard.getJavaProject();
    	if (project == null) project = ProjectEclipseUtils.getSelectedJavaProject();
		if (project == null) {
			MessageDialog
					.openError(null, Messages.JSFWizardUtil_title_error_dialog,
							Messages.JSFWizardUtil_error_search_failed);
			return null;
		}
	     IJavaSearchScope javaSearchScope = SearchEngine.createJavaSearchScope(new IJavaElement[] {project});     
	     IType type=null;
	     try {
				SelectionDialog dialog = JavaUI.createTypeDialog(wizard.getShell(), wizard.getContainer(), javaSearchScope, IJavaElementSearchConstants.CONSIDER_CLASSES, false);
				dialog.setTitle(NewWizardMessages.NewTypeWizardPage_SuperClassDialog_title);
				dialog.setMessage(NewWizardMessages.NewTypeWizardPage_SuperClassDialog_message);
				if (dialog.open() == Window.OK) {
					Object[] res= dialog.getResult();
					if (res != null && res.length > 0) {
						 type = (IType) res[0];
					}
				} 
		} catch (JavaModelException e) {
			e.printStackTrace();
		}
		return type;
    }
    
    /**
	 * Opens a selection dialog that allows to select a package of the
	 * wizard's source folder.
	 * 
	 * @param wizard the wizard providing the shell and the java project
	 * 
	 * @return returns the selected package or <code>null</code> if the
	 *         dialog has been canceled.
	 */
    public static IPackageFragment choosePackage(JSFWizard wizard) {
		// Lists packages from the first source folder only; see getPackageFragmentRoot.
		IPackageFragmentRoot sourceFolder= getPackageFragmentRoot(wizard);

		IJavaElement[] packages= null;			  
		try {
			if (sourceFolder != null)
				packages= sourceFolder.getChildren();
		} catch (JavaModelException e) {
			JavaPlugin.log(e);
		}
		// A missing source folder or a model error gives an empty list, so the dialog still opens
		// and shows its empty-list message instead of failing.
		if (packages == null) {
			packages= new IJavaElement[0];
		}
		ElementListSelectionDialog dialog= new ElementListSelectionDialog(wizard.getShell(), new JavaElementLabelProvider(JavaElementLabelProvider.SHOW_DEFAULT));
		dialog.setIgnoreCase(false);
		dialog.setTitle(NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_title); 
		dialog.setMessage(NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_description); 
		dialog.setEmptyListMessage(NewWizardMessages.NewTypeWizardPage_ChoosePackageDialog_empty); 
		dialog.setElements(packages);

		if (dialog.open() == Window.OK) {
			// The result is an IPackageFragment because only the children of a source root were
			// offered.
			return (IPackageFragment) dialog.getFirstResult();
		} 
		return null;
	}	
	
	/**
	 * @return the first source folder of the wizard's java project, or
	 *         <code>null</code> if there is none
	 */
	public static IPackageFragmentRoot getPackageFragmentRoot(JSFWizard wizard) {	
		try {
			IJavaProject project = wizard.getJavaProject();
			if (project == null) project = ProjectEclipseUtils.getSelectedJavaProject();
			if (project == null) return null;
			IPackageFragmentRoot roots[] = project.getPackageFragmentRoots();
			// Roots come back in classpath order, so the first source entry wins; binary and
			// library roots are skipped.
			for (int i = 0; i < roots.length; i++) {
				if(roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
					return roots[i];
				}
			}
		} catch (JavaModelException e) {
			// Model errors are logged and end as null, the same result as a project without source
			// folders.
			StrutsPlugin.getDefault().log(e);
		}
		return null;
	}
    
    /**
     * Reformats the node in place with the WST XML format processor. Any exception is logged to
     * the JSF plugin log and not rethrown, so callers keep the node unformatted.
     */
    public static void format(Node node) {
		try {
			IStructuredFormatProcessor processor = new FormatProcessorXML();
			processor.formatNode(node);
		} catch (Exception ex) {
			JSFCore.getDefault().log(ex.getMessage(), ex, IStatus.ERROR);
		}
	}
    
    /**
     * Opens the wizard modally on the active shell and returns the dialog's return code, e.g.
     * Window.OK when finished or Window.CANCEL when cancelled.
     */
    public static int launchWizard(IWizard wizard) {
    	final WizardDialog dialog = new WizardDialog(UIUtil.getActiveShell(), wizard);
    	
    	final Runnable runnable = new Runnable() {
			public void run() {
				dialog.open();
			}
		};
		// showWhile runs the runnable synchronously under a busy cursor, and open blocks until the
		// dialog closes, so the return code read next is final.
		BusyIndicator.showWhile(Display.getCurrent(), runnable);
    	return dialog.getReturnCode();
    }
    
	/**
	 * This method creates faces-config.xml
	 */
	public static IFile createFacesConfigFile(IProject project, String filename)
			throws IOException, CoreException {
		// create the folder
		IPath path = new Path(filename);
		// Creates each missing ancestor folder from the project root down. For
		// "WebContent/WEB-INF/faces-config.xml" the loop visits "WebContent" and then
		// "WebContent/WEB-INF"; the last segment is the file and is skipped.
		IContainer container = project;
		for (int i = 1; i < path.segmentCount(); i++) {
			IFolder folder = container.getFolder(path.uptoSegment(i));
			if (!folder.exists()) {
				folder.create(false, true, new NullProgressMonitor());
			}
		}
		// IFile.create below throws a CoreException if this file already exists, because it is not
		// removed first.
		IFile file = project.getFile(filename);

		// Sets the byte encoding of the config content; an unknown encoding name makes getBytes
		// throw UnsupportedEncodingException, which is an IOException.
		String encoding = JDomJSF.getXMLEncodingPreference();
		IWebProject webproject = J2EECore.getDefault().getWebProject(project);
		// Java EE 5 web projects get the bundled JSF 1.2 template copied as is; all other projects
		// get a document serialized from an empty FacesConfig model.
		if (webproject != null && webproject.isJavaEE5Spec()) {			
			String s =  Util.readFile(JSFCore.getDefault().getLocalPath(
							"data/1.2/faces-config.xml"));
			ByteArrayInputStream inputStream = new ByteArrayInputStream(s
					.getBytes(encoding));
			file.create(inputStream, false, new NullProgressMonitor());
		}
		else {
		String s = JDomJSF.printDocument(new FacesConfig(null).toDocument(),
				1, false, encoding);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(s
				.getBytes(encoding));
		file.create(inputStream, false, new NullProgressMonitor());	
		}
		// now, let's try and create the model file
		IPath fLastSeg = new Path(new Path(filename).lastSegment());
		IPath modelName = fLastSeg.removeFileExtension().addFileExtension(
						JSFConstants.modelExtension);
		IPath modelPath = (new Path(filename))
						.removeLastSegments(1)
						.append(
								new StringBuffer(".").append(modelName.toString())
										.toString());

		String content = "<JSFFlowViewLayout version=\"1.0\">\n</JSFFlowViewLayout>";
		
		IFile modelFile = project.getFile(modelPath);

		// Deletes any leftover layout file first, so create does not fail and the new config
		// starts with an empty layout.
		if (modelFile.exists()){
			modelFile.delete(true, false, null);
		}

		// The layout file is always UTF-8, whatever encoding the config uses.
		modelFile.create(new ByteArrayInputStream(content.getBytes("utf-8")), false,
					new NullProgressMonitor());
		return file;
	}
}
