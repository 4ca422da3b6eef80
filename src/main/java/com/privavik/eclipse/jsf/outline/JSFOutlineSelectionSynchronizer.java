/*
 * Keeps the selection in the JSF config outline and text editor in step with the flow diagram, in
 * both directions. When an XML element is selected, synchronizeSelection builds a key from its tag
 * and child values. It looks the key up through the flow synchronizer and then selects and reveals
 * the matching edit part in the viewer passed to connect. When a diagram edit part is selected, it
 * finds the backing XML element and selects it in both the outline page and the text editor, which
 * it gets through the config editor's getAdapter. connect must be called before an XML element
 * selection arrives, because that path uses the graphical viewer.
 */
package com.privavik.eclipse.jsf.outline;

import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowSynchronizer;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.jsf.modeler.part.JSFFlowNavigationCaseEditPart;
import com.privavik.eclipse.jsf.modeler.part.JSFFlowResourceEditPart;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.document.TextImpl;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JSFOutlineSelectionSynchronizer {
    /**
     * This is set only by connect and is used without a null check.
     */
    private GraphicalViewer graphicalViewer;
    private JSFFlowSynchronizer flowSynchronizer;
    private JSFConfigEditor configEditor;

    /**
     * Creates a new SelectionSynchronizer.
     * 
     * @param configEditor
     *            the config editor
     * @param sync
     *            the flow synchronizer
     */
    public JSFOutlineSelectionSynchronizer(JSFConfigEditor configEditor, JSFFlowSynchronizer sync) {
        this.flowSynchronizer = sync;
        this.configEditor = configEditor;
    }

    public void selectionChanged(SelectionChangedEvent event) {
        ISelection sel = event.getSelection();
        if (sel instanceof TextSelection) {
            System.out.println(((TextSelection) sel).getText());
        }
    }

    /**
     * Connects this synchronizer with a graphical viewer
     * 
     * @param viewer
     *            the viewer
     */
    public void connect(GraphicalViewer viewer) {
        graphicalViewer = viewer;
    }

    /**
     * Synchronizes the selection between the XML outline and the flow diagram.
     * 
     * @param editorSelection
     *            ISelection
     */
    public void synchronizeSelection(ISelection editorSelection) {
        // Other kinds of selection, such as text selections, are ignored here.
        if (!(editorSelection instanceof StructuredSelection)) {
            return;
        }
        String navRuleKey = null;
        StructuredSelection sl = (StructuredSelection) editorSelection;
        // Only the first selected element is synchronized; any others are ignored.
        Object el = sl.getFirstElement();
        if (el instanceof ElementImpl) {
            try {
                ElementImpl node = (ElementImpl) el;
                String name = node.getTagName();
                // Tag names are matched without regard to case, unlike findChildNode, which
                // matches exactly.
                if ("navigation-rule".compareToIgnoreCase(name) == 0) {
                    navRuleKey = getFromViewId(node);
                } else if ("navigation-case".compareToIgnoreCase(name) == 0) {
                    // Builds the key from the parent rule's from-view-id and this element's
                    // to-view-id, from-outcome and from-action children. Missing ones pass as
                    // null, and a missing from-view-id passes as DEFAULT_NODE.
                    navRuleKey = JSFFlowNavigationCase.getKey(getFromViewId(node.getParentNode()), getNodeValue(node, "to-view-id"), getNodeValue(node, "from-outcome"), getNodeValue(node, "from-action"));
                } else if ("to-view-id".compareToIgnoreCase(name) == 0) {
                    // Keys by the element's text, so the resource for that view gets selected. The
                    // first child must be a text node; an empty element gives no key.
                    if (node.getFirstChild() != null)
                        navRuleKey = ((TextImpl) node.getFirstChild()).getData();
                }
            } catch (ClassCastException e) {
            }
            // The key is still null when the tag is none of the three handled names, or when a
            // cast failed above; a null model from the lookup clears the diagram selection.
            Object model = flowSynchronizer.getModel(navRuleKey);
            if (model == null) {
                graphicalViewer.deselectAll();
                return;
            }
            // The registry maps model objects to their edit parts; if there is no part, the
            // diagram selection is left as it was.
            GraphicalEditPart part = (GraphicalEditPart) graphicalViewer.getEditPartRegistry().get(model);
            if (part != null) {
                graphicalViewer.reveal(part);
                graphicalViewer.select(part);
            }
        } else if (el instanceof GraphicalEditPart) {
            ElementImpl node = null;
            if (el instanceof JSFFlowNavigationCaseEditPart) {
                // A navigation-case edit part leads directly to its XML case element.
                node = ((JSFFlowNavigationCase) ((GraphicalEditPart) el).getModel()).getXMLNavigationCase().getXmlRoot();
            } else if (el instanceof JSFFlowResourceEditPart) {
                // A resource maps to the element of its last navigation rule; a resource with no
                // rule leaves node null, which clears the outline and text selection below.
                XMLNavigationRule rule = ((JSFFlowResource) ((GraphicalEditPart) el).getModel()).getLastNavigationRule();
                if (rule != null) {
                    node = rule.getXmlRoot();
                }
            }
            IContentOutlinePage cop;
            // The Class object is loaded by name once and then kept in a static field that all
            // instances share.
            if (outlinePageClass != null) {
                cop = (IContentOutlinePage) configEditor.getAdapter(outlinePageClass);
            } else {
                try {
                    outlinePageClass = Class.forName("org.eclipse.ui.views.contentoutline.IContentOutlinePage");
                } catch (ClassNotFoundException e) {
                    // A failed load is rethrown as a NoClassDefFoundError instead of being
                    // returned as a checked exception.
                    throw new NoClassDefFoundError(e.getMessage());
                }
                cop = (IContentOutlinePage) configEditor.getAdapter(outlinePageClass);
            }
            if (node != null) {
                cop.setSelection(new StructuredSelection(node));
                ITextEditor editor = null;
                if (textEditorClass != null) {
                    editor = (ITextEditor) configEditor.getAdapter(textEditorClass);
                } else {
                    try {
                        textEditorClass = Class.forName("org.eclipse.ui.texteditor.ITextEditor");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    editor = (ITextEditor) configEditor.getAdapter(textEditorClass);
                }
                // Example: an element spanning offsets 120 to 180 selects 60 characters starting
                // at offset 120.
                int end = node.getEndOffset();
                int start = node.getStartOffset();

                editor.selectAndReveal(start, end - start);
            } else {
                // With no backing element the outline selection is cleared and the text selection
                // collapses to offset 0.
                cop.setSelection(new StructuredSelection());
                ITextEditor editor = null;
                if (textEditorClass != null) {
                    editor = (ITextEditor) configEditor.getAdapter(textEditorClass);
                } else {
                    try {
                        textEditorClass = Class.forName("org.eclipse.ui.texteditor.ITextEditor");
                    } catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    editor = (ITextEditor) configEditor.getAdapter(textEditorClass);
                }
                editor.selectAndReveal(0, 0);
            }
        }
    }

    /**
     * A rule with no from-view-id text is keyed as DEFAULT_NODE, the same value used for the
     * navigation-case key above.
     */
    private String getFromViewId(Node node) {
        String nodeValue = getNodeValue(node, "from-view-id");
        if (nodeValue == null)
            return JSFConstants.DEFAULT_NODE;
        return nodeValue;
    }

    private String getNodeValue(Node node, String nodeName) {
        Node subNode = findChildNode(node, nodeName);
        if (subNode != null && subNode.getFirstChild() != null) {
            // Reads only the first child, which must be text. Example:
            // <from-outcome>success</from-outcome> gives "success"; an empty element gives null.
            return ((TextImpl) subNode.getFirstChild()).getData();
        }
        return null;
    }

    /**
     * This searches direct children only, not deeper descendants, and returns the first whose name
     * matches exactly, including case.
     */
    private Node findChildNode(Node node, String nodeName) {
        NodeList children = node.getChildNodes();
        for (int n = 0; n < children.getLength(); n++) {
            Node child = children.item(n);
            if (child.getNodeName().equals(nodeName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * These are null until first use and are then shared by every synchronizer.
     */
    static Class outlinePageClass;
    static Class textEditorClass;

}
