/*
 * Adds JSF support to an existing web project through a two-page wizard. The main page collects
 * the implementation, servlet name, URL pattern, faces-config path and a copy option. The Facelets
 * page is reached only when the main page reports Facelets as installed. On finish, perform()
 * configures and commits a JSFProject, adds the JSF nature and merges servlet, mapping and config
 * entries into WEB-INF/web.xml. It then creates faces-config if it is absent and, outside Java EE
 * 5, installs a library container and copies jars and TLDs. Selection index 0 picks the reference
 * implementation and 1 picks MyFaces 1.1 in perform, copyTld, copyLib and createWebXml.
 */
package com.privavik.eclipse.jsf.wizards;

import com.cross.generator.jdt.JdtSimpleResourceOld;
import com.privavik.eclipse.core.librarymgmt.MEClasspathContainerManager;
import com.privavik.eclipse.core.librarymgmt.Module;
import com.privavik.eclipse.core.librarymgmt.ModuleManager;
import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EEProjectUtil;
import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.core.JSFProject;
import com.privavik.eclipse.jsf.facelets.FaceletsProjectUtils;
import com.privavik.eclipse.jsf.facelets.NewFaceletsSupportWizardPage;
import com.privavik.eclipse.jsf.jdom.JDomJSF;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.preferences.PreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.easystruts.eclipse.utils.ProjectEclipseUtils;
import org.easystruts.util.FileUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.wizard.IWizardPage;
import org.jdom.Document;

public class NewJSFSupportWizard extends JSFWizard {
    /**
     * Name of the one jar that copyLib asks about before copying it into a J2EE 1.4 project.
     */
    private static final String JSP20_JAR = "jsp-2.0.jar"; //$NON-NLS-1$

    private NewJSFSupportMainWizardPage jsfSupportWizardPage;
    private NewFaceletsSupportWizardPage faceletsSupportWizardPage;
    /**
     * Fixed at construction; getWebProject and getJavaProject both read this project.
     */
    private final IWebProject theWebProject;

    public NewJSFSupportWizard(IWebProject theWebProject) {
        this.theWebProject = theWebProject;
        setDefaultPageImageDescriptor(JSFImages
            .getImageDescriptor(JSFImages.JSF_ENABLE_WIZ_ICON));
        // Reuses the JDT UI plugin's dialog settings store.
        setDialogSettings(JavaPlugin.getDefault().getDialogSettings());
        setWindowTitle(Messages.NewJSFSupportWizard_title);
        // Next and Previous stay visible, because the second page only exists in the flow when
        // Facelets is selected.
        setForcePreviousAndNextButtons(true);
    }
    
    /**
     * The main page is added before the Facelets page and initialised from the current selection;
     * getNextPage and canFinish compare against both fields, so both must be set here.
     */
    public void setPages() {
        jsfSupportWizardPage = 
            new NewJSFSupportMainWizardPage(theWebProject);
        
        addPage(jsfSupportWizardPage);
        jsfSupportWizardPage.init(getSelection());
        
        faceletsSupportWizardPage = new NewFaceletsSupportWizardPage(theWebProject);
        // Marks the Facelets page as embedded in this wizard rather than running on its own.
        faceletsSupportWizardPage.setStandalone(false);
        addPage(faceletsSupportWizardPage);
    }
    
    /**
     * Returns the cached jsfProject (inherited field) when it names the same project as the web
     * project. When nothing is cached, a new JSFProject is built only if create is true. When
     * there is no web project, the cache is cleared and null is returned. Example: create=false
     * and nothing cached gives null; create=true gives a new JSFProject that later calls reuse.
     */
    public JSFProject getJSFProject(boolean create) {
        IWebProject webProject = getWebProject();
        if (jsfProject != null && webProject != null && jsfProject.getName().equals(webProject.getName()))
            return jsfProject;
        
        if (webProject != null) {
            if (create && jsfProject == null)
                jsfProject = new JSFProject(webProject);
        }
        else
            jsfProject = null;
        
        return jsfProject; 
    }

