package com.privavik.eclipse.modeling.core;

/**
 * An editor whose diagram is laid out by a YFilesLayoutManager.
 */
public interface IYFilesEditor {

	/**
	 * Sets how the next layout treats the diagram: ModelerConstants.LAYOUT_MODE_KEEP keeps the
	 * node positions, ModelerConstants.LAYOUT_MODE_AUTO lays out the whole diagram again.
	 */
	void setLayoutMode(int mode);

	/**
	 * Makes the diagram lay itself out again.
	 */
	void reLayout();

	/**
	 * Marks the editor dirty for a change made outside its command stack.
	 */
	void makeDirty();
}
