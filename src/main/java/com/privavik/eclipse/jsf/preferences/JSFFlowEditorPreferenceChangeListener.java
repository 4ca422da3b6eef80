/*
 * Routes preference changes to one open flow editor. Connection width, colour and font go to the
 * editor's connections, title colour and font go to its child nodes, and grid colour and spacing
 * trigger grid updates. Any other key, such as "Snap On" or "Disable Designer", is ignored.
 */
package com.privavik.eclipse.jsf.preferences;

import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class JSFFlowEditorPreferenceChangeListener implements IPropertyChangeListener {

	private JSFFlowEditor flowEditor;
	public JSFFlowEditorPreferenceChangeListener(JSFFlowEditor flowEditor) {
		this.flowEditor = flowEditor;
	}

	/**
	 * The property name is passed on unchanged, so each receiver can tell which setting changed
	 * and read its new value itself.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if("Connection Width".equals(property)){ //$NON-NLS-1$
			flowEditor.broadcastToConnections(property);
		}else if("Connection Color".equals(property)){ //$NON-NLS-1$
			flowEditor.broadcastToConnections(property);
		}else if("Connection Font".equals(property)){ //$NON-NLS-1$
			flowEditor.broadcastToConnections(property);
		}else if("Title Color".equals(property)){ //$NON-NLS-1$
			flowEditor.broadcastToChildren(property);
		}else if("Title Font".equals(property)){ //$NON-NLS-1$
			flowEditor.broadcastToChildren(property);
		}else if("Grid Color".equals(property)){ //$NON-NLS-1$
			flowEditor.updateGridColor();
		}else if("Grid Spacing".equals(property)){ //$NON-NLS-1$
			flowEditor.updateGridSpacing();
		}

	}

}
