/*
 * Stand-in for org.eclipse.wst.xml.ui's JFaceNodeAdapter (Web Tools XML UI, not served): shows
 * the nodes of a DOM model in JFace tree viewers (children without the text nodes, the node name
 * as label) and refreshes the viewers listening to its factory when the nodes change.
 */
package org.eclipse.wst.xml.ui.internal.contentoutline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapter;
import org.eclipse.wst.xml.ui.internal.editor.XMLEditorPluginImageHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class JFaceNodeAdapter implements IJFaceNodeAdapter {

	private static final String ELEMENT_IMAGE = "icons/full/obj16/element_obj.gif"; //$NON-NLS-1$
	private static final String NODE_IMAGE = "icons/full/obj16/tag-generic.gif"; //$NON-NLS-1$

	private final JFaceNodeAdapterFactory adapterFactory;

	public JFaceNodeAdapter(JFaceNodeAdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	public boolean isAdapterForType(Object type) {
		return IJFaceNodeAdapter.class.equals(type);
	}

	/**
	 * The child nodes other than text nodes.
	 */
	public Object[] getChildren(Object object) {
		Node node = (Node) object;
		List children = new ArrayList();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.TEXT_NODE)
				children.add(child);
		}
		return children.toArray();
	}

	public Object[] getElements(Object object) {
		return getChildren(object);
	}

	public Object getParent(Object object) {
		return ((Node) object).getParentNode();
	}

	public boolean hasChildren(Object object) {
		for (Node child = ((Node) object).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.TEXT_NODE)
				return true;
		}
		return false;
	}

	public String getLabelText(Object object) {
		return getNodeName(object);
	}

	public Image getLabelImage(Object object) {
		Node node = (Node) object;
		return XMLEditorPluginImageHelper.getInstance().getImage(node.getNodeType() == Node.ELEMENT_NODE ? ELEMENT_IMAGE : NODE_IMAGE);
	}

	/**
	 * The node name, with "DOCTYPE:" before the name of a document type node.
	 */
	public String getNodeName(Object object) {
		Node node = (Node) object;
		String name = node.getNodeName();
		if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE)
			name = "DOCTYPE:" + name; //$NON-NLS-1$
		return name;
	}

	/**
	 * Adapts added nodes so their own changes are reported too, and refreshes, in the UI thread,
	 * the part of each listening viewer that shows the changed node (the whole viewer for the
	 * document).
	 */
	public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
		if (eventType == INodeNotifier.ADD && newValue instanceof INodeNotifier)
			adapterFactory.adapt((INodeNotifier) newValue);
		if (eventType != INodeNotifier.ADD && eventType != INodeNotifier.REMOVE && eventType != INodeNotifier.CHANGE && eventType != INodeNotifier.STRUCTURE_CHANGED && eventType != INodeNotifier.CONTENT_CHANGED)
			return;
		final Object element = notifier instanceof Document ? null : notifier;
		for (Iterator it = adapterFactory.getListeners().iterator(); it.hasNext();) {
			Object listener = it.next();
			if (!(listener instanceof StructuredViewer))
				continue;
			final StructuredViewer viewer = (StructuredViewer) listener;
			Control control = viewer.getControl();
			if (control == null || control.isDisposed())
				continue;
			control.getDisplay().asyncExec(new Runnable() {
				public void run() {
					Control c = viewer.getControl();
					if (c == null || c.isDisposed())
						return;
					if (element == null)
						viewer.refresh(true);
					else
						viewer.refresh(element, true);
				}
			});
		}
	}
}
