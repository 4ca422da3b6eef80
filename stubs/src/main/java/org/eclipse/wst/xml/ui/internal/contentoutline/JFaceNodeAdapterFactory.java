/*
 * Stand-in for org.eclipse.wst.xml.ui's JFaceNodeAdapterFactory (Web Tools XML UI, not served):
 * creates the one JFaceNodeAdapter shared by all nodes of a DOM model and keeps the listeners
 * (viewers, editors) the adapter reports node changes to. When a grammar (DTD or schema) of the
 * document finishes loading, the listening viewers are refreshed.
 */
package org.eclipse.wst.xml.ui.internal.contentoutline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.wst.sse.core.internal.provisional.AbstractAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapterFactory;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.CMDocumentManager;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.CMDocumentManagerListener;
import org.eclipse.wst.xml.core.internal.contentmodel.modelquery.ModelQuery;
import org.eclipse.wst.xml.core.internal.contentmodel.util.CMDocumentCache;
import org.eclipse.wst.xml.core.internal.ssemodelquery.ModelQueryAdapter;

public class JFaceNodeAdapterFactory extends AbstractAdapterFactory implements IJFaceNodeAdapterFactory {

	/**
	 * The adapter shared by all nodes; created on the first adapt.
	 */
	protected INodeAdapter singletonAdapter;

	private final List listeners = new ArrayList();

	private CMDocumentManager cmDocumentManager;
	private CMDocumentManagerListener cmDocumentManagerListener;

	/**
	 * @param adapterKey the key the factory answers to (the IJFaceNodeAdapter class)
	 * @param registerAdapters whether created adapters are added to their nodes
	 */
	public JFaceNodeAdapterFactory(Object adapterKey, boolean registerAdapters) {
		super(adapterKey, registerAdapters);
	}

	protected INodeAdapter createAdapter(INodeNotifier node) {
		if (singletonAdapter == null) {
			singletonAdapter = new JFaceNodeAdapter(this);
			initAdapter(singletonAdapter, node);
		}
		return singletonAdapter;
	}

	/**
	 * Starts listening to the grammar loading of the node's model, so the viewers are refreshed
	 * once a grammar is available.
	 */
	protected void initAdapter(INodeAdapter adapter, INodeNotifier node) {
		if (cmDocumentManager != null)
			return;
		ModelQueryAdapter mqAdapter = (ModelQueryAdapter) node.getAdapterFor(ModelQueryAdapter.class);
		ModelQuery modelQuery = mqAdapter != null ? mqAdapter.getModelQuery() : null;
		if (modelQuery != null && modelQuery.getCMDocumentManager() != null) {
			cmDocumentManager = modelQuery.getCMDocumentManager();
			cmDocumentManagerListener = new CMDocumentManagerListener() {
				public void cacheCleared(CMDocumentCache cache) {
					refreshViewers();
				}

				public void cacheUpdated(CMDocumentCache cache, String uri, int oldStatus, int newStatus, CMDocument cmDocument) {
					if (newStatus == CMDocumentCache.STATUS_LOADED || newStatus == CMDocumentCache.STATUS_ERROR)
						refreshViewers();
				}

				public void propertyChanged(CMDocumentManager manager, String propertyName) {
					if (CMDocumentManager.PROPERTY_AUTO_LOAD.equals(propertyName))
						refreshViewers();
				}
			};
			cmDocumentManager.addListener(cmDocumentManagerListener);
		}
	}

	private void refreshViewers() {
		for (Iterator it = getListeners().iterator(); it.hasNext();) {
			Object listener = it.next();
			if (listener instanceof StructuredViewer) {
				final StructuredViewer viewer = (StructuredViewer) listener;
				Control control = viewer.getControl();
				if (control != null && !control.isDisposed()) {
					control.getDisplay().asyncExec(new Runnable() {
						public void run() {
							Control c = viewer.getControl();
							if (c != null && !c.isDisposed())
								viewer.refresh(true);
						}
					});
				}
			}
		}
	}

	public synchronized void addListener(Object listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public synchronized void removeListener(Object listener) {
		listeners.remove(listener);
	}

	/**
	 * A copy of the current listeners, safe to iterate while listeners come and go.
	 */
	public synchronized Collection getListeners() {
		return new ArrayList(listeners);
	}

	public INodeAdapterFactory copy() {
		return new JFaceNodeAdapterFactory(getAdapterKey(), isShouldRegisterAdapter());
	}

	public void release() {
		if (cmDocumentManager != null && cmDocumentManagerListener != null)
			cmDocumentManager.removeListener(cmDocumentManagerListener);
		cmDocumentManager = null;
		cmDocumentManagerListener = null;
		super.release();
	}
}
