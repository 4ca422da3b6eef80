/*
 * Stand-in for org.eclipse.wst.sse.ui's AdapterFactoryProvider (Web Tools structured source
 * editing UI, not served): adds the UI adapter factories (outline and the like) to the models of
 * the content types it is for. The structured text editor calls the providers registered with
 * its bundle's "adapterFactoryDescription" extension point when it gets its model.
 */
package org.eclipse.wst.sse.ui.internal.provisional.registry;

import org.eclipse.wst.sse.core.internal.ltk.modelhandler.IDocumentTypeHandler;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;

public interface AdapterFactoryProvider {

	void addAdapterFactories(IStructuredModel structuredModel);

	boolean isFor(IDocumentTypeHandler contentTypeDescription);
}
