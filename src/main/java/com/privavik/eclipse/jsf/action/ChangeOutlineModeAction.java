package com.privavik.eclipse.jsf.action;

import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.sse.model.JFaceNodeAdapterFactoryForJSF;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.wst.sse.core.internal.model.FactoryRegistry;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

/**
 * This class is a visual representation of radio button changing the mode of the
 * viewer for outlining the JSF Tags.
 */
public class ChangeOutlineModeAction extends Action {

	/**
	 * Shared by every mode action of one outline, so running one of them unchecks all the others.
	 */
	private final List actionGroup;

	private final int mode;

	private final TreeViewer viewer;

	static Class nodeAdapterClassCache;
	
	/**
	 * Constructor defining the following properties: 1) label to be displayed,
	 * 2) viewer value against which the change is happening, 3) the mode
	 * constant of doing the change, and 4) the group of all the other actions
	 * that will be affected.
	 */
	public ChangeOutlineModeAction(String text,
			TreeViewer viewer, int mode, List actionGroup) {
		super(text, Action.AS_RADIO_BUTTON);
		this.viewer = viewer;
		this.mode = mode;
		this.actionGroup = actionGroup;
		// Each action adds itself here, so the list passed in must be mutable and shared across
		// the group.
		actionGroup.add(this);

	}

	/**
	 * This method retrieves the instance of currently active factory adapter by
	 * means of obtaining the current viewer value and using the adapter factory
	 * registry associated with it.
	 */
	public JFaceNodeAdapterFactoryForJSF getFactory() {
		Object input = viewer.getInput();
		// Returns null whenever the viewer input is not an IDOMModel.
		if (input instanceof IDOMModel) {
			FactoryRegistry factoryRegistry = ((IDOMModel) input)
					.getFactoryRegistry();

			// the adapter class is resolved once and then cached
			Class nodeAdapterClassCache = ChangeOutlineModeAction.nodeAdapterClassCache;
			if (nodeAdapterClassCache == null) {
						try
						{
							nodeAdapterClassCache = Class.forName( "org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter"  );
						}
						catch ( ClassNotFoundException e )
						{
							// A missing adapter class surfaces as an unchecked error, not a
							// checked exception.
							throw new NoClassDefFoundError( e.getMessage( ) );
						}

						ChangeOutlineModeAction.nodeAdapterClassCache = nodeAdapterClassCache;
			}
			return (JFaceNodeAdapterFactoryForJSF) factoryRegistry
					.getFactoryFor(nodeAdapterClassCache);
		} else
			return null;
	}

	/**
	 * This method syncs the checked state of this action with the mode of the
	 * current factory.
	 */
	public boolean isChecked() {
		// While the viewer shows a DOM model, the checked state is recomputed from the factory mode
		// on every call, so run does nothing when this mode is already active.
		JFaceNodeAdapterFactoryForJSF factory = getFactory();
		if (factory != null)
			setChecked(factory.getMode() == mode);
		return super.isChecked();
	}

	/**
	 * This method is invoked when the current action is launched. It stores
	 * the mode, applies it to the factory and uses 'radio-button' logic to
	 * check only this action within its group.
	 */
	public void run() {
		if (!isChecked()) {
			// The mode is stored in the plugin preferences under "outline.mode" before it is
			// applied to the factory.
			JSFCore.getDefault().getPluginPreferences().setValue(
					"outline.mode", mode);
			JFaceNodeAdapterFactoryForJSF factory = getFactory();
			if (factory != null)
				factory.setMode(mode);
			viewer.refresh();

			Iterator iter = actionGroup.iterator();
			while (iter.hasNext()) {
				IAction action = (IAction) iter.next();
				action.setChecked(action == this);
			}
		}
	}
}
