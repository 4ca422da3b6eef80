package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.wizards.IWizardStrings;

import java.text.MessageFormat;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IUpdate;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This action opens the Java class named by the selected JSF configuration
 * element. Its enablement is refreshed through the update() method of the
 * IUpdate interface.
 */
public final class OpenClassAction extends Action implements IUpdate 
{
	/**
	 * This is the actual utility method for extracting the 'action caption' from
	 * the provided DOM document object of JSF type. If the element is found, the
	 * caption is retrieved using domain-specific strings retrieved in its 
	 * internationalized form.
	 */
	private static String getActionCaption(Element element) {
		// Tag types with no class fall through to a check by node name. A null caption means the
		// element cannot be opened, and update then disables the action.
		switch (JSFTagsUtil.getTagType(element)) {
		case JSFTagsUtil.COMPONENT_TAG_TYPE:
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_component;
		case JSFTagsUtil.CONVERTER_TAG_TYPE:
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_converter;
		case JSFTagsUtil.MANAGEDBEAN_TAG_TYPE:
		case JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE:
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_bean;
		case JSFTagsUtil.RENDERKIT_TAG_TYPE:
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_renderkit;
		case JSFTagsUtil.VALIDATOR_TAG_TYPE:
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_validator;
		default:
			break;
		}

		String name = element.getNodeName().trim();
		
		if ("phase-listener".equals(name)) //$NON-NLS-1$
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_listener;
		else if ("renderer".equals(name)) //$NON-NLS-1$
			return com.privavik.eclipse.jsf.Messages.OpenClassAction_title_renderer;
		else
			return null;
	}


	/**
	 * Returns the child element holding the class name, or the element itself
	 * when it holds the class name directly.
	 */
	private static Element getClassElement(Element element) {
		String className = getClassElementName(element);
		if (className != null) {
			// getElementsByTagName searches all descendants, not just direct children. The first
			// match in document order is used, and null is returned when there is none.
			NodeList list = element.getElementsByTagName(className);
			if (list.getLength() > 0)
				return (Element) list.item(0);
			else
				return null;
		} else
			return element;
	}

	/**
	 * This method is responsible for producing the actual name of the element
	 * used to code the class element name, as it appears in the associated
	 * XML file. 
	 */
	private static String getClassElementName(Element element) {
		switch (JSFTagsUtil.getTagType(element)) {
		case JSFTagsUtil.COMPONENT_TAG_TYPE:
			return "component-class"; //$NON-NLS-1$
		case JSFTagsUtil.CONVERTER_TAG_TYPE:
			return "converter-class"; //$NON-NLS-1$
		case JSFTagsUtil.MANAGEDBEAN_TAG_TYPE:
			return "managed-bean-class"; //$NON-NLS-1$
		case JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE:
			return "referenced-bean-class"; //$NON-NLS-1$
		case JSFTagsUtil.RENDERKIT_TAG_TYPE:
			return "render-kit-class"; //$NON-NLS-1$
		case JSFTagsUtil.VALIDATOR_TAG_TYPE:
			return "validator-class"; //$NON-NLS-1$
		default:
			break;
		}

		String name = element.getNodeName().trim();
		// A phase-listener holds its class name as its own text, so null makes getClassElement
		// return the element itself.
		if ("phase-listener".equals(name)) //$NON-NLS-1$
			return null;
		else if ("renderer".equals(name)) //$NON-NLS-1$
			return "renderer-class"; //$NON-NLS-1$
		else
			return null;
	}

	/**
	 * Returns the class name held by the element, or null when the element
	 * has no class to open.
	 */
	private static String getClassName(Element element) {
		// getClassElementName returns null both for phase-listener and for unknown elements. This
		// caption check is what keeps unknown elements from being treated as holding a class name
		// directly.
		if (getActionCaption(element) == null)
			return null;

		Element classElement = getClassElement(element);
		return (classElement != null) ? getTextNode(classElement) : null;
	}

