/*
 * Loads the validation rule implementations contributed to the validationRules extension point on
 * first request and caches them in a static array for every later caller.
 */
package com.privavik.eclipse.jsf.core;

import com.privavik.eclipse.jsf.validation.ValidationRule;

import java.util.Collection;
import java.util.LinkedList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

/**
 * A helper that loads validation rules from the extension point
 */
public final class ValidationRulesHelper {

	/**
	 * Stays null until a load completes. If walkExtensions throws, it stays null and the next
	 * getRules call tries again; an empty array, when nothing is contributed, is cached like any
	 * other result.
	 */
	private static ValidationRule[] rules;

	public static ValidationRule[] getRules() throws CoreException {
		if (rules == null) {
			walkExtensions();
		}
		return rules;
	}

	private static void walkExtensions() throws CoreException {
		
		IExtensionPoint point = Platform.getExtensionRegistry()
				.getExtensionPoint("com.privavik.eclipse.jsf", "validationRules"); //$NON-NLS-1$ //$NON-NLS-2$
		
		Collection beans = new LinkedList();
		IExtension[] extensions = point.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				// Instantiates the class named by each element's class attribute; a CoreException
				// here aborts the whole load.
				Object bean = elements[j].createExecutableExtension("class"); //$NON-NLS-1$
				beans.add(bean);
			}
		}
		
		// Each created object must implement ValidationRule, or toArray throws
		// ArrayStoreException. Rule order follows the extensions, then their elements.
		rules = (ValidationRule[]) beans.toArray(new ValidationRule[beans.size()]);
	}

}
