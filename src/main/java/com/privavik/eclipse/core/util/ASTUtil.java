package com.privavik.eclipse.core.util;

import java.beans.Introspector;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;

/**
 * Helpers that read the Java model.
 */
public final class ASTUtil {

	private static final String OBJECT = "java.lang.Object"; //$NON-NLS-1$

	private ASTUtil() {
	}

	/**
	 * The writable JavaBean properties of a class and its superclasses: every public, non-static
	 * method "setXxx" with one parameter and a void result gives the property "xxx". The map goes
	 * from the property name to the fully qualified name of its type ("int", "java.lang.String",
	 * "java.lang.String[]"), in declaration order, the class's own properties first.
	 */
	public static Map findProperties(IType type) throws JavaModelException {
		Map properties = new LinkedHashMap();
		ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
		for (IType t = type; t != null && !OBJECT.equals(t.getFullyQualifiedName()); t = hierarchy.getSuperclass(t)) {
			IMethod[] methods = t.getMethods();
			for (int i = 0; i < methods.length; i++) {
				IMethod m = methods[i];
				String name = m.getElementName();
				int flags = m.getFlags();
				if (name.length() > 3 && name.startsWith("set") //$NON-NLS-1$
						&& m.getNumberOfParameters() == 1
						&& Signature.SIG_VOID.equals(m.getReturnType())
						&& !Flags.isStatic(flags)
						&& (Flags.isPublic(flags) || t.isInterface())) {
					String property = Introspector.decapitalize(name.substring(3));
					if (!properties.containsKey(property)) {
						properties.put(property, resolve(t, m.getParameterTypes()[0]));
					}
				}
			}
		}
		return properties;
	}

	/**
	 * The fully qualified name of a type signature as seen from the declaring type. A name that
	 * cannot be resolved is returned as written.
	 */
	private static String resolve(IType declaring, String signature) throws JavaModelException {
		int dims = Signature.getArrayCount(signature);
		String element = Signature.getElementType(signature);
		String name = Signature.toString(Signature.getTypeErasure(element));
		if (element.charAt(0) == Signature.C_UNRESOLVED) {
			String[][] resolved = declaring.resolveType(name);
			if (resolved != null && resolved.length > 0) {
				name = resolved[0][0].length() > 0 ? resolved[0][0] + "." + resolved[0][1] : resolved[0][1]; //$NON-NLS-1$
			}
		}
		StringBuffer sb = new StringBuffer(name);
		for (int i = 0; i < dims; i++) {
			sb.append("[]"); //$NON-NLS-1$
		}
		return sb.toString();
	}
}
