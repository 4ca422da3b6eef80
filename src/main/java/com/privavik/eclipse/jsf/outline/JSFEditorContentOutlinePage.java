package com.privavik.eclipse.jsf.outline;

import com.privavik.eclipse.jsf.action.DeleteElementsAction;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.wst.sse.ui.internal.contentoutline.ConfigurableContentOutlinePage;

public final class JSFEditorContentOutlinePage extends ConfigurableContentOutlinePage {

    public void setActionBars(IActionBars actionBars) {
        super.setActionBars(actionBars);
        // Set after super so this Delete handler is not replaced by the one the superclass
        // installs.
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), new DeleteElementsAction(getTreeViewer()));
    }
}
