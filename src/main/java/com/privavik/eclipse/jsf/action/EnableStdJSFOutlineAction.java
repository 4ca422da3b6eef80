package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.jsf.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Action for enabling the Standard JSF Content Outlining. It adds no behaviour
 * of its own beyond the plain action.
 */
public class EnableStdJSFOutlineAction extends Action 
{
	/**
	 * Default constructor for this class
	 */
	public EnableStdJSFOutlineAction( )
	{
		// The default label comes from the bundled messages.
		this(Messages.EnableStdJSFOutlineAction_title );
	}

	/**
	 * Constructor with initial string value
	 * 
	 * @param text
	 */
	public EnableStdJSFOutlineAction( String text )
	{
		super( text );
		
	}

	/**
	 * Initialization of this class with the text names and the corresponding
	 * image descriptor.
	 * 
	 * @param text
	 * @param imageDescriptor
	 */
	public EnableStdJSFOutlineAction( String text,
			ImageDescriptor imageDescriptor )
	{
		super( text, imageDescriptor );
		
	}

	/**
	 * Constructor with the text and the style of the action
	 * 
	 * @param text
	 * @param style
	 */
	public EnableStdJSFOutlineAction( String text, int style )
	{
		// style is an Action style constant such as Action.AS_CHECK_BOX.
		super( text, style );		
	}
}
