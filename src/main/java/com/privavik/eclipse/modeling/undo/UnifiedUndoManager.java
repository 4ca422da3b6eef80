package com.privavik.eclipse.modeling.undo;

import com.privavik.eclipse.modeling.command.IGEFSourceUndoCommand;
import com.privavik.eclipse.modeling.core.ModelerMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.texteditor.IWorkbenchActionDefinitionIds;

/**
 * One undo history for the two pages of a UnifiedUndoMultiPageEditor: the design page's GEF
 * command stack and the source page's text undo stack (the EMF command stack of the structured
 * model). Every change made on either stack becomes one entry, in the order the changes were
 * made, and the shared Undo and Redo actions take back, or bring back, the newest entry whatever
 * page is active.
 * <p>
 * A GEF command may itself edit the source document while it executes; the source changes it
 * records belong to its entry and are undone and redone on the source stack. Parts of a GEF
 * command that are IGEFSourceUndoCommands are undone and redone only that way; other parts use
 * their own undo and redo, through the GEF stack when the command is on top of it.
 */
public class UnifiedUndoManager {

	/**
	 * One change: a GEF command (null for a change made on the source page) and the source
	 * commands recorded with it, oldest first.
	 */
	private static class Entry {
		Command modelerCommand;
		List sourceCommands = new ArrayList();
	}

	private final UnifiedUndoMultiPageEditor editor;

	private CommandStack modelerStack;

	private org.eclipse.emf.common.command.CommandStack sourceStack;

	/** Entries that can be undone, newest last. */
	private final LinkedList undoList = new LinkedList();

	/** Entries that can be redone, next one last. */
	private final LinkedList redoList = new LinkedList();

	/** The entry of the GEF command being executed, between its pre and post events. */
	private Entry executing;

	/** Set while this manager itself changes a stack, so its own changes are not recorded. */
	private boolean busy;

	/** The source stack's undo command as last seen, to tell new source changes apart. */
	private org.eclipse.emf.common.command.Command lastSourceCommand;

	private final UnifiedAction undoAction = new UnifiedAction(true);

	private final UnifiedAction redoAction = new UnifiedAction(false);

	private final CommandStackEventListener modelerListener = new CommandStackEventListener() {
		public void stackChanged(CommandStackEvent event) {
			modelerStackChanged(event);
		}
	};

	private final org.eclipse.emf.common.command.CommandStackListener sourceListener = new org.eclipse.emf.common.command.CommandStackListener() {
		public void commandStackChanged(EventObject event) {
			sourceStackChanged();
		}
	};

	UnifiedUndoManager(UnifiedUndoMultiPageEditor editor) {
		this.editor = editor;
	}

	/**
	 * Follows the design page's command stack from now on.
	 */
	public void setModelerUndoManager(CommandStack stack) {
		if (modelerStack != null)
			modelerStack.removeCommandStackEventListener(modelerListener);
		modelerStack = stack;
		if (stack != null)
			stack.addCommandStackEventListener(modelerListener);
		updateActions();
	}

	/**
	 * Follows the source page's undo stack from now on.
	 */
	public void setSourceUndoManager(org.eclipse.emf.common.command.CommandStack stack) {
		if (sourceStack != null)
			sourceStack.removeCommandStackListener(sourceListener);
		sourceStack = stack;
		lastSourceCommand = stack != null ? stack.getUndoCommand() : null;
		if (stack != null)
			stack.addCommandStackListener(sourceListener);
		updateActions();
	}

	/**
	 * The shared Undo action, with the workbench's undo id.
	 */
	public IAction getUndoAction() {
		return undoAction;
	}

	/**
	 * The shared Redo action, with the workbench's redo id.
	 */
	public IAction getRedoAction() {
		return redoAction;
	}

