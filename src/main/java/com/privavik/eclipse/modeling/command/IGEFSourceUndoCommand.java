package com.privavik.eclipse.modeling.command;

/**
 * Marks a design-page (GEF) command whose whole effect is an edit of the source document,
 * recorded on the source page's undo stack while the command executes. The unified undo manager
 * therefore takes such a command back, and brings it back, through the source undo stack only;
 * it never calls the command's own undo or redo.
 */
public interface IGEFSourceUndoCommand {
}
