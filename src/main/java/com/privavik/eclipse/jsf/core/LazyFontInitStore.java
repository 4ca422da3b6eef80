/*
 * Wraps another preference store and passes every call through unchanged, except the two string
 * reads. For the names Title Font, Detail Font and Connection Font, the default is built from the
 * JFace banner and dialog fonts at the moment it is asked for, not stored ahead of time. getString
 * falls back to that computed default whenever the wrapped store holds no explicit value. Writes,
 * listeners and isDefault all act on the wrapped store alone.
 */
package com.privavik.eclipse.jsf.core;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * Preference store wrapper that computes the default font settings on first read
 * instead of when the store is created.
 */
final class LazyFontInitStore implements IPreferenceStore {
	/**
	 * Holds all state, since the wrapper keeps none of its own; values written through the wrapper
	 * or directly on this store are seen by both.
	 */
	private final IPreferenceStore nestedStore;

	public LazyFontInitStore(IPreferenceStore nestedStore) {
		this.nestedStore = nestedStore;
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		nestedStore.addPropertyChangeListener(listener);

	}

	public boolean contains(String name) {
		return nestedStore.contains(name);
	}

	public void firePropertyChangeEvent(String name, Object oldValue, Object newValue) {
		nestedStore.firePropertyChangeEvent(name, oldValue, newValue);

	}

	public boolean getBoolean(String name) {
		return nestedStore.getBoolean(name);
	}

	public boolean getDefaultBoolean(String name) {
		return nestedStore.getDefaultBoolean(name);
	}

	public double getDefaultDouble(String name) {
		return nestedStore.getDefaultDouble(name);
	}

	public float getDefaultFloat(String name) {
		return nestedStore.getDefaultFloat(name);
	}

	public int getDefaultInt(String name) {
		return nestedStore.getDefaultInt(name);
	}

	public long getDefaultLong(String name) {
		return nestedStore.getDefaultLong(name);
	}

	public String getDefaultString(String name) {
		// Each call serializes the current FontData array with StringConverter, so the result
		// follows the font registry at read time. Detail Font and Connection Font both use the
		// dialog font, and any other name gets the wrapped store's default.
		if ("Title Font".equals(name)) {
			return StringConverter.asString(JFaceResources.getBannerFont().getFontData());
		} else if ("Detail Font".equals(name)) {
			return StringConverter.asString(JFaceResources.getDialogFont().getFontData());
		} else if ("Connection Font".equals(name)) {
			return StringConverter.asString(JFaceResources.getDialogFont().getFontData());
		} else {
			return nestedStore.getDefaultString(name);
		}
	}

	public double getDouble(String name) {
		return nestedStore.getDouble(name);
	}

	public float getFloat(String name) {
		return nestedStore.getFloat(name);
	}

	public int getInt(String name) {
		return nestedStore.getInt(name);
	}

	public long getLong(String name) {
		return nestedStore.getLong(name);
	}

	public String getString(String name) {
		// A stored value wins only if it is present and not marked default. Otherwise, including
		// after setToDefault, the computed default is returned, so a default set on the wrapped
		// store for one of the three font names is never returned here.
		if (!nestedStore.isDefault(name) && nestedStore.contains(name)) {
			return nestedStore.getString(name);
		}
		return getDefaultString(name);
	}

	public boolean isDefault(String name) {
		// Answers from the wrapped store's view, which knows nothing of the computed font
		// defaults.
		return nestedStore.isDefault(name);
	}

	public boolean needsSaving() {
		return nestedStore.needsSaving();
	}

	public void putValue(String name, String value) {
		nestedStore.putValue(name, value);

	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		nestedStore.removePropertyChangeListener(listener);

	}

	public void setDefault(String name, boolean value) {
		nestedStore.setDefault(name, value);

	}

	public void setDefault(String name, double value) {
		nestedStore.setDefault(name, value);

	}

	public void setDefault(String name, float value) {
		nestedStore.setDefault(name, value);

	}

	public void setDefault(String name, int value) {
		nestedStore.setDefault(name, value);

	}

	public void setDefault(String name, long value) {
		nestedStore.setDefault(name, value);

	}

	public void setDefault(String name, String defaultObject) {
		nestedStore.setDefault(name, defaultObject);
	}

	public void setToDefault(String name) {
		nestedStore.setToDefault(name);
	}

	public void setValue(String name, boolean value) {
		nestedStore.setValue(name, value);
	}

	public void setValue(String name, double value) {
		nestedStore.setValue(name, value);
	}

	public void setValue(String name, float value) {
		nestedStore.setValue(name, value);
	}

	public void setValue(String name, int value) {
		nestedStore.setValue(name, value);
	}

	public void setValue(String name, long value) {
		nestedStore.setValue(name, value);
	}

	public void setValue(String name, String value) {
		nestedStore.setValue(name, value);
	}
}
