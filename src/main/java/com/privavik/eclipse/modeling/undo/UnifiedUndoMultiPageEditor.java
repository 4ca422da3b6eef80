package com.privavik.eclipse.modeling.undo;

import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * A multi-page editor with a design page and a source page that share one undo history, kept by
 * its UnifiedUndoManager. The pages hand their undo stacks to the manager and use its Undo and
 * Redo actions.
 */
public abstract class UnifiedUndoMultiPageEditor extends MultiPageEditorPart {

	private final UnifiedUndoManager unifiedUndoManager = new UnifiedUndoManager(this);

	public UnifiedUndoManager getUnifiedUndoManager() {
		return unifiedUndoManager;
	}

	/**
	 * Brings the design page in line with the source document; called after source changes
	 * were undone or redone.
	 */
	public abstract void synchronizeGEFPage();

	/**
	 * Rebuilds the design page from the saved state; called after the source page was reverted
	 * to the saved file.
	 */
	public abstract void revert();

	public void dispose() {
		unifiedUndoManager.dispose();
		super.dispose();
	}
}
