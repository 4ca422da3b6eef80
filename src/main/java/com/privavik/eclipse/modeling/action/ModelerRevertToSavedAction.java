package com.privavik.eclipse.modeling.action;

import com.privavik.eclipse.modeling.undo.UnifiedUndoMultiPageEditor;

import java.util.ResourceBundle;

import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.RevertToSavedAction;

/**
 * Revert to Saved for the source page of a UnifiedUndoMultiPageEditor: after the text is
 * reverted, the shared undo history is dropped and the design page is rebuilt from the saved
 * state.
 */
public class ModelerRevertToSavedAction extends RevertToSavedAction {

	public ModelerRevertToSavedAction(ResourceBundle bundle, String prefix, ITextEditor editor) {
		super(bundle, prefix, editor);
	}

	public void run() {
		ITextEditor editor = getTextEditor();
		if (editor == null)
			return;
		super.run();
		if (editor.getEditorSite() instanceof MultiPageEditorSite) {
			MultiPageEditorPart multiPageEditor = ((MultiPageEditorSite) editor.getEditorSite()).getMultiPageEditor();
			if (multiPageEditor instanceof UnifiedUndoMultiPageEditor) {
				((UnifiedUndoMultiPageEditor) multiPageEditor).getUnifiedUndoManager().flush();
				((UnifiedUndoMultiPageEditor) multiPageEditor).revert();
			}
		}
	}
}
