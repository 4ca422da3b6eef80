package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.core.ui.action.LicenseValidatingAction;
import com.privavik.eclipse.core.ui.wizard.WizardUtil;
import com.privavik.eclipse.jsf.core.JSFConfigUtil;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.modeler.model.JSFConfig;
import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;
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

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.eclipse.wst.xml.ui.internal.util.XMLCommonResources;
import org.w3c.dom.Node;

/**
 * This class is responsible for executing the code of the appropriate wizard
 * that when started will create an appropriate element within JSF configuration
 * document.
 */
public class OpenWizardAction extends LicenseValidatingAction {
	
	/**
	** The description is simply a string defining description of this action.
	*/
	protected String description;

	/**
	** Property regarding the type of the element invoking the action that would 
	** be of JSF type.
	*/
	protected  int jsfTagType;
	
	protected Node parent;
	
	private IDOMModel model;

	private IInputProvider inputProvider;
	
	/**
	** The following method is the utility method to retrieve model of the 
	** current JSF configuration document.
	*/
	private IDOMModel getModel( ) {
		// A model given at construction wins. Otherwise the input provider is read on every call,
		// so the action follows input changes, and that input must be an IDOMModel.
		if ( model != null )
			return model;
		else
			return ( IDOMModel ) inputProvider.getInput( );		
	}
	
	/**
	** Constructor for this wizard action class. The properties of the constructor
	** are used for initialization of the following: 1) input provider type 
	** instance, 2) JSF element type and 3) key of the image shown for the
	** action.
	*/
	public OpenWizardAction( IInputProvider inputProvider, int elementType, 
							 String imageKey ) {
		// Exactly one of model and inputProvider is set, depending on which public constructor is
		// used.
		this( elementType, imageKey );
		this.inputProvider = inputProvider;
	}

	/**
	** Constructor for this wizard action class. The properties of the constructor 
	** are used for initialization of the following properties of this action:
	** 1) model, 2) element type, and 3) key of the image shown for the action.
	*/
	public OpenWizardAction( IDOMModel model, int elementType, String imageKey ) {
		this( elementType, imageKey );
		this.model = model;
	}
	
	/**
	** This is a private utility which finally does appropriate initialization of
	** this class by retrieving image for the given key and by setting the title
	** matching the target JSF element type.
	*/
	private  OpenWizardAction( int elementType, String imageKey ) 
	{
		// The visible label is chosen from the element type below.
		setImageDescriptor( JSFImages.getImageDescriptor( imageKey ) );		

		this.jsfTagType = elementType; 
		description = XMLCommonResources.getInstance( )
				.getString( "_UI_MENU_CDATA_SECTION" );		 //$NON-NLS-1$		
		// undoDescription labels the recording that beginNodeAction opens.
		this.undoDescription = XMLCommonResources.getInstance( )
			.getString( "_UI_MENU_ADD_CDATA_SECTION" ); //$NON-NLS-1$

		// Element types not listed below keep an empty label.
		String title = ""; //$NON-NLS-1$
		switch ( this.jsfTagType )
		{
			case JSFTagsUtil.APPLICATION_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_application; 
				break;
			case JSFTagsUtil.COMPONENT_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_component;  
				break;
			case JSFTagsUtil.CONVERTER_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_converter; 
				break;
			case JSFTagsUtil.NAVRULE_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_navigation_rule;  
				break;
			case JSFTagsUtil.MANAGEDBEAN_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_managed_bean;  
				break;
			case JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_referenced_bean;
				break;
			case JSFTagsUtil.RENDERKIT_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_renderkit; 
				break;
			case JSFTagsUtil.FACTORY_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_factory;  
				break;
			case JSFTagsUtil.LIFECYCLE_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_lifecycle; 
				break;
			case JSFTagsUtil.VALIDATOR_TAG_TYPE :
				title = com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_validator;  
				break;
		}
		setText( title );
	}

	protected String undoDescription;
	
	public String getUndoDescription( ) {
		return undoDescription;		
	}

	public void basicRun( ) {
		// The document is validated before any recording starts, so a broken document leaves no
		// undo entry.
		if ( !JSFConfigUtil.isConfigRootValid( getModel( ) ) ) {
			MessageDialog.openError( 
					PlatformUI.getWorkbench( ).getActiveWorkbenchWindow( ).getShell( ),
					com.privavik.eclipse.jsf.Messages.OpenWizardAction_title_invalid_document_error_dialog,
					com.privavik.eclipse.jsf.Messages.OpenWizardAction_description_invalid_document_error_dialog );
			return;
		}
		
		// Recording spans the whole wizard run, so everything the wizard adds becomes one undoable
		// step.
		beginNodeAction( );
		IWizard wizard = getWizardFor( jsfTagType, 
				new OpenedJSFConfig( "", //$NON-NLS-1$ 
						getModel( ) ) );
		openWizard( wizard );
		endNodeAction( );
	}

	protected void openWizard( IWizard wizard ){
		WizardUtil.launchWizard( wizard );
	}		
	

	/**
	 * The types mapped here match the labelled types in the constructor. Any other type yields
	 * null.
	 */
	protected IWizard getWizardFor( int elementType, JSFConfig config ) {
		
		JSFConfigObjectWizard wizard = null;
		switch ( elementType ) {
			case JSFTagsUtil.APPLICATION_TAG_TYPE :
				wizard = new NewApplicationWizard( );
				break;
			case JSFTagsUtil.FACTORY_TAG_TYPE :
				wizard = new NewFactoryWizard( );
				break;
			case JSFTagsUtil.COMPONENT_TAG_TYPE :
				wizard = new NewComponentWizard( );
				break;
			case JSFTagsUtil.CONVERTER_TAG_TYPE :
				wizard = new NewConverterWizard( );
				break;
			case JSFTagsUtil.LIFECYCLE_TAG_TYPE :
				wizard = new NewLifecycleWizard( );
				break;
			case JSFTagsUtil.MANAGEDBEAN_TAG_TYPE :
				wizard = new NewManagedBeanWizard( );
				break;
			case JSFTagsUtil.REFERENCEDBEAN_TAG_TYPE :
				wizard = new NewReferencedBeanWizard( );
				break;
			case JSFTagsUtil.NAVRULE_TAG_TYPE :
				wizard = new NewNavigationRuleWizard( );
				break;
			case JSFTagsUtil.VALIDATOR_TAG_TYPE :
				wizard = new NewValidatorWizard( );
				break;
			case JSFTagsUtil.RENDERKIT_TAG_TYPE :
				wizard = new NewRenderKitWizard( );
				break;
		}
		
		// The config is handed over only when a wizard was created.
		if ( wizard != null ) {
			wizard.setJsfConfig( config );
		}
		
		return wizard; 
	}

	public void beginNodeAction( ) {
		getModel( ).beginRecording( this, getUndoDescription( ) );
	}	
	
	public void endNodeAction( ) {
		getModel( ).endRecording( this );		
	}

	public int getElementType() {
		return jsfTagType;
	}	
}
