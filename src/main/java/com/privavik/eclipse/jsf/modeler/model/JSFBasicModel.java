package com.privavik.eclipse.jsf.modeler.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Basic model for elements in an editor.
 */
public abstract class JSFBasicModel {

    /**
     * Property names passed to listeners by the structure-change events.
     */
    public static final String CHILDREN = "children";
    public static final String INPUTS = "inputs";
    public static final String OUTPUTS = "outputs";
    public static final String HIGHLIGHTED = "highlighted";
    public static final String UNHIGHLIGHTED = "unhighlighted";

    private ArrayList children = new ArrayList();
    /**
     * transient, so listeners are not carried through Java serialization.
     */
    protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private int synchId;

    /**
     * Utility method to add a property change listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }
    /**
     * Utility method to remove a property change listener.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }
    /**
     * Utility method to dispatch property change to listeners.
     */
    public void firePropertyChange(String prop, Object old, Object newValue) {
        listeners.firePropertyChange(prop, old, newValue);
    }
    /**
     * Utility method to dispatch property change with a null for the old value.
     */
    public void fireStructureChange(String prop, Object child) {
       listeners.firePropertyChange(prop, null, child);
    }
    /**
     * A negative index appends the child at the end; a non-negative one must be within 0..size or
     * ArrayList throws.
     */
    public void addChild(JSFBasicModel child, int index) {
        if(index>=0)
            children.add(index, child);
        else
            children.add(child);
        fireStructureChange(CHILDREN, child);
    }
    public void addChild(JSFBasicModel child) {
        addChild(child, -1);
    }
    /**
     * The event fires even if child was not in the list.
     */
    public void removeChild(JSFBasicModel child) {
        children.remove(child);
        fireStructureChange(CHILDREN, child);
    }
    /**
     * Returns the live list; changes made through it fire no events.
     */
    public List getChildren() {
        return children;
    }
    public int getSynchId() {
        return synchId;
    }
    public void setSynchId(int id) {
        synchId = id;
    }
    /**
     * Converts the model to XML for storage.
     */
    public abstract Element toXML();
}
