package com.privavik.eclipse.jsf.core;

import org.eclipse.ui.IStartup;

/**
 * The workbench's early start-up entry: it starts the plug-in (JSFCore, created by the runtime) and
 * hands on to its earlyStartup. The 3.2 workbench can no longer reach an old-style plug-in class
 * through the registry of the runtime this plug-in runs on, so the entry is a class of its own.
 */
public class JSFStartup implements IStartup {

	public void earlyStartup() {
		JSFCore.getDefault().earlyStartup();
	}
}
