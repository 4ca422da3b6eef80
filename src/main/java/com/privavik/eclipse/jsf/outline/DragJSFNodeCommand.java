/*
 * Moves DOM nodes that are dragged within the JSF outline tree. executeHelper finds the drop
 * parent and the reference child from the target, which is either a DOM node or a Category. It
 * drops any source that descends from another source and then calls doModify for each remaining
 * node. When check is true it only tests whether the move is allowed; otherwise it wraps the
 * changes in beginModelChange and endModelChange. doModify accepts a node only if a Category
 * target accepts it and its current parent has the same tag name as the drop parent.
 */
package com.privavik.eclipse.jsf.outline;

import com.privavik.eclipse.jsf.sse.model.Category;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.viewers.TreeViewer;
import org.w3c.dom.Node;

public class DragJSFNodeCommand extends WTPDragNodeCommand {

    public boolean executeHelper(boolean check) {
        Node dropParent;
        Node refChild; // before refChild
        if (target instanceof Node) {
            Node targetNode = (Node) target;
            dropParent = getParentForDropPosition(targetNode);
            refChild = getRefChild(targetNode);
        } else if (target instanceof Category) {
            Category targetCat = (Category) target;
            // Dropping on a category inserts before the category's first child, or passes a null
            // reference child when the category is empty.
            dropParent = targetCat.getDocumentElement();
            Object[] targetCatChildren = targetCat.getChildren();
            if (targetCatChildren.length > 0) {
                refChild = (Node) targetCatChildren[0];
            } else {
                refChild = null;
            }
        } else {
            return false;
        }
        //-- remove descendants of members in sources
        Vector sourcesCopy = new Vector();
        sourcesCopy.addAll(sources);
        // Without this step a dragged element and one of its own descendants would both be moved,
        // and the descendant would be moved away from its parent.
        removeMemberDescendants(sourcesCopy);

        // Use a compound model change when there are many source nodes
        boolean compress = sourcesCopy.size() > 5;
        if (!check) {
            beginModelChange(dropParent, compress);
        }
        boolean result = true;
        for (Iterator it = sourcesCopy.iterator(); it.hasNext();) {
            Object source = it.next();
            // Sources that are not DOM nodes are skipped instead of failing the whole move.
            if (!(source instanceof Node))
                continue;
            result = doModify((Node) source, dropParent, refChild, check);
            // The loop stops at the first refusal; in the non-check pass, moves already made stay
            // in place.
            if (!result) {
                break;
            }
        }
        if (!check) {
            // This runs even after a refusal so that every beginModelChange has a matching end.
            endModelChange(dropParent, compress);
        }
        return result;
    }

    protected boolean doModify(Node source, Node dropParent, Node refChild, boolean check) {
        if (target instanceof Category) {
            if (!((Category) target).accepts(source))
                return false;
        }
        // Only the tag names are compared, not the nodes themselves. Example: a navigation-case
        // whose parent is a navigation-rule may be moved under any navigation-rule, but a drop
        // under a managed-bean is refused.
        if (dropParent.getNodeName().equals(source.getParentNode().getNodeName())) {
            return super.doModify(source, dropParent, refChild, check);
        }
        return false;
    }

    public DragJSFNodeCommand(Object target, float location, int detail, int dndOperation, Collection sources, TreeViewer treeViewer) {
        super(target, location, detail, dndOperation, sources, treeViewer);
    }
}
