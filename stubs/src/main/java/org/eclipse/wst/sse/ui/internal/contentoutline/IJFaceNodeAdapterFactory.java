/*
 * Stand-in for org.eclipse.wst.sse.ui's IJFaceNodeAdapterFactory (Web Tools structured source
 * editing UI, not served): the factory of IJFaceNodeAdapters. Listeners added to it (viewers,
 * editors) are told by the adapters when the nodes change.
 */
package org.eclipse.wst.sse.ui.internal.contentoutline;

public interface IJFaceNodeAdapterFactory {

	void addListener(Object listener);

	void removeListener(Object listener);
}
