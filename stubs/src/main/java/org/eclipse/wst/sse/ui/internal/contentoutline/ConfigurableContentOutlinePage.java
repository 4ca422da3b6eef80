/*
 * Stand-in for org.eclipse.wst.sse.ui's ConfigurableContentOutlinePage (Web Tools structured
 * source editing UI, not served): the outline page of a structured text editor. It shows the DOM
 * of the editor's model as a tree, asking each node's IJFaceNodeAdapter (from the model's
 * adapter factory registry) for children, parent and labels. The tree viewer is registered as a
 * listener of the model's IJFaceNodeAdapterFactory, so the adapters refresh it when nodes change.
 */
package org.eclipse.wst.sse.ui.internal.contentoutline;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;

public class ConfigurableContentOutlinePage extends ContentOutlinePage {

	private IStructuredModel model;
	private IJFaceNodeAdapterFactory listenedFactory;

	/**
	 * Shows the DOM of a structured model (an IStructuredModel; anything else empties the page).
	 */
	public void setInput(Object newInput) {
		unregisterViewer();
		model = newInput instanceof IStructuredModel ? (IStructuredModel) newInput : null;
		TreeViewer viewer = getTreeViewer();
		if (viewer != null && !viewer.getControl().isDisposed()) {
			viewer.setInput(model);
			registerViewer();
		}
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		TreeViewer viewer = getTreeViewer();
		viewer.setContentProvider(new NodeContentProvider());
		viewer.setLabelProvider(new NodeLabelProvider());
		viewer.setInput(model);
		viewer.addDoubleClickListener(createDoubleClickListener());
		registerViewer();
	}

	/**
	 * The listener of double-clicks in the tree: it expands or collapses the node.
	 */
	protected IDoubleClickListener createDoubleClickListener() {
		return new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				Object node = ((IStructuredSelection) event.getSelection()).getFirstElement();
				TreeViewer viewer = getTreeViewer();
				if (node != null)
					viewer.setExpandedState(node, !viewer.getExpandedState(node));
			}
		};
	}

	public void dispose() {
		unregisterViewer();
		super.dispose();
	}

	private void registerViewer() {
		if (model == null || getTreeViewer() == null)
			return;
		INodeAdapterFactory factory = model.getFactoryRegistry().getFactoryFor(IJFaceNodeAdapter.class);
		if (factory instanceof IJFaceNodeAdapterFactory) {
			listenedFactory = (IJFaceNodeAdapterFactory) factory;
			listenedFactory.addListener(getTreeViewer());
		}
	}

	private void unregisterViewer() {
		if (listenedFactory != null && getTreeViewer() != null)
			listenedFactory.removeListener(getTreeViewer());
		listenedFactory = null;
	}

	static IJFaceNodeAdapter getAdapter(Object element) {
		if (element instanceof INodeNotifier)
			return (IJFaceNodeAdapter) ((INodeNotifier) element).getAdapterFor(IJFaceNodeAdapter.class);
		return null;
	}

	private static class NodeContentProvider implements ITreeContentProvider {
		private static final Object[] NONE = new Object[0];

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof IDOMModel)
				inputElement = ((IDOMModel) inputElement).getDocument();
			IJFaceNodeAdapter adapter = getAdapter(inputElement);
			return adapter != null ? adapter.getElements(inputElement) : NONE;
		}

		public Object[] getChildren(Object parentElement) {
			IJFaceNodeAdapter adapter = getAdapter(parentElement);
			return adapter != null ? adapter.getChildren(parentElement) : NONE;
		}

		public Object getParent(Object element) {
			IJFaceNodeAdapter adapter = getAdapter(element);
			return adapter != null ? adapter.getParent(element) : null;
		}

		public boolean hasChildren(Object element) {
			IJFaceNodeAdapter adapter = getAdapter(element);
			return adapter != null && adapter.hasChildren(element);
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}
	}

	private static class NodeLabelProvider extends LabelProvider {
		public String getText(Object element) {
			IJFaceNodeAdapter adapter = getAdapter(element);
			return adapter != null ? adapter.getLabelText(element) : super.getText(element);
		}

		public Image getImage(Object element) {
			IJFaceNodeAdapter adapter = getAdapter(element);
			return adapter != null ? adapter.getLabelImage(element) : null;
		}
	}

}
