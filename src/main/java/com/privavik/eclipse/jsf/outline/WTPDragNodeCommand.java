package com.privavik.eclipse.jsf.outline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.wst.common.ui.internal.dnd.DragAndDropCommand;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Outline drag command for DOM nodes. The drop position over the target node (the upper quarter,
 * the lower quarter or the middle) chooses insertion before it, after it, or as its last child.
 * A move of all sources runs as one recorded change of the structured model, and the moved
 * nodes are then selected in the tree. Subclasses decide in executeHelper which
 * sources go where.
 */
public abstract class WTPDragNodeCommand implements DragAndDropCommand {

	protected Object target;
	protected Collection sources;
	private float location;
	private int operation;

	private final TreeViewer treeViewer;
	private final List selections = new ArrayList();

	public WTPDragNodeCommand(Object target, float location, int operations,
			int operation, Collection sources, TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
		reinitialize(target, location, operations, operation, sources);
	}

	/**
	 * Moves the sources to the target. With check true nothing changes and the result
	 * tells whether the drop is possible.
	 */
	public abstract boolean executeHelper(boolean check);

	public boolean canExecute() {
		return executeHelper(true);
	}

	public void execute() {
		selections.clear();
		executeHelper(false);
		if (treeViewer != null && !selections.isEmpty())
			treeViewer.setSelection(new StructuredSelection(selections), true);
	}

	public int getFeedback() {
		if (location > 0.75f)
			return DND.FEEDBACK_INSERT_AFTER;
		if (location < 0.25f)
			return DND.FEEDBACK_INSERT_BEFORE;
		return DND.FEEDBACK_SELECT;
	}

	public int getOperation() {
		return operation;
	}

	public void reinitialize(Object target, float location, int operations,
			int operation, Collection sources) {
		this.target = target;
		this.location = location;
		this.operation = operation;
		this.sources = new ArrayList(sources);
	}

	/**
	 * The node that receives the sources: the target's parent for a drop before or after the
	 * target, the target itself for a drop onto it.
	 */
	public Node getParentForDropPosition(Node node) {
		if (getFeedback() == DND.FEEDBACK_SELECT)
			return node;
		return node.getParentNode();
	}

	/**
	 * The node the sources are inserted before; null appends them to the parent.
	 */
	public Node getRefChild(Node node) {
		int feedback = getFeedback();
		if (feedback == DND.FEEDBACK_INSERT_BEFORE)
			return node;
		if (feedback == DND.FEEDBACK_INSERT_AFTER)
			return node.getNextSibling();
		return null;
	}

	/**
	 * Removes every node whose ancestor is also in the list, since it travels with that ancestor.
	 */
	public void removeMemberDescendants(Vector nodes) {
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Object item = it.next();
			if (!(item instanceof Node))
				continue;
			for (Node parent = ((Node) item).getParentNode(); parent != null; parent = parent.getParentNode()) {
				if (nodes.contains(parent)) {
					it.remove();
					break;
				}
			}
		}
	}

	public void beginModelChange(Node node, boolean batchUpdate) {
		IStructuredModel model = getModel(node);
		if (model != null) {
			model.beginRecording(this);
			if (batchUpdate)
				model.aboutToChangeModel();
		}
	}

	public void endModelChange(Node node, boolean batchUpdate) {
		IStructuredModel model = getModel(node);
		if (model != null) {
			if (batchUpdate)
				model.changedModel();
			model.endRecording(this);
		}
	}

	/**
	 * Moves (DND.DROP_MOVE) one source under dropParent before refChild.
	 * A node cannot be put into itself or its own descendants, nor into another document.
	 */
	protected boolean doModify(Node source, Node dropParent, Node refChild,
			boolean check) {
		if (source == null || dropParent == null
				|| source.getNodeType() == Node.DOCUMENT_NODE)
			return false;
		if (operation != DND.DROP_MOVE)
			return false;
		if (source.getOwnerDocument() != ownerDocument(dropParent))
			return false;
		if (isAncestorOrSelf(source, dropParent))
			return false;
		if (refChild == source)
			// already in place
			return false;
		if (check)
			return true;

		Node oldParent = source.getParentNode();
		Node oldNext = source.getNextSibling();
		if (oldParent != null)
			oldParent.removeChild(source);
		try {
			dropParent.insertBefore(source, refChild);
		} catch (DOMException e) {
			// put it back where it was
			if (oldParent != null)
				oldParent.insertBefore(source, oldNext);
			return false;
		}
		selections.add(source);
		return true;
	}

	private static Node ownerDocument(Node node) {
		return node.getNodeType() == Node.DOCUMENT_NODE ? node : node.getOwnerDocument();
	}

	private static boolean isAncestorOrSelf(Node ancestor, Node node) {
		for (Node n = node; n != null; n = n.getParentNode()) {
			if (n == ancestor)
				return true;
		}
		return false;
	}

	private static IStructuredModel getModel(Node node) {
		return node instanceof IDOMNode ? ((IDOMNode) node).getModel() : null;
	}
}
