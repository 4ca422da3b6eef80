package com.privavik.eclipse.jsf.outline;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.wst.common.ui.internal.dnd.DragAndDropCommand;
import org.eclipse.wst.common.ui.internal.dnd.DragAndDropManager;
import org.w3c.dom.Node;

/**
 * Creates the drag commands for the JSF outline tree.
 */
public final class JSFDragAndDropManager implements DragAndDropManager {
    /**
     * the tree viewer passed to the created drag commands.
     */
    private final TreeViewer viewer;

    public JSFDragAndDropManager(TreeViewer treeViewer) {
        this.viewer = treeViewer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.wst.common.ui.internal.dnd.DragAndDropManager#createCommand(java.lang.Object, float, int, int,
     * java.util.Collection)
     */
    public DragAndDropCommand createCommand(Object target, float location, int detail, int dndOperation, Collection sources) {
        // only drag Node objects (Element, TextNode, etc)
        // we cannot process other objects such as TextRegions, for example
        for (Iterator iter = sources.iterator(); iter.hasNext();) {
            Object element = iter.next();
            // A single non-Node source makes the whole drag unexecutable, so no partial move
            // happens. An empty collection still yields a DragJSFNodeCommand.
            if (!(element instanceof Node)) {
                return UnexecutableDragAndDropCommand.INSTANCE;
            }
        }
        return new DragJSFNodeCommand(target, location, detail, dndOperation, sources, viewer);
    }
}
