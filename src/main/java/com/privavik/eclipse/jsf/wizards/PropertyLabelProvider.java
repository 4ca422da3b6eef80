/*
 * Supplies the table cell text for Property rows: name, class and default value in columns 0, 1
 * and 2, with null values shown as empty strings and no image in any column.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.jsf.facesmodel.Property;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

final class PropertyLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		Property property = (Property) element;
		switch (columnIndex) {
			case 0 : return JSFPageUtil.emptyIfNull(property.getPropertyName()); 
			case 1 : return JSFPageUtil.emptyIfNull(property.getPropertyClass()); 
			case 2 : return JSFPageUtil.emptyIfNull(property.getDefaultValue()); 
			default :
				// Any other index, including a negative one, throws rather than showing a blank
				// cell.
				throw new IllegalArgumentException("Where this column came from: " + columnIndex);  //$NON-NLS-1$
		}
	}

}
