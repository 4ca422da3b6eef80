/*
 * Extends the MyFaces navigation case with tool data: lists of descriptions, display names and
 * icons, plus a redirect flag that navigationCase2XML reads through isRedirect. Each list is
 * created on its first add. The getters return an empty iterator or create an empty list, so
 * callers never receive null.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NavigationCase extends org.apache.myfaces.config.impl.digester.elements.NavigationCase implements IEditableNavigationCase {
    private static final int TYPE_CODE=12;
    List description;
    List displayName;
    List icon;
    boolean redirect;

    public static int getTypeCode() {
        return TYPE_CODE;
    }

    
    public void addDescription(String description) {
        if (this.description == null) {
            this.description = new ArrayList();
        }
        this.description.add(description);
    }

    
    /**
     * Creates the list if it is absent so that a ListIterator over the stored list can be
     * returned. Changes made through that iterator land in this case's descriptions.
     */
    public ListIterator getDescriptions() {
        if (this.description == null) {
            this.description = new ArrayList(1);
        }
        return this.description.listIterator();
    }

    
    public void addDisplayName(String displayName) {
        if (this.displayName == null) {
            this.displayName = new ArrayList();
        }
        this.displayName.add(displayName);
    }

    /**
     * Returns a fresh empty iterator without allocating the list when no name has been added.
     */
    public Iterator getDisplayNames() {
        if (displayName == null) {
            return Collections.EMPTY_LIST.iterator(); 
        } else {
            return displayName.iterator();
        }
    }

    
    public void addIcon(Icon icon) {
        if (this.icon == null) {
            this.icon = new ArrayList();
        }
        this.icon.add(icon);
    }

    public Iterator getIcons() {
        if (icon == null) {
            return Collections.EMPTY_LIST.iterator(); 
        } else {
            return icon.iterator();
        }
    }


    public boolean isRedirect() {
        return this.redirect;
    }
    
    /**
     * The no-argument form only turns redirect on; call setRedirect(false) to clear it.
     */
    public void setRedirect() {
        this.redirect = true;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
        
    }

}
