/*
 * Opens JSF configuration wizards for nodes selected in a structured XML editor and supplies the
 * actions that create new top-level configuration entries. openWizardAsEditor parses the selected
 * element's source into a faces-config object, hands it with the node to getWizardForNode, and
 * launches the result, all inside one model recording. getWizardForNode and isEditableNode switch
 * on the same tag types, so a node is editable exactly when a wizard exists for it. The two
 * element-name sets let callers tell whether a tag's text holds a Java class name or a view path.
 */
package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.action.OpenWizardAction;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.facesmodel.ConfigHolder;
import com.privavik.eclipse.jsf.facesmodel.DigesterEditConfigUnmarshaller;
import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;
import com.privavik.eclipse.jsf.wizards.EditAttributeWizard;
import com.privavik.eclipse.jsf.wizards.EditManagedPropertyWizard;
import com.privavik.eclipse.jsf.wizards.EditNavigationCaseWizard;
import com.privavik.eclipse.jsf.wizards.EditPropertyWizard;
import com.privavik.eclipse.jsf.wizards.EditRendererWizard;
import com.privavik.eclipse.jsf.wizards.JSFConfigEditableWizard;
import com.privavik.eclipse.jsf.wizards.JSFConfigObjectWizard;
import com.privavik.eclipse.jsf.wizards.NewApplicationWizard;
import com.privavik.eclipse.jsf.wizards.NewComponentWizard;
import com.privavik.eclipse.jsf.wizards.NewConverterWizard;
import com.privavik.eclipse.jsf.wizards.NewFactoryWizard;
import com.privavik.eclipse.jsf.wizards.NewLifecycleWizard;
import com.privavik.eclipse.jsf.wizards.NewManagedBeanWizard;
import com.privavik.eclipse.jsf.wizards.NewNavigationRuleWizard;
import com.privavik.eclipse.jsf.wizards.NewReferencedBeanWizard;
import com.privavik.eclipse.jsf.wizards.NewRenderKitWizard;
import com.privavik.eclipse.jsf.wizards.NewValidatorWizard;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds only static helpers and shares no mutable state; the name sets are built once when the
 * class loads.
 */
public final class OutlineUtil
{
	
	/**
	 * Element names whose text content is a fully qualified Java class name.
	 */
	private static final String[] CLASS_NAME_TAGS = new String[] 
	                                                          {
		"action-listener", 
		"navigation-handler", 
		"view-handler",
		"state-manager",
		"variable-resolver",
		"property-resolver", 
		"application-factory",
		"faces-context-factory",
		"lifecycle-factory",
		"render-kit-factory",
		"attribute-class",
		"component-class",
		"phase-listener",
		"managed-bean-class",
		"property-class",
		"key-class",
		"value-class",
		"referenced-bean-class",
		"render-kit-class",
		"renderer-class",
		"validator-class",
		"converter-class"	          	                                                                                                                                                
	                                                          };
	/**
	 * Membership is an exact, case-sensitive match on the node name, so a prefixed name such as
	 * "f:managed-bean-class" is not found.
	 */
	private static final Set CLASS_NAME_ELEMENTS = new TreeSet ( Arrays.asList ( CLASS_NAME_TAGS ) );
	
	/**
	 * Element names whose text content is a view identifier, that is a page path.
	 */
	private static final String[] FILE_NAME_TAGS = new String[]
	                                                          {
		"from-view-id",
		"to-view-id"
	                                                          };
	private static final Set FILE_NAME_ELEMENTS = new TreeSet ( Arrays.asList ( FILE_NAME_TAGS ) );
	

