package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.w3c.dom.Node;

/**
 * Refreshes the JSF outline after a model change. The JSF outlines show only top-level elements
 * and some of their descendants, so the refresh starts at the top-level element enclosing the
 * changed node; changes at document or faces-config level refresh the whole tree.
 */
public class RefreshOutlineJob extends UIJob {

	private final StructuredViewer viewer;
	private final INodeNotifier notifier;

	public RefreshOutlineJob(Display display, String name,
			StructuredViewer viewer, INodeNotifier notifier) {
		super(display, name);
		setPriority(SHORT);
		setSystem(true);
		this.viewer = viewer;
		this.notifier = notifier;
	}

	public IStatus runInUIThread(IProgressMonitor monitor) {
		IStatus status = Status.OK_STATUS;
		try {
			// The viewer may have been closed since the job was scheduled.
			Control control = viewer.getControl();
			if (control != null && !control.isDisposed()) {
				Node topLevel = notifier instanceof Node ? JSFTagsUtil
						.computeTopLevelTag((Node) notifier) : null;
				// A text node inside a top-level element counts as top-level itself; the tree
				// shows its element.
				if (topLevel != null && topLevel.getNodeType() == Node.TEXT_NODE)
					topLevel = topLevel.getParentNode();
				if (topLevel == null
						|| JSFTagsUtil.getTagType(topLevel) == JSFTagsUtil.FACESCONFIG_TAG_TYPE)
					viewer.refresh(true);
				else
					viewer.refresh(topLevel, true);
			}
		} catch (Exception e) {
			status = errorStatus(e);
		} finally {
			monitor.done();
		}
		return status;
	}
}
