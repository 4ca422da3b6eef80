/*
 * Locates a JSF project's configuration files and wraps each in a model object that prefers an
 * already open editor over the file on disk. getConfigs starts from the default faces-config path,
 * adds the comma-separated entries of the javax.faces.CONFIG_FILES context parameter in web.xml,
 * resolves each under the web root, and keeps only existing files. A file open in a structured XML
 * editor, as found by getOpenFiles, becomes an OpenedJSFConfig bound to that editor; any other
 * becomes a JSFConfigFile over a FileEditorInput. Further helpers parse web.xml through JDOM, find
 * the Java project of the active editor, and check that a DOM model's root is a faces-config
 * element.
 */
package com.privavik.eclipse.jsf.core;

import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;
import com.privavik.eclipse.jsf.jdom.JDomJSF;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.modeler.model.JSFConfigFile;
import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.jdom.Document;
import org.jdom.Element;

public final class JSFConfigUtil
{

    public static final String DEFAULT_CONFIG = "/WEB-INF/faces-config.xml";

    /**
     * Any exception is logged and stops the scan, leaving results with whatever was added; the
     * default path is then still present.
     */
    private static void findAdditionalConfigs(JSFProject context, Set results)
    {
        try
        {
            IFile dd = context.getWebProject().getDeploymentDescriptorFile();
            Document webxml = parseWebXML(dd);
            Element el = WebXMLUtil.findContextParamElement(webxml, "javax.faces.CONFIG_FILES");
            if(el != null)
            {
                Element val = el.getChild("param-value", el.getNamespace());
                String valStr = val == null ? "" : val.getTextTrim();
                StringTokenizer st = new StringTokenizer(valStr, ",");
                // Each comma-separated token is trimmed and added; for "/WEB-INF/a.xml,
                // /WEB-INF/b.xml" both paths are added, and an empty param-value adds nothing.
                for(; st.hasMoreElements(); results.add(st.nextToken().trim()));
            }
        }
        catch(CoreException e)
        {
            JSFCore.getDefault().log(e);
        }
        catch(IOException e)
        {
            JSFCore.getDefault().log(e);
        }
        catch(Exception e)
        {
            JSFCore.getDefault().log(e);
        }
    }

    public static Collection getConfigs(JSFProject context)
    {
        // A sorted set removes duplicates, such as the default path also listed in web.xml, and
        // makes the returned order alphabetical by path rather than declaration order.
        Set cnffiles = new TreeSet();
        cnffiles.add("/WEB-INF/faces-config.xml");
        findAdditionalConfigs(context, cnffiles);
        // Each configured path is appended to the web root path and looked up inside the project.
        IPath root = context.getWebRootPath();
        IProject project = context.getProject();
        Collection result = new LinkedList();
        // Open editors are collected once, before the loop, and reused for every path.
        Map openFiles = getOpenFiles();
        for(Iterator it = cnffiles.iterator(); it.hasNext();)
        {
            String path = (String)it.next();
            IResource resource = project.findMember(root.append(path));
            // Missing paths and members that are not files are skipped without logging.
            if(resource instanceof IFile && resource.exists())
            {
                // The map is keyed by IFile, so this finds the editor whose input adapts to the
                // same file.
                Object editor = openFiles.get(resource);
                JSFConfig config;
                if(editor != null)
                    config = new OpenedJSFConfig(path, (IEditorPart)editor);
                else
                    config = new JSFConfigFile(path, new FileEditorInput((IFile)resource));
                result.add(config);
            }
        }

        return result;
    }

    // Maps files open in structured XML editors to their editors.
    private static HashMap getOpenFiles()
    {
        IWorkbenchWindow winds[] = PlatformUI.getWorkbench().getWorkbenchWindows();
        final HashMap result = new HashMap();
        for(int j = 0; j < winds.length; j++)
        {
            IWorkbenchPage pages[] = winds[j].getPages();
            for(int i = 0; i < pages.length; i++)
            {
                final IEditorReference editorReferences[] = pages[i].getEditorReferences();
                // Editor references are read on the display thread through SWTUtil; the Runnable
                // fills the shared result map, which is why it is final.
                SWTUtil.invokeOnDisplayThread(new Runnable() {

                    public void run()
                    {
                        for(int i = 0; i < editorReferences.length; i++)
                        {
                            // false avoids restoring editors that were never instantiated, so such
                            // editors are left out of the map.
                            IEditorPart part = editorReferences[i].getEditor(false);
                            if(part == null)
                                continue;
                            IEditorInput input = part.getEditorInput();
                            IFile file = (IFile)input.getAdapter(IResource.class);
                            if(file == null)
                                continue;
                            IStructuredModel model = (IStructuredModel)part.getAdapter(IStructuredModel.class);
                            if(model instanceof IDOMModel)
                                result.put(file, part);
                        }
                    }
                });
            }
        }

        return result;
    }

    /**
     * Returns null for a null descriptor; the input stream is closed in the finally block even
     * when parsing throws.
     */
    public static org.jdom.Document parseWebXML(IFile dd)
        throws CoreException, Exception, IOException
    {
        if(dd != null)
        {
            InputStream in = dd.getContents();
            try
            {
                return JDomJSF.loadWebAppDocument(in, false, 3);
            }
            finally
            {
                in.close();
            }
        } else
        {
            return null;
        }
    }

    /**
     * Holds only static helpers, so instances are not created.
     */
    private JSFConfigUtil()
    {
    }

    /**
     * Requires an active window with an active page and editor whose input adapts to a resource;
     * if any of these is missing, a NullPointerException is thrown.
     */
    public static IJavaProject getJavaProjectFromActiveEditor()
    {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        IWorkbenchPage activePage = window.getActivePage();
        IEditorPart activeEditor = activePage.getActiveEditor();
        IEditorInput editorInput = activeEditor.getEditorInput();
        IResource res = (IResource)editorInput.getAdapter(IResource.class);
        IJavaProject javaProject = JavaCore.create(res.getProject());
        return javaProject;
    }

    /**
     * Editors whose structured model is not a DOM model are reported invalid.
     */
    public static boolean isConfigRootValid(IEditorPart part)
    {
        Object model = part.getAdapter(IStructuredModel.class);
        if(model instanceof IDOMModel)
            return isConfigRootValid((IDOMModel)model);
        else
            return false;
    }

    public static boolean isConfigRootValid(IDOMModel model)
    {
        org.w3c.dom.Element element = model.getDocument().getDocumentElement();
        // Valid only when a root element exists and JSFTagsUtil classifies it as faces-config.
        if(element != null && JSFTagsUtil.getTagType(element) == JSFTagsUtil.FACESCONFIG_TAG_TYPE)
            return true;
        else
            return false;
    }

}
