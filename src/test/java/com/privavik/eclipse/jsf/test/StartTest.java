package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFCore;

/** The start: the platform is up with its workbench, and the plug-in's bundle is active with its plugin.xml read and JSFCore created by Eclipse. */
public class StartTest {

	@Test
	public void pluginIsActiveWithItsRegistrations() {
		assertTrue(PlatformUI.isWorkbenchRunning());
		Bundle bundle = Platform.getBundle("com.privavik.eclipse.jsf");
		assertNotNull(bundle);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertTrue(Platform.getExtensionRegistry().getExtensions("com.privavik.eclipse.jsf").length > 0);
		assertNotNull(JSFCore.getDefault());
		assertEquals(bundle, JSFCore.getDefault().getBundle());
	}
}
