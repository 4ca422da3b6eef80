/*
 * Generates Java source through the JDT model in two ways: it creates a public final class that
 * extends or implements a given Class, and it adds private fields with public getters and setters
 * to an existing type. Both public entry points edit a working copy of the compilation unit, build
 * source text from code templates, collect imports through ImportsManager, reconcile, commit, and
 * discard the working copy in a finally block. generateClassExtending runs a fixed sequence:
 * package, empty unit, type stub, imports, inherited method stubs, removal of unused imports, then
 * formatting of the type body and a commit. The set of added type names is shared between
 * ImportsManager instances, so the removal step only drops imports this code added.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.ISourceRange;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.internal.corext.codemanipulation.AddGetterSetterOperation;
import org.eclipse.jdt.internal.corext.codemanipulation.AddUnimplementedMethodsOperation;
import org.eclipse.jdt.internal.corext.codemanipulation.CodeGenerationSettings;
import org.eclipse.jdt.internal.corext.codemanipulation.IRequestQuery;
import org.eclipse.jdt.internal.corext.codemanipulation.ImportsStructure;
import org.eclipse.jdt.internal.corext.codemanipulation.StubUtility;
import org.eclipse.jdt.internal.corext.dom.ASTNodes;
import org.eclipse.jdt.internal.corext.dom.TokenScanner;
import org.eclipse.jdt.internal.corext.refactoring.util.RefactoringASTParser;
import org.eclipse.jdt.internal.corext.util.CodeFormatterUtil;
import org.eclipse.jdt.internal.corext.util.JavaModelUtil;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings;
import org.eclipse.jdt.ui.CodeGeneration;

public class CodegenUtil {

	/**
	 * Falls back to "\n" when the property is absent; every piece of generated text uses this
	 * delimiter.
	 */
	private static final String LINE_DELIMITER = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Wraps ImportsStructure and records each fully qualified name passed to addImport, so
	 * removeImport can refuse names it did not add; the record can be handed to a new manager to
	 * carry it across steps.
	 */
	public static class ImportsManager {

		private ImportsStructure fImportsStructure;
		private Set fAddedTypes;

		/**
		 * Starts with an empty record of added types.
		 */
		ImportsManager(ICompilationUnit cu) throws CoreException {
			this(cu, new HashSet());
		}

		/**
		 * Import order and on-demand threshold come from the project's preferences; passing an
		 * existing set makes this manager share, and extend, another manager's record.
		 */
		ImportsManager(ICompilationUnit cu, Set addedSet) throws CoreException {
			IJavaProject project = cu.getJavaProject();
			String[] prefOrder = JavaPreferencesSettings.getImportOrderPreference(project);
			int threshold = JavaPreferencesSettings.getImportNumberThreshold(project);
			fAddedTypes = addedSet;
			fImportsStructure = new ImportsStructure(cu, prefOrder, threshold, true);
		}

		ICompilationUnit getCompilationUnit() {
			return fImportsStructure.getCompilationUnit();
		}

		/**
		 * Returns the name to write in source as decided by ImportsStructure; callers insert this
		 * return value rather than the full name.
		 */
		public String addImport(String fullTypeName) {
			fAddedTypes.add(fullTypeName);
			return fImportsStructure.addImport(fullTypeName);
		}

		/**
		 * Writes the collected imports into the unit; nothing changes in the source until this is
		 * called.
		 */
		void create(boolean needsSave, SubProgressMonitor monitor) throws CoreException {
			fImportsStructure.create(needsSave, monitor);
		}

		/**
		 * Names never passed to addImport are left in place even when a caller asks to remove
		 * them.
		 */
		void removeImport(String fullTypeName) {
			if (fAddedTypes.contains(fullTypeName)) {
				fImportsStructure.removeImport(fullTypeName);
			}
		}

		Set getAddedTypes() {
			return fAddedTypes;
		}

		/**
		 * Static imports are not recorded in the added set, so removeImport never takes them out
		 * again.
		 */
		public String addStaticImport(String binding, String selector, boolean checkContext) {
			return fImportsStructure.addStaticImport(binding, selector, checkContext);
		}
	}

	/**
	 * Builds a private field declaration, preceded by the template field comment when the template
	 * yields one; for type "String" and identifier "name" the declaration line is "private String
	 * name;" plus the line delimiter.
	 */
	public static final String getFieldContents(ICompilationUnit cu, String type,
			String identifier) throws CoreException {

		// Computes the field comment from the code template
		String fieldComment = StubUtility.getFieldComment(cu, type, identifier,
				LINE_DELIMITER);
		String def = "private " + type + " " + identifier + ";" + LINE_DELIMITER;

		// Puts everything together
		String str = ""; //$NON-NLS-1$
		if (fieldComment != null) {
			str += fieldComment + LINE_DELIMITER;
		}
		str += def;

		return str;
	}

	/**
	 * name2type maps field name to type name and is modified here: entries for fields the type
	 * already has are removed, and those fields are not created again but still receive accessors.
	 * The array ends up full because each map entry fills exactly one slot, either as an existing
	 * field or as a new one.
	 */
	public static void addFields(final IType targetType,
			Map name2type) throws CoreException {
		ICompilationUnit compilationUnit = null;

		try {
			IField[] createdFields = new IField[name2type.size()];

			int count = 0;

			ICompilationUnit cu = targetType.getCompilationUnit();
			// All edits go to a private working copy and become visible only on commit.
			compilationUnit = cu.getWorkingCopy(null);
			// The type is looked up by simple name in the working copy, so only a top-level type
			// of that unit is found.
			IType base = compilationUnit.getType(targetType.getElementName());
			IJavaProject project = (IJavaProject) base.getAncestor(IJavaElement.JAVA_PROJECT);

			IField[] fields = base.getFields();
			for (int i = 0; i < fields.length; i++) {
				IField field = fields[i];
				// remove both tests whether the field exists and keeps it out of the creation loop
				// below.
				String type = (String) name2type.remove(field.getElementName());
				if (type != null) {
					createdFields[count++] = field;
				}
			}
			String fieldName, fieldContents, type;
			IType existing;
			Set names = name2type.keySet();
			ImportsManager im = new ImportsManager(compilationUnit);
			for (Iterator iter = names.iterator(); iter.hasNext();) {
				fieldName = (String) iter.next();
				type = (String) name2type.get(fieldName);
				// A type the project can resolve is imported and written with the name addImport
				// returns; otherwise the given string, such as "int", is written unchanged.
				existing = project.findType(type);
				if (existing != null) {
					fieldContents = CodegenUtil.getFieldContents(compilationUnit, im.addImport(existing.getFullyQualifiedName()),
							fieldName);
				} else {
					fieldContents = CodegenUtil.getFieldContents(compilationUnit, type,
							fieldName);
				}
				// A null sibling adds the field after the existing members, and force false
				// rejects a duplicate name; names that already exist were filtered out above.
				createdFields[count++] = base.createField(fieldContents, null, false, null);
			}
			// Imports are written once, after all fields, so every name added in the loop is
			// applied together.
			im.create(true, null);
			JavaModelUtil.reconcile(compilationUnit);
			
			// The first commit saves the fields and imports; the second commit below saves the
			// accessors that the operation adds to the same working copy.
			compilationUnit.commitWorkingCopy(false, null);
	
 	        generateGettersSetters(base, compilationUnit, createdFields, JavaPreferencesSettings.getCodeGenerationSettings(compilationUnit.getJavaProject()));
	        compilationUnit.commitWorkingCopy(false, null);
		} finally {
			if (compilationUnit != null) {
				compilationUnit.discardWorkingCopy();
			}
		}
	}

	/**
	 * Does nothing when there are no fields. Otherwise it parses the unit with bindings, turns on
	 * comment creation in the passed settings, and passes the fields as the third array with the
	 * first two empty; the two AlwaysOk queries answer yes to every prompt the operation raises.
	 */
	private static void generateGettersSetters(IType type, ICompilationUnit cu, IField[] createdFields,
			CodeGenerationSettings codeGenerationSettings) throws CoreException {
        if (createdFields.length > 0) {
            RefactoringASTParser astParser = new RefactoringASTParser(AST.JLS3);
            CompilationUnit astRoot = astParser.parse(type.getCompilationUnit(), true);
            codeGenerationSettings.createComments = true;
            AddGetterSetterOperation addgs = new AddGetterSetterOperation(type,
                    new IField[0], new IField[0], createdFields, astRoot, new AlwaysOk(),
                    new AlwaysOk(), null, codeGenerationSettings, true,
                    true);
            setOperationStatusFields(addgs);
            addgs.run(null);
        }	    
    }

    /**
     * Accessors are added without sorting and with public visibility.
     */
    private static void setOperationStatusFields(
            AddGetterSetterOperation addgs) {
          addgs.setSort(false);
          addgs.setVisibility(Modifier.PUBLIC);
	}

	/**
	 * Reports progress as ten units on the caller's monitor. Cancellation is checked between steps
	 * and raises InterruptedException, after which the finally block still discards the working
	 * copy.
	 */
	public static IType generateClassExtending(IPackageFragmentRoot pkgRoot,
			String packageName, String typeName, Class superClass, IProgressMonitor monitor) throws CoreException, InterruptedException {

		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 10);
		subMonitor.subTask(Util.format(
				Messages.CodegenUtil_text_generating_class,
				packageName + '.' + typeName));

		ICompilationUnit currentCompilationUnit = null;
		try {
			// force false; the package fragment is created if it does not exist yet.
			IPackageFragment pkg = pkgRoot.createPackageFragment(packageName, false, subMonitor);
			subMonitor.worked(1);

			String className = typeName;
			// An empty unit is created first so that a working copy can be opened on it and filled
			// through its buffer.
			ICompilationUnit createdUnit = pkg.createCompilationUnit(className + ".java", "", false, new SubProgressMonitor(subMonitor, 2)); //$NON-NLS-1$ //$NON-NLS-2$
			currentCompilationUnit = createdUnit.getWorkingCopy(null);

			String fileComment = CodeGeneration.getCompilationUnitContent(currentCompilationUnit, null, "", LINE_DELIMITER); //$NON-NLS-1$
			if (fileComment != null) {
				currentCompilationUnit.getBuffer().setContents(fileComment);
			}
			
			ImportsManager imports = new ImportsManager(currentCompilationUnit);
			// add an import that will be removed again
			imports.addImport(JavaModelUtil.concatenateName(pkg.getElementName(), typeName));

			// The stub is built first so its superclass import is recorded, then wrapped with the
			// package declaration and type comment by constructCUContent.
			String typeContent = constructCUContent(typeName, currentCompilationUnit,
					constructTypeStub(typeName, superClass,
							imports, LINE_DELIMITER), LINE_DELIMITER);
			currentCompilationUnit.getBuffer().setContents(typeContent);

			IType createdType = currentCompilationUnit.getType(className);
			if (subMonitor.isCanceled()) {
				throw new InterruptedException();
			}

			// needsSave is true only when the type's unit is not a working copy; the same flag is
			// reused for every later imports.create call.
			boolean needsSave = !createdType.getCompilationUnit().isWorkingCopy();
			imports.create(needsSave, new SubProgressMonitor(subMonitor, 1));
			JavaModelUtil.reconcile(createdType.getCompilationUnit());

			if (subMonitor.isCanceled()) {
				throw new InterruptedException();
			}

			ICompilationUnit createdWorkingCopy = createdType.getCompilationUnit();

			// A new manager over the same unit shares the added-type set, so names added before
			// and during member creation can all be removed later.
			imports= new ImportsManager(imports.getCompilationUnit(), imports.getAddedTypes());

			createTypeMembers(createdType, imports, new SubProgressMonitor(subMonitor, 1));

			// add imports that have been created during type creation
			imports.create(needsSave, new SubProgressMonitor(subMonitor, 1));
			// Only imports that are both reported as unused or not visible and present in the
			// shared set are removed.
			removeUnusedImports(createdWorkingCopy, imports.getAddedTypes(), needsSave);

			JavaModelUtil.reconcile(createdWorkingCopy);

			// Formatting also commits the working copy.
			formatCU(createdType, createdWorkingCopy, subMonitor);
	        
	        // Returns the primary element so the caller gets a handle that stays valid after the
	        // working copy is discarded below.
	        return currentCompilationUnit != null ? (IType) createdType.getPrimaryElement() : createdType;
		} finally {
			if (currentCompilationUnit != null) {
				currentCompilationUnit.discardWorkingCopy();
			}
			subMonitor.done();
		}
	}

	/**
	 * Formats only the text inside the type's source range as class body declarations at
	 * indentation 0 and replaces that range in the buffer; the package declaration and imports are
	 * untouched. Then it commits the working copy.
	 */
	private static void formatCU(IType createdType,
			ICompilationUnit createdWorkingCopy, IProgressMonitor monitor) throws JavaModelException {
		IPackageFragment pkgFragment= createdType.getPackageFragment();

		// use the code formatter
		ISourceRange range= createdType.getSourceRange();
		IBuffer buffer= createdWorkingCopy.getBuffer();

		String originalContent= buffer.getText(range.getOffset(), range.getLength());
		String formattedContent= CodeFormatterUtil.format(CodeFormatter.K_CLASS_BODY_DECLARATIONS, originalContent, 0, null, LINE_DELIMITER, pkgFragment.getJavaProject());
		buffer.replace(range.getOffset(), range.getLength(), formattedContent);
		
		createdWorkingCopy.commitWorkingCopy(false, new SubProgressMonitor(monitor, 1));
	}

	/**
	 * For typeName "Foo" and an abstract superclass it yields "public final class Foo extends "
	 * plus the name returned by addImport, then "{", two line delimiters and "}"; an interface is
	 * written after "implements" instead.
	 */
	private static String constructTypeStub(String typeName, Class superClass,
			ImportsManager imports, String lineDelimiter) {
		StringBuffer buf= new StringBuffer();

		int modifiers= Modifier.PUBLIC | Modifier.FINAL;
		buf.append(Flags.toString(modifiers));
		if (modifiers != 0) {
			buf.append(' ');
		}
		buf.append("class "); //$NON-NLS-1$
		buf.append(typeName);
		if (!superClass.isInterface()) {
			writeSuperClass(superClass, buf, imports);
		} else {
			writeSuperInterfaces(superClass, buf, imports);
		}
		buf.append('{');
		buf.append(lineDelimiter);
		buf.append(lineDelimiter);
		buf.append('}');
		buf.append(lineDelimiter);
		return buf.toString();
	}

	private static void writeSuperClass(Class superClass, StringBuffer buf,
			ImportsManager imports) {
		String typeName = superClass.getName();
		buf.append(" extends "); //$NON-NLS-1$
		buf.append(imports.addImport(typeName));
	}

	private static void writeSuperInterfaces(Class superClass, StringBuffer buf,
			ImportsManager imports) {
		String typeName = superClass.getName();
		buf.append(" implements "); //$NON-NLS-1$
		buf.append(imports.addImport(typeName));
	}

	/**
	 * Returns the template type comment only when it consists solely of comments. A CoreException
	 * is logged and, like a rejected comment, gives null.
	 */
	protected static String getTypeComment(String name, ICompilationUnit parentCU, String lineDelimiter) {
		try {
			StringBuffer typeName= new StringBuffer();
		    typeName.append(name);
			String comment= CodeGeneration.getTypeComment(parentCU, typeName.toString(), lineDelimiter);
			if (comment != null) {
				if (isValidComment(comment)) {
					return comment;
				}
			}
		} catch (CoreException e) {
			JavaPlugin.log(e);
		}
		return null;
	}

	/**
	 * Uses the template's unit content when parsing shows a package declaration (not needed for
	 * the default package) and at least one type. Otherwise it builds the unit by hand: for
	 * package "a.b" that is "package a.b;", two delimiters, the optional comment and the type
	 * content.
	 */
	protected static String constructCUContent(String typeName, ICompilationUnit cu, String typeContent, String lineDelimiter) throws CoreException {
		String fileComment= getTypeComment(typeName, cu, lineDelimiter);
		IPackageFragment pack= (IPackageFragment) cu.getParent();
		String cuContent= CodeGeneration.getCompilationUnitContent(cu, fileComment, typeContent, lineDelimiter);
		if(cuContent != null) {
			// This parse has no bindings; it only checks the structure of the generated text.
			ASTParser parser= ASTParser.newParser(AST.JLS3);
			parser.setSource(cuContent.toCharArray());
			CompilationUnit astRoot= (CompilationUnit) parser.createAST(null);
			List types= astRoot.types();
			// Use the generated content only if it has the package declaration and a type
			if ((pack.isDefaultPackage() || astRoot.getPackage() != null) && !types.isEmpty()) {
				return cuContent;
			}
		}
		StringBuffer buf= new StringBuffer();
		if (!pack.isDefaultPackage()) {
			buf.append("package ").append(pack.getElementName()).append(';');
		}
		buf.append(lineDelimiter).append(lineDelimiter);
		if (fileComment != null) {
			buf.append(fileComment).append(lineDelimiter);
		}
		buf.append(typeContent);
		return buf.toString();
	}

	private static boolean isValidComment(String template) {
		IScanner scanner= ToolFactory.createScanner(true, false, false, false);
		scanner.setSource(template.toCharArray());
		try {
			int next= scanner.getNextToken();
			while (TokenScanner.isComment(next)) {
				next= scanner.getNextToken();
			}
			return next == ITerminalSymbols.TokenNameEOF;
		} catch (InvalidInputException e) {
		}
		return false;
	}

	/**
	 * Only inherited method stubs are added; the monitor is marked done when one is given.
	 */
	protected static void createTypeMembers(IType type, ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		createInheritedMethods(type, imports, new SubProgressMonitor(monitor, 1));

		if (monitor != null) {
			monitor.done();
		}
	}

	/**
	 * Records each import the method-stub operation created, so the manager writes it and may
	 * later remove it if it turns out to be unused.
	 */
	private static void createImports(ImportsManager imports, String[] createdImports) {
		for (int i= 0; i < createdImports.length; i++) {
			imports.addImport(createdImports[i]);
		}
	}
	
	/**
	 * Answers YES_ALL to every query, so the accessor operation proceeds without asking the user.
	 */
	private static final class AlwaysOk implements IRequestQuery {
		public int doQuery(IMember enclosing) {
			return IRequestQuery.YES_ALL;
		}
	}

	/**
	 * Stubs out the operations defined in the super interfaces.
	 */
	protected static IMethod[] createInheritedMethods(IType type,
			ImportsManager imports, IProgressMonitor monitor)
			throws CoreException {

		// Reconciles first so getMethods reflects the buffer, then compares handle identifiers
		// before and after the operation to return only new methods: if foo() existed and the run
		// adds bar(), the result is [bar].
		ICompilationUnit icu = type.getCompilationUnit();
		JavaModelUtil.reconcile(icu);
		IMethod[] startMethods = type.getMethods();
		Set startMethodKey = new HashSet(startMethods.length);
		for (int i = 0; i < startMethods.length; i++) {
			startMethodKey.add(startMethods[i].getHandleIdentifier());
		}

		List createdMethods = new ArrayList();
		CodeGenerationSettings settings = JavaPreferencesSettings
				.getCodeGenerationSettings(type.getJavaProject());
		settings.createComments = true;

		// Parsing
		ASTParser astParser = ASTParser.newParser(AST.JLS3);
		astParser.setResolveBindings(true);
		astParser.setSource(icu);
		CompilationUnit root = (CompilationUnit) astParser.createAST(new SubProgressMonitor(
				monitor, 1));

		// When no binding is found for the type, nothing is added and the result is an empty
		// array.
		ITypeBinding binding = ASTNodes.getTypeBinding(root, type);

		if (binding != null) {
			AddUnimplementedMethodsOperation addUnimplementedMethods = new AddUnimplementedMethodsOperation(
					root, binding, null, -1, false, true, false);
			addUnimplementedMethods.setCreateComments(true);
			addUnimplementedMethods.run(monitor);
			createImports(imports, addUnimplementedMethods.getCreatedImports());
		}
		JavaModelUtil.reconcile(icu);

		IMethod[] endMethods = type.getMethods();
		for (int i = 0; i < endMethods.length; i++) {
			if (!startMethodKey.contains(endMethods[i].getHandleIdentifier())) {
				createdMethods.add(endMethods[i]);
			}
		}
		IMethod[] created = new IMethod[createdMethods.size()];
		createdMethods.toArray(created);
		return created;
	}

	/**
	 * Parses with bindings and collects the first argument of each UnusedImport or NotVisibleType
	 * problem. A manager sharing addedImports removes only those names, and the unit is rewritten
	 * only when at least one problem was found.
	 */
	private static void removeUnusedImports(ICompilationUnit cu, Set addedImports, boolean needsSave)
			throws CoreException {
		ASTParser parser= ASTParser.newParser(AST.JLS3);
		parser.setSource(cu);
		parser.setResolveBindings(true);
		CompilationUnit root = (CompilationUnit) parser.createAST(null);
		IProblem[] problems= root.getProblems();
		ArrayList unusedImports= new ArrayList();
		for (int i = 0; i < problems.length; i++) {
			int id= problems[i].getID();
			if (id == IProblem.UnusedImport || id == IProblem.NotVisibleType)
				unusedImports.add(problems[i].getArguments()[0]);
		}
		if (!unusedImports.isEmpty()) {
			ImportsManager imports= new ImportsManager(cu, addedImports);
			for (int i= 0; i < unusedImports.size(); i++) {
				imports.removeImport((String) unusedImports.get(i));
			}
			imports.create(needsSave, null);
		}
	}
}
