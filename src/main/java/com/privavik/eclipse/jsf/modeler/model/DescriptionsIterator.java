package com.privavik.eclipse.jsf.modeler.model;

import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Used internally to do indexed iteration of descriptions.
 */
public final class DescriptionsIterator implements ListIterator {
    /**
     * Cursor between elements: next returns the item at index, previous the one before it.
     */
    private int index = 0;
    private final Element element;
    
    public DescriptionsIterator(Element element) {
        this.element = element;
    }
    
    /**
     * Fetched on every call, so size and indexes reflect current DOM changes. Matches description
     * elements at any depth below element, in document order.
     */
    private NodeList getNodes() {
        return element.getElementsByTagName("description");
    }

    /**
     * Requires the description element to have a first child node, whose value is returned
     * trimmed.
     */
    public Object get(int index) {
        Node node = getNodes().item(index).getFirstChild();
        return node.getNodeValue().trim();
    }
    
    public int nextIndex() {
        return index;
    }
    
    public int previousIndex() {
        return index-1;
    }
    
    public void remove() {
        // Targets the item most recently returned by next; the cursor steps back over it.
        remove(--index);
    }
    
    public Object remove(int index) {
        Object value = get(index);
        Node node = getNodes().item(index);
        node.getParentNode().removeChild(node);
        return value;
    }

    public boolean hasNext() {
        if(index<size())
            return true;
        return false;
    }

    public boolean hasPrevious() {
        if(index>0)
            return true;
        return false;
    }

    public Object next() {
        return get(index++);
    }

    public Object previous() {
        return get(--index);
    }

    public void add(Object value) {
        Element description = element.getOwnerDocument().createElement("description");
        description.appendChild(element.getOwnerDocument().createTextNode(value.toString()));
        // The new description goes at the cursor: right after the item previous would return, or
        // in front of all children of element at the start. next is not affected.
        if (index == 0) {
            element.insertBefore(description, element.getFirstChild());
        } else {
            Node last = getNodes().item(index - 1);
            last.getParentNode().insertBefore(description, last.getNextSibling());
        }
        index++;
    }

    public void set(Object o) {
        // Like remove, targets the item most recently returned by next.
        getNodes().item(index - 1).getFirstChild().setNodeValue(o.toString());
    }

    public int size() {
        return getNodes().getLength();
    }
}