	/**
	 * Returns null when the node's tag type matches no case, for example a plain description
	 * element.
	 */
	public static IWizard getWizardForNode(Node element, Object configRoot)
	{
		// Throws ClassCastException unless the node comes from the structured XML document model,
		// because the model and the holder both need the implementation class.
		IDOMModel model = ((NodeImpl)element).getModel();
		// The config wrapper is built around the editor's live model, so wizards that use it work
		// against the open document.
		OpenedJSFConfig config = new OpenedJSFConfig("", model);

		JSFConfigEditableWizard wizard = null;
		
		// Looked up from the active editor on every call, and used only by the Edit wizards below.
		IJavaProject javaProject = JSFConfigUtil.getJavaProjectFromActiveEditor();
		// The same node cast is repeated here, so the same precondition applies.
		ConfigHolder holder = new ConfigHolder(configRoot,
				(NodeImpl) element);
		// The first ten cases get New wizards built from the holder alone; the last five are child
		// elements whose Edit wizards also take the Java project and the config wrapper.
		switch (JSFTagsUtil.getTagType(element)) {
		case JSFTagsUtil.APPLICATION_TAG_TYPE:
			wizard = new NewApplicationWizard(holder);
			break;
		case JSFTagsUtil.FACTORY_TAG_TYPE:
			wizard = new NewFactoryWizard(holder);
			break;
		case JSFTagsUtil.COMPONENT_TAG_TYPE:
			wizard = new NewComponentWizard(holder);
			break;
		case JSFTagsUtil.CONVERTER_TAG_TYPE:
			wizard = new NewConverterWizard(holder);
			break;
		case JSFTagsUtil.MANAGEDBEAN_TAG_TYPE:
			wizard = new NewManagedBeanWizard(holder);
			break;
		case JSFTagsUtil.NAVRULE_TAG_TYPE:
			wizard = new NewNavigationRuleWizard(holder);
			break;
		case JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE:
			wizard = new NewReferencedBeanWizard(holder);
			break;
		case JSFTagsUtil.RENDERKIT_TAG_TYPE:
			wizard = new NewRenderKitWizard(holder);
			break;
		case JSFTagsUtil.LIFECYCLE_TAG_TYPE:
			wizard = new NewLifecycleWizard(holder);
			break;
		case JSFTagsUtil.VALIDATOR_TAG_TYPE:
			wizard = new NewValidatorWizard(holder);
			break;
		case JSFTagsUtil.MANAGEDPROPERTY_TAG_TYPE:
			wizard = new EditManagedPropertyWizard(holder,
					javaProject, config);
			break;
		case JSFTagsUtil.PROPERTY_TAG_TYPE:
			wizard = new EditPropertyWizard(holder,
					javaProject, config);
			break;
			
		case JSFTagsUtil.ATTRIBUTE_TAG_TYPE:
			wizard = new EditAttributeWizard(holder,
					javaProject, config);
			break;
		case JSFTagsUtil.NAVIGATION_CASE_TAG_TYPE:
			wizard = new EditNavigationCaseWizard(holder,
					javaProject, config);
			break;
			
		case JSFTagsUtil.RENDERER_TAG_TYPE:
			wizard = new EditRendererWizard(holder, javaProject,
					config);
			break;
		}
		// New wizards that extend JSFConfigObjectWizard get the config wrapper afterwards, since
		// their constructors do not take it.
		if (wizard instanceof JSFConfigObjectWizard)
		{
			((JSFConfigObjectWizard)wizard).setJsfConfig(config);
		}
		return wizard;
	}
	
	/**
	 * True when the element's text should be treated as a class name; see CLASS_NAME_ELEMENTS.
	 */
	public static boolean isClass ( Element element )
	{
		return CLASS_NAME_ELEMENTS.contains ( element.getNodeName() );
	}

	/**
	 * Accepts the same fifteen tag types that getWizardForNode handles, so a true result means a
	 * non-null wizard will be built.
	 */
	public final static boolean isEditableNode(Node element) {
		switch (JSFTagsUtil.getTagType(element)) {
		case JSFTagsUtil.APPLICATION_TAG_TYPE:
		case JSFTagsUtil.FACTORY_TAG_TYPE:
		case JSFTagsUtil.COMPONENT_TAG_TYPE:
		case JSFTagsUtil.CONVERTER_TAG_TYPE:
		case JSFTagsUtil.MANAGEDBEAN_TAG_TYPE:
		case JSFTagsUtil.NAVRULE_TAG_TYPE:
		case JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE:
		case JSFTagsUtil.RENDERKIT_TAG_TYPE:
		case JSFTagsUtil.LIFECYCLE_TAG_TYPE:
		case JSFTagsUtil.VALIDATOR_TAG_TYPE:
		case JSFTagsUtil.MANAGEDPROPERTY_TAG_TYPE:
		case JSFTagsUtil.PROPERTY_TAG_TYPE:
		case JSFTagsUtil.ATTRIBUTE_TAG_TYPE:
		case JSFTagsUtil.RENDERER_TAG_TYPE:
		case JSFTagsUtil.NAVIGATION_CASE_TAG_TYPE:
			return true;
		default:
			return false;
		}
	}
	