    /**
     * Returns true on every path, including failure, which is reported through a logged exception
     * and an error dialog instead of the return value.
     */
    public boolean perform() {
        boolean result = true;
        ProjectEclipseUtils.setSelectedProject(getWebProject().getProject());
        ComboDialogField impl = jsfSupportWizardPage.impl;
        int selectionIndex = impl.getSelectionIndex();
        // Only Java EE 5 projects may finish with no implementation chosen (index -1); the index
        // is not used for them below.
        if (!getWebProject().isJavaEE5Spec()) {
            Assert.isTrue(selectionIndex >= 0, "No implementation selected"); //$NON-NLS-1$
        }
        String pattern = jsfSupportWizardPage.getPatternText();
        String servletName = jsfSupportWizardPage.servletName.getText().trim();
        String config = jsfSupportWizardPage.config.getText().trim();
        boolean copyLibs = jsfSupportWizardPage.copy.isSelected();

        try {
            JSFProject jsfPrj = getJSFProject(true);
            jsfPrj.disableLoadPolicy();
            if (!getWebProject().isJavaEE5Spec()) {
                // Index 0 is the reference implementation and 1 is MyFaces 1.1; any other index
                // fails the assertion, which ends up in the catch below.
                switch (selectionIndex) {
                case 0:
                    jsfPrj.setReferenceImpl();
                    break;
                case 1:
                    jsfPrj.setMyFaces11Impl();
                    break;
                default:
                    Assert.isTrue(
                        false,
                        new StringBuffer("Invalid implementation: ").append(selectionIndex).toString()); //$NON-NLS-1$
                }
            }
            jsfPrj.setPattern(pattern);
            jsfPrj.setServletName(servletName);
            // Committed before web.xml is written, because createWebXml is passed the servlet name
            // read back from jsfPrj rather than the page text.
            jsfPrj.commitChanges();
            
            J2EEProjectUtil.addNatures(new String[] {"com.privavik.eclipse.jsf.jsfnature"}, jsfPrj.getProject(), null); //$NON-NLS-1$

            // The config path is made absolute for web.xml, e.g. "WEB-INF/faces-config.xml" is
            // registered as "/WEB-INF/faces-config.xml", while the file itself is resolved against
            // the web root below.
            createWebXml(
                jsfPrj,
                jsfPrj.getWebRootPath().append("/WEB-INF/web.xml").toString(), //$NON-NLS-1$
                selectionIndex,
                jsfPrj.getServletName(),
                new Path(config).makeAbsolute().toString(),
                pattern);

            IPath path = getWebProject().getWebRootPath().append(config);
            // An existing faces-config file is kept untouched; only a missing one is generated.
            if (!getWebProject().getProject().exists(path))
                JSFWizardUtil.createFacesConfigFile(jsfPrj.getProject(), path.toString());

            // The library container is always added outside Java EE 5, but jars are copied only
            // when the preference asks for it, independent of the page's copy checkbox.
            if (!getWebProject().isJavaEE5Spec()) {
                installJSFLibraryContainer(getWebProject().getJavaProject(), selectionIndex);
                if (PreferenceUtil.shouldCopyJSFLibPath())
                    copyLib(jsfPrj, getWebProject().isJ2EE14Spec(), selectionIndex);
            }
            // The copy checkbox on the page controls only the TLD copy.
            if (!getWebProject().isJavaEE5Spec() && copyLibs)
                copyTld(jsfPrj, selectionIndex);
            if (jsfSupportWizardPage.isFaceletsInstalled()) {
                // Runs in the wizard's container on the UI thread (fork=false) and cannot be
                // cancelled; the Facelets page supplies the settings applied to jsfPrj.
                getContainer().run(false, false, new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        FaceletsProjectUtils.addToProject(jsfPrj, faceletsSupportWizardPage, getContainer(), monitor); 
                    }
                });
            }
            

        } catch (Exception e) {
            // Any failure in the steps above stops the remaining steps; earlier changes such as
            // the nature or web.xml are not undone.
            JSFCore.getDefault().log(e);
            MessageDialog.openError(getShell(), Messages.NewJSFSupportWizard_title_error_dialog, Messages.NewJSFSupportWizard_error_failed_to_add_caps);
        }

        return result;
    }

    /**
     * Appends one classpath container entry, for the module at the chosen index, to the project's
     * raw classpath. An index outside the module array adds nothing, and then the classpath is not
     * rewritten.
     */
    private void installJSFLibraryContainer(IJavaProject javaProject, int selectionIndex) {
        Module[] modules = ModuleManager.getModules(JSFCore.getDefault());
        List<IClasspathEntry> newFilePaths = new ArrayList<IClasspathEntry>();
        IClasspathEntry[] oldFilePaths = null;
        try {
            oldFilePaths = javaProject.getRawClasspath();
        }
        catch(JavaModelException e) {
            JSFCore.getDefault().log("Error", e, IStatus.ERROR); //$NON-NLS-1$
        }
        newFilePaths.addAll(Arrays.asList(oldFilePaths));
        // Example: with two modules, index 1 uses modules[1] and index 2 or -1 adds no entry.
        if (selectionIndex >= 0 && selectionIndex < modules.length) {
            Module assignedModule = modules[selectionIndex];
            try {
                newFilePaths.add(MEClasspathContainerManager.newMEClasspathContainer(assignedModule.getMeLibraryId()).asIClasspathEntry());
            } catch (Exception e) {
                JSFCore.getDefault().log(e);
            }
        }

        // The classpath is written back only when the list grew past its original length, i.e. the
        // container entry was actually created.
        if (!newFilePaths.isEmpty() && newFilePaths.size() > oldFilePaths.length) {
            IClasspathEntry[] filePaths = newFilePaths.toArray(new IClasspathEntry[newFilePaths.size()]);
            try {
                javaProject.setRawClasspath(filePaths, null);
            } catch (JavaModelException e) {
                JSFCore.getDefault().log(e);
            }
        }
    }

    private IWebProject getWebProject() {
         return theWebProject;
    }

    /**
     * Copies the tag library files of the chosen implementation into WEB-INF under the web root.
     * Index 0 takes the reference implementation's TLD paths and index 1 copies nothing.
     */
    private void copyTld(JSFProject project, int selectionIndex)
            throws CoreException, FileNotFoundException {
        JSFCore core = JSFCore.getDefault();
        
        String tldFiles[];
        switch (selectionIndex) {
        case 0:
            tldFiles = core.getRITLDData();
            break;
        case 1:
            tldFiles = new String[0];
            break;
        default:
            // The assignment after the failing assertion only satisfies definite assignment for
            // the loop below.
            Assert.isTrue(false, new StringBuffer("Unknown impl: ").append(selectionIndex).toString()); //$NON-NLS-1$
            tldFiles = new String[0];
        }
    
        for (int i = 0; i < tldFiles.length; i++) {
            String filePath = tldFiles[i];
            File file = new File(filePath);
            String fileName = file.getName();
            // A missing source file is logged and skipped, so one bad path does not stop the
            // remaining copies.
            if (!file.exists()) {
                core.log(new StringBuffer(
                        "JSF TLD Copy: ignored nonexistant file: ").append( //$NON-NLS-1$
                        fileName).toString());
              
            }
            else {
                String destFileName = new StringBuffer("/WEB-INF/").append(fileName).toString(); //$NON-NLS-1$
                boolean createFile = true;
                // An existing file with the same name in WEB-INF is kept; the check uses the
                // project-relative web root path while creation below uses the workspace full
                // path.
                if (FileUtils.fileExist(project.getProject(), project.getWebRootPath().append(destFileName)))
                    createFile = false;
    
                if (createFile) {
                    IPath destPath = project.getProject().getFullPath().append(project.getWebRootPath()).append("/WEB-INF/"); //$NON-NLS-1$
                    JdtSimpleResourceOld simpleResource = new JdtSimpleResourceOld(
                            destPath.toString(), fileName, new FileInputStream(
                                    filePath), getContainer(), UIUtil
                                    .getActiveWorkbenchWindow().getWorkbench());
                    // A failed create is only logged; the loop continues with the next TLD.
                    if (!simpleResource.create())
                        core.log(new StringBuffer("Cannot copy file ").append(destPath.append(fileName)).toString()); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Copies the chosen implementation's jars into WEB-INF/lib under the web root. Missing sources
     * and jars already present in WEB-INF/lib are skipped.
     */
    private void copyLib(JSFProject project, boolean j2ee14, int selectionIndex)
            throws FileNotFoundException {
        
        String implJars[];
        switch (selectionIndex) {
        case 0:
            implJars = JSFCore.getDefault().getRILibraryData();
            break;
        case 1:
            implJars = JSFCore.getDefault().getMyFaces11LibraryData();
            break;
        default:
            Assert.isTrue(false,
                    new StringBuffer(
                            "Invalid JSF implementation type: ").append( //$NON-NLS-1$
                            selectionIndex).toString());
            // Reaching here requires the assertion to have thrown, so the null is never iterated.
            implJars = null;
        }
    
        boolean j2ee14Spec = project.getWebProject().isJ2EE14Spec();
    
        for (int i = 0; i < implJars.length; i++) {
            String filePath = implJars[i];
            File file = new File(filePath);
            String fileName = file.getName();
            if (!file.exists()) {
                JSFCore.getDefault().log(
                        new StringBuffer(
                                "JSF Library Copy: ignored nonexistant file: ")
                                .append(fileName).toString());
                continue;
            }
    
            // On a J2EE 1.4 project the JSP 2.0 jar is only copied after the user confirms; the
            // dialog defaults to No (button index 1).
            if (j2ee14Spec && JSP20_JAR.equals(fileName)) {
                MessageDialog jspWarning = new MessageDialog(
                        getShell(),
                        Messages.NewJSFSupportWizard_title_jar_installation_warning_dialog,
                        null,
                        Messages.NewJSFSupportWizard_warning_jsp20jar,
                        MessageDialog.WARNING, new String[] {
                                IDialogConstants.YES_LABEL,
                                IDialogConstants.NO_LABEL }, 1);
                // open() returns the index of the pressed button, so any result other than Yes
                // (0), including closing the dialog, skips this jar.
                if (jspWarning.open() != 0)
                    continue;
            }
    
            boolean createFile = true;
            String destFileName = new StringBuffer("/WEB-INF/lib/").append(fileName).toString(); //$NON-NLS-1$
            // An existing jar of the same name is not overwritten.
            if (FileUtils.fileExist(project.getProject(), project.getWebRootPath().append(destFileName)))
                createFile = false;
    
            if (createFile) {
                IPath destPath = project.getProject().getFullPath().append(project.getWebRootPath()).append("/WEB-INF/lib"); //$NON-NLS-1$
                JdtSimpleResourceOld simpleResource = new JdtSimpleResourceOld(
                        destPath.toString(), fileName, new FileInputStream(
                                filePath), getContainer(), JSFCore
                                .getDefault().getWorkbench());
                if (!simpleResource.create())
                    JSFCore.getDefault().log(new StringBuffer("Cannot copy file ").append(destPath.append(fileName)).toString()); //$NON-NLS-1$
            }
        }
    }

    /**
     * Adds the JSF servlet, its mapping, the faces-config parameter and, for MyFaces, a listener
     * and filter to web.xml, then writes the file back. The path is resolved relative to the
     * project.
     */
    private void createWebXml(JSFProject project, String webXmlPath, int selectionIndex, String servletName, String configFileName, String pattern) throws IOException {
        // The same indent is used to load and to print, so unchanged parts keep a consistent
        // layout.
        final int INDENT_LEN = 3;
        File webXmlFile = new File(webXmlPath);
        String fileName = webXmlFile.getName();
        // Workspace folder that receives the file, e.g. project "/P" and webXmlPath
        // "WebContent/WEB-INF/web.xml" give "/P/WebContent/WEB-INF".
        String destDir = new StringBuffer(getWebProject().getProject().getFullPath().toString()).append("/").append(new File(webXmlPath).getParent()).toString(); //$NON-NLS-1$
        
        //custom servlet class
        String servletToUse = servletName;
        // The servlet class comes from preferences, not from the implementation chosen on the
        // page.
        String servletClass = PreferenceUtil.getServletClass();
        
        // existing web.xml
        IFile existingFile = null;
        Document webXml = null;
        try {
            existingFile = project.getProject().getFile(webXmlPath); 
            webXml = JDomJSF.loadWebAppDocument(existingFile.getContents(), false, INDENT_LEN);
            // On a name clash the new servlet is added under a suffixed name, e.g. "Faces Servlet"
            // becomes "Faces Servlet_tmp", and the mapping below points at that name.
            if (JDomJSF.hasServlet(webXml, servletName)) {
                servletToUse = servletName + "_tmp"; //$NON-NLS-1$
                MessageDialog.openInformation(null, Messages.NewJSFSupportWizard_title_webxml_update_warning_dialog, Util.format(Messages.NewJSFSupportWizard_warning_servlet_already_added,servletName, servletToUse));
            }
        }
        catch(Exception e) {
            // A missing file starts from an empty web-app document. An existing file that cannot
            // be read or parsed is left as it is, and the failure goes to perform().
            if (existingFile != null && existingFile.exists())
                throw (IOException) new IOException(e.getMessage()).initCause(e);
            webXml = JDomJSF.createWebAppDocument(INDENT_LEN);
        }
        
        WebXMLUtil.addServletElement(webXml, servletToUse, servletClass, null);

        // add servlet-mapping
        if (WebXMLUtil.findServletMappingForPattern(webXml, pattern) != null) {
            MessageDialog.openInformation(null, Messages.NewJSFSupportWizard_title_webxml_update_warning_dialog, Util.format(Messages.NewJSFSupportWizard_error_mapping_exists,pattern));
        } else {
            WebXMLUtil.addServletMapping(webXml, servletToUse, pattern);
        }
        
        // add config file
        JDomJSF.registerFacesConfig(webXml, configFileName);
        
        // Index 1 is MyFaces 1.1, which also needs its listener and a filter on the same URL
        // pattern.
        if (selectionIndex == 1) {
            JDomJSF.registerMyFacesListener(webXml);
            JDomJSF.registerMyFaces11Filter(webXml, pattern);
        }

        // The encoding of the existing file is used both for the printed XML declaration and for
        // the bytes written, so the two agree.
        String encName = JDomJSF.getXMLEncoding(existingFile);
        String content = JDomJSF.printDocument(webXml, INDENT_LEN, false,  encName);
        
        try {
            // A false result from create is turned into an IOException, so perform() reports it
            // like any other failure.
            if (!new JdtSimpleResourceOld(destDir, fileName, new ByteArrayInputStream(content.getBytes(encName)), getContainer(), Util.getActiveWorkbench()).create())
                throw new IOException("Cannot write " + destDir + "/" + fileName); //$NON-NLS-1$
        }
        catch(Exception e) {
            // perform() logs the failure and tells the user, so no success is shown.
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        }
    }

    /**
     * Appends a plain library entry with no source attachment for the given path and writes the
     * classpath back at once. JDT failures propagate as CoreException instead of being logged.
     */
    public void addJarToProjectClasspath(String filePath) throws CoreException{
        Path newPath = new Path(filePath);
        IJavaProject javaProject = theWebProject.getJavaProject();
        IClasspathEntry[] oldFilePaths = javaProject.getRawClasspath();
        List<IClasspathEntry> newFilePaths = new ArrayList<IClasspathEntry>(oldFilePaths.length + 1);
        newFilePaths.addAll(Arrays.asList(oldFilePaths));
        newFilePaths.add(JavaCore.newLibraryEntry(newPath, null, null));
        javaProject.setRawClasspath(newFilePaths.toArray(new IClasspathEntry[newFilePaths.size()]), null);
    }
    
    public IJavaProject getJavaProject() {
    	return this.theWebProject.getJavaProject();
    }

    /**
     * Always null for this wizard.
     */
    public JSFConfig getConfig() {
        return null;
    }
    
    /**
     * On the main page, Finish is allowed only when that page is complete and Facelets is not
     * selected, since Facelets requires visiting the second page. On the Facelets page, both pages
     * must be complete. Example: main page complete with Facelets ticked gives false until the
     * Facelets page is complete and shown.
     */
    public boolean canFinish() {
    	IWizardPage currentPage = getContainer().getCurrentPage();
    	boolean pageComplete = jsfSupportWizardPage.isPageComplete();
    	if (currentPage == jsfSupportWizardPage) {
    		if (!jsfSupportWizardPage.isFaceletsInstalled())
    			return pageComplete;
    		return false;
    	}
    	if (pageComplete && faceletsSupportWizardPage.isPageComplete())
    		return true;
    	return false;
    }
    
    /**
     * The only forward step is from the main page to the Facelets page, and only when Facelets is
     * selected; every other page gets null, which makes the Facelets page the last.
     */
    public IWizardPage getNextPage(IWizardPage page) {
    	if (page == jsfSupportWizardPage)
			if (jsfSupportWizardPage.isFaceletsInstalled())
				return faceletsSupportWizardPage;
			else
				return null;
    	return null;
    }
}
