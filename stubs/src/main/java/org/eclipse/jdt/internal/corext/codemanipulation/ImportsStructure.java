/*
 * Stand-in for JDT UI's ImportsStructure (org.eclipse.jdt.internal.corext.codemanipulation, a
 * JDT 3.1 internal that the served JDT 3.2.1 no longer has): collects imports to add to or remove
 * from a compilation unit and writes them. The work is handed on to the served JDT
 * org.eclipse.jdt.core.dom.rewrite.ImportRewrite.
 */
package org.eclipse.jdt.internal.corext.codemanipulation;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.text.edits.TextEdit;

public final class ImportsStructure {

	private final ImportRewrite importRewrite;

	/**
	 * @param cu the compilation unit whose imports are edited
	 * @param preferenceOrder the import group order (package name prefixes)
	 * @param importThreshold the number of imports from one package that turns them into an
	 *            on-demand import
	 * @param restoreExistingImports whether the unit's current imports are kept
	 */
	public ImportsStructure(ICompilationUnit cu, String[] preferenceOrder, int importThreshold, boolean restoreExistingImports) throws CoreException {
		importRewrite = ImportRewrite.create(cu, restoreExistingImports);
		importRewrite.setImportOrder(preferenceOrder);
		importRewrite.setOnDemandImportThreshold(importThreshold);
		importRewrite.setStaticOnDemandImportThreshold(importThreshold);
	}

	public ICompilationUnit getCompilationUnit() {
		return importRewrite.getCompilationUnit();
	}

	/**
	 * Adds an import of the type and returns the name to write in the source: the simple name,
	 * or the qualified name when the simple name is taken by another import.
	 */
	public String addImport(String qualifiedTypeName) {
		return importRewrite.addImport(qualifiedTypeName);
	}

	/**
	 * Adds a static import of a member and returns the name to write in the source.
	 */
	public String addStaticImport(String declaringTypeName, String simpleName, boolean isField) {
		return importRewrite.addStaticImport(declaringTypeName, simpleName, isField);
	}

	public void removeImport(String qualifiedTypeName) {
		importRewrite.removeImport(qualifiedTypeName);
	}

	/**
	 * Writes the collected import changes into the compilation unit's buffer and, when asked,
	 * saves the unit.
	 */
	public void create(boolean save, IProgressMonitor monitor) throws CoreException {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		TextEdit edit = importRewrite.rewriteImports(monitor);
		JavaModelUtil.applyEdit(importRewrite.getCompilationUnit(), edit, save, monitor);
	}
}
