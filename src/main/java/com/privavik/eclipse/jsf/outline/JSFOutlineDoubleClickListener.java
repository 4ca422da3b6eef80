package com.privavik.eclipse.jsf.outline;

import com.privavik.eclipse.jsf.sse.model.JFaceNodeAdapterFactoryForJSF;
import com.privavik.eclipse.jsf.sse.model.OutlineUtil;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.w3c.dom.Node;

/**
 * In the XML outline mode double-clicks go to the wrapped listener. Otherwise a single editable node opens its
 * wizard as an editor.
 */
public class JSFOutlineDoubleClickListener implements IDoubleClickListener {
    private final IDoubleClickListener delegate;
    private final JFaceNodeAdapterFactoryForJSF factory;

    public JSFOutlineDoubleClickListener(JFaceNodeAdapterFactoryForJSF factory, IDoubleClickListener delegate) {
        this.factory = factory;
        this.delegate = delegate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
     */
    public void doubleClick(DoubleClickEvent evt) {
        // In the XML outline mode the wrapped listener's behaviour is kept as is.
        if (factory.getMode() == JFaceNodeAdapterFactoryForJSF.XML_OUTLINE) {
            delegate.doubleClick(evt);
        } else {
            ISelection sel = evt.getSelection();
            if (sel instanceof IStructuredSelection) {
                IStructuredSelection ss = (IStructuredSelection) sel;
                // Empty and multiple selections do nothing.
                if (ss.size() == 1) {
                    Object element = ss.getFirstElement();
                    if (element instanceof Node) {
                        Node n = (Node) element;

                        if (OutlineUtil.isEditableNode(n)) {
                            // Relies on editable nodes being ElementImpl instances.
                            OutlineUtil.openWizardAsEditor((ElementImpl) n);
                        }
                    }
                }
            }
        }
    }

}