	protected static void openWizard ( IWizard wizard )
	{
		WizardUtil.launchWizard( wizard );
	}
	
	/**
	 * Passes configElement through as the wizard's config root.
	 */
	protected static IWizard createWizard ( Node element, Object configElement )
	{
		return getWizardForNode( element, configElement );
	}

	/**
	 * Edits the selected element through its wizard, grouping every change the wizard makes to the
	 * model into one recorded, undoable step.
	 */
	public static void openWizardAsEditor ( ElementImpl sel )
	{
		// The recording label is the localized edit message formatted with the element's tag name.
		sel.getModel().beginRecording( sel, Util.format( Messages.OutlineUtil_description_edit_node, sel.getNodeName() ) );
		Object facesConfig = null;
		try
		{
			String source = sel.getSource();
			// Parses only the selected element's own source text rather than the whole file.
			DigesterEditConfigUnmarshaller unmarshaller = new DigesterEditConfigUnmarshaller( null );
			facesConfig = unmarshaller.getFacesConfigElement(source);
			// The holder turns the parsed faces-config element into the root object the wizard
			// expects.
			openWizard( createWizard( sel, new ConfigHolder(facesConfig, sel).getConfig() ) );
		}
		catch ( Exception t )
		{
			// Any exception from parsing or from opening the wizard is logged and shown as an
			// invalid XML dialog with no parent shell.
			JSFCore.getDefault().log( "Unable to locate and parse config", t ); //$NON-NLS-1$
			MessageDialog.openError( null, 
					Messages.OutlineUtil_title_invalid_xml_error_dialog,
					Messages.OutlineUtil_error_invalid_xml );
		}
		// Runs after the try/catch, so the recording opened above is closed both after a normal
		// run and after a caught exception.
		sel.getModel().endRecording( sel );
	}

	/**
	 * True for the view-id elements in FILE_NAME_ELEMENTS, whose text is a page path.
	 */
	public static boolean isFileName(Element element) {
		return FILE_NAME_ELEMENTS.contains ( element.getNodeName() );
	}

	/**
	 * Builds one action per top-level creatable tag type, ten in all, in a fixed menu order, each
	 * with its own icon; the Edit-only child types are left out.
	 */
	public static Collection getWizardActions(IDOMModel model) {
		Collection actions = new LinkedList();
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.APPLICATION_TAG_TYPE, "icons/obj16/application.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.FACTORY_TAG_TYPE, "icons/obj16/factory.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.COMPONENT_TAG_TYPE, "icons/obj16/component.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.CONVERTER_TAG_TYPE, "icons/obj16/converter.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.MANAGEDBEAN_TAG_TYPE, "icons/obj16/bean.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.NAVRULE_TAG_TYPE, "icons/obj16/navrule.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE, "icons/obj16/referenced_bean.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.RENDERKIT_TAG_TYPE, "icons/obj16/renderkit.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.LIFECYCLE_TAG_TYPE, "icons/obj16/lifecycle.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( model, JSFTagsUtil.VALIDATOR_TAG_TYPE, "icons/obj16/validate.gif" ) ); //$NON-NLS-1$
		return actions;
	}
	
	
	/**
	 * Same ten actions in the same order as the model overload, but each action is bound to an
	 * input provider instead of a document model.
	 */
	public static Collection getWizardActions(IInputProvider input) {
		Collection actions = new LinkedList();
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.APPLICATION_TAG_TYPE, "icons/obj16/application.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.FACTORY_TAG_TYPE, "icons/obj16/factory.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.COMPONENT_TAG_TYPE, "icons/obj16/component.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.CONVERTER_TAG_TYPE, "icons/obj16/converter.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.MANAGEDBEAN_TAG_TYPE, "icons/obj16/bean.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.NAVRULE_TAG_TYPE, "icons/obj16/navrule.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE, "icons/obj16/referenced_bean.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.RENDERKIT_TAG_TYPE, "icons/obj16/renderkit.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.LIFECYCLE_TAG_TYPE, "icons/obj16/lifecycle.gif" ) ); //$NON-NLS-1$
		actions.add(  new OpenWizardAction ( input, JSFTagsUtil.VALIDATOR_TAG_TYPE, "icons/obj16/validate.gif" ) ); //$NON-NLS-1$
		return actions;
	}


	
}
