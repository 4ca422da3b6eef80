/*
 * Stand-in for org.eclipse.wst.xml.ui's JFaceNodeAdapterFactory (Web Tools XML UI, not served):
 * the base of the factory of the one adapter shared by all nodes of a DOM model, which a subclass
 * creates; it keeps the listeners (viewers, editors) the adapter reports node changes to.
 */
package org.eclipse.wst.xml.ui.internal.contentoutline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.wst.sse.core.internal.provisional.AbstractAdapterFactory;
import org.eclipse.wst.sse.core.internal.provisional.INodeAdapter;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.sse.ui.internal.contentoutline.IJFaceNodeAdapterFactory;

public abstract class JFaceNodeAdapterFactory extends AbstractAdapterFactory implements IJFaceNodeAdapterFactory {

	/**
	 * The adapter shared by all nodes; created on the first adapt.
	 */
	protected INodeAdapter singletonAdapter;

	private final List listeners = new ArrayList();

	/**
	 * @param adapterKey the key the factory answers to (the IJFaceNodeAdapter class)
	 * @param registerAdapters whether created adapters are added to their nodes
	 */
	public JFaceNodeAdapterFactory(Object adapterKey, boolean registerAdapters) {
		super(adapterKey, registerAdapters);
	}

	/**
	 * Prepares the newly created shared adapter for the node's model; nothing to do here.
	 */
	protected void initAdapter(INodeAdapter adapter, INodeNotifier node) {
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
}
