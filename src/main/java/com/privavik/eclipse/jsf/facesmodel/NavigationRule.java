/*
 * Extends the MyFaces navigation rule with tool data: lists of descriptions, display names and
 * icons, each created on its first add. navigationRule2XML reads these through the IJSFToolSupport
 * getters, which never return null.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NavigationRule extends org.apache.myfaces.config.impl.digester.elements.NavigationRule implements IJSFToolSupport {
    private static final int TYPE_CODE=13;
    List description;
    List displayName;
    List icon;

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
     * Creates the list if absent so a ListIterator over the stored list is always returned. Edits
     * made through that iterator change this rule's descriptions.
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
     * With no names added, a fresh empty iterator is returned and the list stays unallocated.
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


}
