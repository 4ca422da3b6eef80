package com.privavik.eclipse.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the path lists kept in preferences: entries separated by ';', where a leading
 * location may be replaced by a variable name so the stored list stays valid if that location
 * moves. For example, with location "/opt/p/data" and variable "HOME", the entry
 * "/opt/p/data/lib/a.jar" is stored as "HOME/lib/a.jar".
 */
public final class ClasspathUtil {

	private static final char SEPARATOR = ';';

	private ClasspathUtil() {
	}

	/**
	 * Joins the paths with ';', replacing a leading location by the variable name.
	 *
	 * @param paths the paths, '/' separated
	 * @param location the location to replace where a path starts with it
	 * @param variable the name that replaces it
	 */
	public static String createPathString(String[] paths, String location, String variable) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < paths.length; i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			sb.append(replacePrefix(paths[i], location, variable));
		}
		return sb.toString();
	}

	/**
	 * Splits a path list and replaces a leading variable name by its location. Empty entries are
	 * dropped and entries are trimmed.
	 *
	 * @param pathString the stored list
	 * @param variable the variable name to expand
	 * @param location the location it stands for
	 * @param separator the separator of the entries
	 */
	public static String[] parseClasspathString(String pathString, String variable, String location, char separator) {
		List result = new ArrayList();
		int start = 0;
		int length = pathString.length();
		while (start <= length) {
			int end = pathString.indexOf(separator, start);
			if (end < 0) {
				end = length;
			}
			String entry = pathString.substring(start, end).trim();
			if (entry.length() > 0) {
				result.add(replacePrefix(entry, variable, location));
			}
			start = end + 1;
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Replaces prefix by replacement when the path is prefix itself or continues after it with a
	 * '/'; otherwise returns the path unchanged.
	 */
	private static String replacePrefix(String path, String prefix, String replacement) {
		if (prefix == null || prefix.length() == 0 || replacement == null) {
			return path;
		}
		String p = prefix.endsWith("/") ? prefix.substring(0, prefix.length() - 1) : prefix; //$NON-NLS-1$
		if (path.equals(p)) {
			return replacement;
		}
		if (path.startsWith(p) && path.charAt(p.length()) == '/') {
			String r = replacement.endsWith("/") ? replacement.substring(0, replacement.length() - 1) : replacement; //$NON-NLS-1$
			return r + path.substring(p.length());
		}
		return path;
	}
}
