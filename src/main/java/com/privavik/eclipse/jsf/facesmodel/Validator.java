/*
 * Models a validator entry: class name and id strings plus lists of descriptions, display names,
 * icons, attributes and properties. Each list starts null and is created on its first add; the
 * getters return an empty iterator for a null list, except getDescriptions, which creates the list
 * so it can return a ListIterator.
 */
package com.privavik.eclipse.jsf.facesmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class Validator implements IJSFToolSupport {
	List description;
	List displayName;
	List icon;
	private String validatorClass;
	private String validatorId;
	/**
	 * Null until the first addAttribute or addProperty call; the getters check for null rather
	 * than allocating.
	 */
	private List _attributes = null;
	private List _properties = null;

	public void addDescription(String val) {
		if (description == null)
			description = new ArrayList();
		description.add(val);
	}

	/**
	 * Unlike the other getters this creates the field list, so after one call the list exists even
	 * though it is still empty.
	 */
	public ListIterator getDescriptions() {
		if (description == null)
			description = new ArrayList(1);
		return description.listIterator();
	}

	public void addDisplayName(String val) {
		if (displayName == null)
			displayName = new ArrayList();
		displayName.add(val);
	}

	public Iterator getDisplayNames() {
		if (displayName == null)
			return Collections.EMPTY_LIST.iterator();
		return displayName.iterator();
	}

	public void addIcon(Icon val) {
		if (icon == null)
			icon = new ArrayList();
		icon.add(val);
	}

	public Iterator getIcons() {
		if (icon == null)
			return Collections.EMPTY_LIST.iterator();
		return icon.iterator();
	}

	public void addAttribute(Attribute att) {
		if (_attributes == null)
			_attributes = new ArrayList();
		_attributes.add(att);
	}

	
	/**
	 * ArrayList.add does no checks, so null and repeated properties are kept in insertion order.
	 */
	public void addProperty(Property prop) {
		if (_properties == null) {
			_properties = new ArrayList();
		}
		_properties.add(prop);
	}

	public Iterator getAttributes() {
		if (_attributes == null)
			return Collections.EMPTY_LIST.iterator();
		return _attributes.iterator();
	}

	
	public Iterator getProperties() {
		if (_properties == null) {
			return Collections.EMPTY_LIST.iterator();
		} else {
			return _properties.iterator();
		}
	}	
	
	public String getValidatorClass() {
		return validatorClass;
	}

	public String getValidatorId() {
		return validatorId;
	}

	/**
	 * Class and id are stored as given, with no validation or trimming.
	 */
	public void setValidatorClass(String validatorClass) {
		this.validatorClass = validatorClass;
	}

	public void setValidatorId(String validatorId) {
		this.validatorId = validatorId;
	}


}
