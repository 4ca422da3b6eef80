/*
 * Stand-in for org.eclipse.wst.xml.ui's AdapterFactoryProviderForXML (Web Tools XML UI, not
 * served): the base of the providers that give a model its adapter factories. addAdapterFactories
 * hands on to addContentBasedFactories, which a subclass fills.
 */
package org.eclipse.wst.xml.ui.internal.registry;

import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.internal.provisional.registry.AdapterFactoryProvider;

public abstract class AdapterFactoryProviderForXML implements AdapterFactoryProvider {

	public void addAdapterFactories(IStructuredModel structuredModel) {
		addContentBasedFactories(structuredModel);
	}

	protected void addContentBasedFactories(IStructuredModel structuredModel) {
	}
}
