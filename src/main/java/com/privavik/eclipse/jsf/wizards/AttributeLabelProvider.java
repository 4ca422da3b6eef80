/*
 * Supplies the table text for Attribute rows: column 0 shows the attribute name, column 1 its
 * class and column 2 its default value, each passed through JSFPageUtil.emptyIfNull. No column has
 * an image.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.facesmodel.Attribute;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

final class AttributeLabelProvider extends LabelProvider implements
        ITableLabelProvider {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
     *      int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     *      int)
     */
    public String getColumnText(Object element, int columnIndex) {
        // The cast assumes every row element is an Attribute; any other element throws
        // ClassCastException.
        Attribute attribute = (Attribute) element;
        switch (columnIndex) {
            case 0:
                return JSFPageUtil.emptyIfNull(attribute.getAttributeName());
            case 1:
                return JSFPageUtil.emptyIfNull(attribute.getAttributeClass());
            case 2:
                return JSFPageUtil.emptyIfNull(attribute.getDefaultValue());
        }
        // Any index other than 0, 1 or 2 ends here, so adding a table column needs a matching case
        // above.
        throw new IllegalArgumentException("Where this column came from: "
                + columnIndex);
    }
}