	/**
	 * This is the utility method needed for extracting the text nodes of the
	 * appropriate DOM element.
	 */
	private static String getTextNode(Element element) {
		NodeList list = element.getChildNodes();
		// Only the first text child is read. If that child is whitespace only, as before a
		// comment, the result is an empty string rather than null.
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.TEXT_NODE)
				return node.getNodeValue().trim();
		}

		return null;
	}

	
	/**
	 * Formatted with the class name as its only argument.
	 */
	private final MessageFormat CLASS_NOT_FOUND = new MessageFormat( IWizardStrings.ERROR_DOES_NOT_EXIST );

	
	private final ISelectionProvider provider;

	/**
	 * Shared by all instances. If two first calls race, both store the same Class.
	 */
	static Class resourceClassCache;
	
	/**
	 * Constructor for this class, taking the selection provider.
	 * 
	 * @param provider
	 */
	public OpenClassAction( ISelectionProvider provider )
	{
		super( com.privavik.eclipse.jsf.Messages.OpenClassAction_title_generic );
		this.provider = provider;		
	}
	
	/**
	 * Retrieves the structured selection object according to the selection 
	 * provider object passed to this action.
	 */
	public IStructuredSelection getStructuredSelection( )
	{
		ISelection selection = provider.getSelection( );
		if ( selection instanceof IStructuredSelection )
			return (IStructuredSelection) selection;
		else
			return StructuredSelection.EMPTY;				
	}

	/**
	 * Looks up the class named by the selected element in the Java project of
	 * the active editor and opens it, or reports that it was not found.
	 */
	private void openClass( ) throws CoreException {
	    // The class name is taken again from the current selection at run time, not from the value
	    // seen by update.
	    final String className = getClassName( ( Element ) getStructuredSelection( ).getFirstElement( ) );
	    
	    IEditorPart editor = PlatformUI.getWorkbench( ).getActiveWorkbenchWindow( ).getActivePage( ).getActiveEditor( );
	    IEditorInput input = editor.getEditorInput( );		
		
	    // the resource class is resolved once and then cached
	    Class resourceClass = resourceClassCache;
				if (resourceClass == null) {
				try
				{
					resourceClass = Class.forName( "org.eclipse.core.resources.IResource"  );
				}
				catch ( ClassNotFoundException e )
				{
					throw new NoClassDefFoundError( e.getMessage( ) );
				}
					resourceClassCache = resourceClass;
				}

				    // The editor input is adapted to IResource only to find the project that is
				    // searched. An input outside the workspace has none, and nothing opens.
				    IResource resource = ( IResource ) input.getAdapter( resourceClass );
				    if ( resource == null )
				    	return;
			    	IProject project = resource.getProject( );
				    
					// Only projects with the Java nature are searched. For any other project
					// nothing opens and no message is shown.
					if (project.hasNature( "org.eclipse.jdt.core.javanature" )) 
					{
						IJavaProject jproject = JavaCore.create( project );
						// findType takes a fully qualified name and returns null when the type is
						// not on the project's build path.
						IType type = jproject.findType( className );
						if ( type != null ) 
						{
							JavaUI.openInEditor( type );
						}
						else
						{
						    MessageDialog.openError( PlatformUI.getWorkbench( ).getActiveWorkbenchWindow( ).getShell( ),
						    		com.privavik.eclipse.jsf.Messages.OpenClassAction_title_class_not_found_error_dialog,
						    		CLASS_NOT_FOUND.format( new Object[]{className} ) );
						}
				}
	}
	
	/**
	 * Opens the class, reporting any failure through the SafeRunner.
	 */
	
	public void run( ) 
	{
		// Exceptions from openClass, including CoreException, are handled by SafeRunnable's
		// reporting instead of leaving the action.
		SafeRunner.run( new SafeRunnable() 
		{
			public void run( ) throws Exception 
			{
				openClass( );
			}
		} );
	}
	
	/**
	 * Enables the action when the selection is a single DOM element that names
	 * a class, and disables it when the selection does not hold exactly one
	 * item.
	 */
	
	public void update( ) 
	{
	      IStructuredSelection selection = getStructuredSelection( );
	      // Only a single selected DOM element that names a class can enable the action.
	      if ( selection.size( ) == 1 ) 
	      {
	          Object obj = selection.getFirstElement( );
	          if ( obj instanceof Element )
	          {
	        	  Element element = ( Element ) obj;
	              setEnabled( getClassName( element ) != null );
	          }
	          else
	              setEnabled( false );
	      }
	      else
	          setEnabled( false );
	}
}
