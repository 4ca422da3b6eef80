/*
 * Stand-in for org.eclipse.wst.sse.ui's SSEUIPlugin (Web Tools structured source editing UI, not
 * served): the plug-in class of the stand-in bundle. Its preference store is the store shared by
 * the structured text editors (for example "editorBackgroundColor").
 */
package org.eclipse.wst.sse.ui.internal;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SSEUIPlugin extends AbstractUIPlugin {

	private static SSEUIPlugin instance;

	public SSEUIPlugin() {
		super();
		instance = this;
	}

	public static SSEUIPlugin getInstance() {
		return instance;
	}
}
