/*
 * Stand-in for org.eclipse.wst.sse.ui's IJFaceNodeAdapter (Web Tools structured source editing
 * UI, not served): the node adapter that gives a structured model's nodes their children, parent
 * and labels in JFace tree viewers such as the outline. Its class is also the key under which
 * the adapter factory is registered in a model's factory registry.
 */
package org.eclipse.wst.sse.ui.internal.contentoutline;

import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;

public interface IJFaceNodeAdapter extends INodeAdapter {

	Object[] getChildren(Object node);

	Object[] getElements(Object node);

	Image getLabelImage(Object node);

	String getLabelText(Object node);

	Object getParent(Object node);

	boolean hasChildren(Object node);
}
