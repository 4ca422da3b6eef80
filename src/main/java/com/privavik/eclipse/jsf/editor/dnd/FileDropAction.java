/*
 * Handles a drop of exactly one workspace file onto an editor. When the file is a Java source or
 * class file whose type can also be found from the edited file's Java project, it opens the
 * managed bean wizard with that type and the editor's JSF configuration preset. Both run and
 * GraphicalDropListener.drop go through dropResource. isSupportedData uses the same file-to-type
 * lookup but skips the project check. The static Class fields are filled on first use by
 * Class.forName and reused afterwards.
 */
package com.privavik.eclipse.jsf.editor.dnd;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.wizards.NewManagedBeanWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.wst.sse.ui.internal.AbstractDropAction;

public final class FileDropAction extends AbstractDropAction {

	public boolean run(DropTargetEvent dropTargetEvent, IEditorPart editor) {
		// The payload is expected to be a resource array, as delivered by a resource transfer.
		IResource[] resources = (IResource[]) dropTargetEvent.data;
	    dropResource(resources, editor);
	    // Reports the drop as handled even when dropResource refused it or launched nothing.
	    return true;
	}
	
	/**
	 * Drops a resource
	 * @param resources The resources
	 * @param editor The editor part
	 * @return whether the managed bean wizard was launched
	 */
	public static boolean dropResource(IResource[] resources, IEditorPart editor) {
        try {
	        // Empty, missing or multi-file drops are ignored, so the wizard only ever gets a
	        // single type.
	        if (resources == null || resources.length != 1)
	            return false;
	        
	        IEditorInput editorInput = editor.getEditorInput();
	        // The project of the file being edited, not of the dropped file, decides which Java
	        // project is searched for the type.
	        IResource resource = (IResource) editorInput.getAdapter(resourceClass != null ? resourceClass : (resourceClass = Class.forName("org.eclipse.core.resources.IResource")));
		    IJavaProject jproject = JavaCore.create(resource.getProject());

		    if (jproject == null)
		        return false;
		    
		    IType type = getType(resources[0], jproject);
		    if (type == null)
		        return false;
		    
		    NewManagedBeanWizard wizard = new NewManagedBeanWizard();
		    // The wizard takes the JSF configuration from the editor's adapter. For
		    // JSFConfigEditor, that request is answered by its source editor.
		    wizard.setJsfConfig((JSFConfig) editor.getAdapter(jsfConfigClass != null ? jsfConfigClass : (jsfConfigClass = Class.forName("com.privavik.eclipse.jsf.modeler.model.JSFConfig"))));
		    wizard.initManagedBeanClass(type);
		    WizardUtil.launchWizard(wizard);

		    return true;
        } catch (ClassNotFoundException ex) {
            // A missing platform class is turned into a linkage error rather than treated as a
            // refused drop.
            throw new NoClassDefFoundError(ex.getMessage());
        } catch (JavaModelException ex) {
            // Java model failures are logged and the drop counts as not handled.
            JSFCore.getDefault().log(ex);
		    return false;
        }
	}
	
	/**
	 * Finds the type declared in the dropped file, then looks it up again by fully qualified name
	 * in the given project. The result is null if the file yields no type or the project cannot
	 * see that name, for example a class from another project that is not on this project's build
	 * path.
	 */
	private static IType getType(IResource resource, IJavaProject project) throws JavaModelException {
	    IType type = getTypeInAFile(resource);
	    if (type == null)
	        return null;
	    
	    return project.findType(type.getFullyQualifiedName());
    }
	
	private static IType getTypeInAFile(IResource resource) {
	    if (resource instanceof IFile) {
	        IFile file = (IFile) resource;
	        // The extension is taken from the project-relative path, so "src/a/Bean.java" gives
	        // "java"; other extensions yield null.
	        if ("java".equals(file.getProjectRelativePath().getFileExtension())) {
	            ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
	            // Only the primary type, the one named after the file, is used; other top-level
	            // types in the same unit are not offered.
	            if (unit != null)
	                return unit.findPrimaryType();
	        } else if ("class".equals(file.getProjectRelativePath().getFileExtension())) {
	            IClassFile classFile = JavaCore.createClassFileFrom(file);
	            if (classFile != null)
	                try {
	                    return classFile.getType();
	                } catch (JavaModelException ex) {
	                    // A class file whose type cannot be read is logged and falls through to
	                    // null.
	                    JSFCore.getDefault().log("Classfile DnD", ex);
	                }
	        }
	    }
	    
	    return null;
	}
	
	public boolean isSupportedData(Object data) {
	    IResource[] resources = (IResource[]) data;
	    // Applies the same file check as dropResource but without the project lookup, so a drop
	    // accepted here can still be refused later.
	    return resources.length == 1 && getTypeInAFile(resources[0]) != null;
	}
	
	static Class resourceClass;
	static Class jsfConfigClass;
}