	/**
	 * Forgets the whole history, including both stacks, for instance after the document was
	 * reverted to its saved state.
	 */
	public void flush() {
		forget();
		busy = true;
		try {
			if (modelerStack != null)
				modelerStack.flush();
			if (sourceStack != null)
				sourceStack.flush();
		} finally {
			busy = false;
			lastSourceCommand = sourceStack != null ? sourceStack.getUndoCommand() : null;
		}
		updateActions();
	}

	void dispose() {
		setModelerUndoManager(null);
		setSourceUndoManager(null);
		forget();
	}

	private void modelerStackChanged(CommandStackEvent event) {
		if (busy)
			return;
		int detail = event.getDetail();
		if ((detail & CommandStack.PRE_EXECUTE) != 0) {
			executing = new Entry();
			executing.modelerCommand = event.getCommand();
		} else if ((detail & CommandStack.POST_EXECUTE) != 0 && executing != null) {
			Entry entry = executing;
			executing = null;
			// a command that failed to execute is not on the GEF stack; what it changed in the
			// source can still be taken back
			if (modelerStack.getUndoCommand() != entry.modelerCommand)
				entry.modelerCommand = null;
			if (entry.modelerCommand != null || !entry.sourceCommands.isEmpty())
				record(entry);
		}
		updateActions();
	}

	private void sourceStackChanged() {
		if (busy || sourceStack == null)
			return;
		org.eclipse.emf.common.command.Command top = sourceStack.getUndoCommand();
		if (top == null && !sourceStack.canRedo()) {
			// the source stack was flushed: older entries can no longer be undone
			forget();
		} else if (top != null && top != lastSourceCommand && !sourceStack.canRedo()) {
			// a new source change
			if (executing != null) {
				executing.sourceCommands.add(top);
			} else {
				Entry entry = new Entry();
				entry.sourceCommands.add(top);
				record(entry);
			}
		}
		lastSourceCommand = top;
		updateActions();
	}

	private void record(Entry entry) {
		undoList.addLast(entry);
		redoList.clear();
	}

	boolean canUndo() {
		if (undoList.isEmpty())
			return false;
		Entry entry = (Entry) undoList.getLast();
		if (entry.modelerCommand != null && !entry.modelerCommand.canUndo())
			return false;
		return entry.sourceCommands.isEmpty() || (sourceStack != null && sourceStack.canUndo());
	}

	boolean canRedo() {
		if (redoList.isEmpty())
			return false;
		Entry entry = (Entry) redoList.getLast();
		return entry.sourceCommands.isEmpty() || (sourceStack != null && sourceStack.canRedo());
	}

	/**
	 * Takes back the newest change. When the source stack no longer matches the history (it was
	 * changed behind this manager's back), the history is dropped instead.
	 */
	void undo() {
		if (!canUndo())
			return;
		Entry entry = (Entry) undoList.removeLast();
		boolean consistent = true;
		busy = true;
		try {
			if (entry.modelerCommand != null)
				undoModeler(entry.modelerCommand);
			for (int i = entry.sourceCommands.size() - 1; i >= 0 && consistent; i--) {
				consistent = sourceStack.getUndoCommand() == entry.sourceCommands.get(i);
				if (consistent)
					sourceStack.undo();
			}
		} finally {
			busy = false;
			lastSourceCommand = sourceStack != null ? sourceStack.getUndoCommand() : null;
		}
		if (consistent)
			redoList.addLast(entry);
		else
			forget();
		sourceChanged(entry);
		updateActions();
	}

	/**
	 * Brings back the change undone last.
	 */
	void redo() {
		if (!canRedo())
			return;
		Entry entry = (Entry) redoList.removeLast();
		boolean consistent = true;
		busy = true;
		try {
			for (int i = 0; i < entry.sourceCommands.size() && consistent; i++) {
				consistent = sourceStack.getRedoCommand() == entry.sourceCommands.get(i);
				if (consistent)
					sourceStack.redo();
			}
			if (consistent && entry.modelerCommand != null)
				redoModeler(entry.modelerCommand);
		} finally {
			busy = false;
			lastSourceCommand = sourceStack != null ? sourceStack.getUndoCommand() : null;
		}
		if (consistent)
			undoList.addLast(entry);
		else
			forget();
		sourceChanged(entry);
		updateActions();
	}

	private void forget() {
		undoList.clear();
		redoList.clear();
	}

	/**
	 * After source changes were undone or redone, the design page is brought in line with the
	 * document.
	 */
	private void sourceChanged(Entry entry) {
		if (!entry.sourceCommands.isEmpty() && editor != null)
			editor.synchronizeGEFPage();
	}

	private void undoModeler(Command command) {
		if (!hasSourcePart(command) && modelerStack.getUndoCommand() == command)
			modelerStack.undo();
		else
			undoParts(command);
	}

	private void redoModeler(Command command) {
		if (!hasSourcePart(command) && modelerStack.getRedoCommand() == command)
			modelerStack.redo();
		else
			redoParts(command);
	}

	private static void undoParts(Command command) {
		if (command instanceof CompoundCommand) {
			List parts = ((CompoundCommand) command).getCommands();
			for (int i = parts.size() - 1; i >= 0; i--)
				undoParts((Command) parts.get(i));
		} else if (!(command instanceof IGEFSourceUndoCommand)) {
			command.undo();
		}
	}

	private static void redoParts(Command command) {
		if (command instanceof CompoundCommand) {
			for (Iterator it = ((CompoundCommand) command).getCommands().iterator(); it.hasNext();)
				redoParts((Command) it.next());
		} else if (!(command instanceof IGEFSourceUndoCommand)) {
			command.redo();
		}
	}

	private static boolean hasSourcePart(Command command) {
		if (command instanceof IGEFSourceUndoCommand)
			return true;
		if (command instanceof CompoundCommand) {
			for (Iterator it = ((CompoundCommand) command).getCommands().iterator(); it.hasNext();)
				if (hasSourcePart((Command) it.next()))
					return true;
		}
		return false;
	}

	private String label(LinkedList list) {
		if (list.isEmpty())
			return null;
		Entry entry = (Entry) list.getLast();
		String label = entry.modelerCommand != null ? entry.modelerCommand.getLabel() : null;
		if ((label == null || label.length() == 0) && !entry.sourceCommands.isEmpty())
			label = ((org.eclipse.emf.common.command.Command) entry.sourceCommands.get(0)).getLabel();
		return label;
	}

	private void updateActions() {
		undoAction.update();
		redoAction.update();
	}

	/**
	 * The shared Undo or Redo action.
	 */
	private class UnifiedAction extends Action implements UpdateAction {

		private final boolean undo;

		UnifiedAction(boolean undo) {
			this.undo = undo;
			setId(undo ? ActionFactory.UNDO.getId() : ActionFactory.REDO.getId());
			setActionDefinitionId(undo ? IWorkbenchActionDefinitionIds.UNDO : IWorkbenchActionDefinitionIds.REDO);
			setToolTipText(undo ? ModelerMessages.Undo_tooltip : ModelerMessages.Redo_tooltip);
			if (PlatformUI.isWorkbenchRunning()) {
				ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
				setImageDescriptor(images.getImageDescriptor(undo ? ISharedImages.IMG_TOOL_UNDO : ISharedImages.IMG_TOOL_REDO));
				setDisabledImageDescriptor(images.getImageDescriptor(undo ? ISharedImages.IMG_TOOL_UNDO_DISABLED : ISharedImages.IMG_TOOL_REDO_DISABLED));
			}
			update();
		}

		public void update() {
			setEnabled(undo ? canUndo() : canRedo());
			String label = label(undo ? undoList : redoList);
			if (label == null || label.length() == 0)
				setText(undo ? ModelerMessages.Undo_text : ModelerMessages.Redo_text);
			else
				setText(MessageFormat.format(undo ? ModelerMessages.Undo_text_label : ModelerMessages.Redo_text_label, new Object[] { label.trim() }));
		}

		public void run() {
			if (undo)
				undo();
			else
				redo();
		}
	}
}
