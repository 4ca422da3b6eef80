/*
 * Static helpers shared by the JSF wizard pages: they build SWT dialog fields, tabs and list
 * tables in grid layouts, and check user input, returning IStatus results. The builders and
 * validators meet through the fields they create, whose trimmed text the test methods read; each
 * check returns OK_STATUS or a StatusInfo carrying a formatted IWizardStrings message. Type checks
 * look types up in the JDT model of the given IJavaProject, and JavaModelExceptions are logged and
 * turned into error statuses, except in createFields and testConcreteClassExtending, which throw
 * them. The only state is the lazily cached java.lang.Object class.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.IDialogFieldListener;
import com.privavik.eclipse.core.portability.wizard.IListAdapter;
import com.privavik.eclipse.core.portability.wizard.IStringButtonAdapter;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.ListDialogField.ColumnsDescription;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StatusInfo;
import com.privavik.eclipse.core.portability.wizard.StatusUtil;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.ui.util.MultilineTextDialogField;
import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.jsf.contentassist.JavaCompletionProcessor;
import com.privavik.eclipse.jsf.contentassist.JavaCompletionProcessor.IContextProvider;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.facesmodel.Property;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.refactoring.contentassist.ControlContentAssistHelper;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contentassist.ContentAssistHandler;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class JSFPageUtil {

	private static final IStatus OK_STATUS = StatusInfo.OK_STATUS;

	/**
	 * Kept in alphabetical order because validatePrimitiveOrArrayEntry searches it with
	 * Arrays.binarySearch, which gives undefined results on an unsorted array; a new entry must go
	 * in its sorted place.
	 */
	public static final String[] PRIMITIVE_TYPES = { "boolean", "byte", "char",
			"double", "float", "int", "long","short" };

	// Lazily resolved java.lang.Object class
	static Class objectClass;

	/**
	 * Attaches Java content assist to the text control, with completions supplied by a
	 * JavaCompletionProcessor built on the given context provider; the returned handler controls
	 * that assist for the text.
	 */
	public static ContentAssistHandler addJavaClassContentAssist(
			Text text, IContextProvider provider) {
		return ContentAssistHandler.createHandlerForText(text,
				ControlContentAssistHelper
						.createJavaContentAssistant(new JavaCompletionProcessor(
								provider)));
	}

	/**
	 * Empties the collection behind the iterator one element at a time; the iterator must support
	 * remove, and it is left exhausted.
	 */
	public static void clearIterator(Iterator i) {
		while (i.hasNext()) {
			i.next();
			i.remove();
		}
	}

	/**
	 * The checkbox takes two grid columns of the parent, and the listener is attached only after
	 * the control exists.
	 */
	public static SelectionButtonDialogField createCheckbox(Composite parent,
			IDialogFieldListener listener, String label) {
		SelectionButtonDialogField field = new SelectionButtonDialogField(
				SWT.CHECK);
		field.setLabelText(label);
		field.doFillIntoGrid(parent, 2);
		field.setDialogFieldListener(listener);
		return field;
	}

	/**
	 * Label, text and Browse button fill three grid columns; the text grabs spare width and
	 * prefers prefTxtWidth pixels.
	 */
	public static StringButtonDialogField createEditorWithBrowseButton(
			Composite parent, String label, IStringButtonAdapter adapter,
			IDialogFieldListener listener, int prefTxtWidth) {
		StringButtonDialogField field = new StringButtonDialogField(adapter);
		field.setLabelText(label);
		field.setButtonLabel(IWizardStrings.BUTTON_BROWSE);
		field.doFillIntoGrid(parent, 3);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(parent));
		LayoutUtil.setWidthHint(field.getTextControl(parent), prefTxtWidth);
		field.setDialogFieldListener(listener);
		return field;
	}

	public static void createFields(IType type, List properties)
			throws CoreException, JavaModelException {
		// Nothing is generated for a null or binary type, since only a source type can take new
		// fields.
		if (type == null || type.isBinary()) {
			return;
		}
		// The TreeMap orders the fields by property name, and a duplicate name keeps the class of
		// the last property with that name.
		Map nameTypeMap = new TreeMap();
		Iterator i = properties.iterator();
		while (i.hasNext()) {
			Property property = (Property) i.next();
			nameTypeMap.put(property.getPropertyName(), property
					.getPropertyClass());
		}
		CodegenUtil.addFields(type, nameTypeMap);
	}

	/**
	 * Builds an editable table whose columns come from the given header names and which grabs
	 * space both ways; the button at index 2 of IWizardStrings.BUTTONS_LIST_EDITING is made the
	 * remove button and the one at index 1 starts disabled.
	 */
	public static ListDialogField createListControl(Composite parent,
			IListAdapter adapter, ILabelProvider labelProvider, String label,
			String[] columns) {
		ListDialogField field = new ListDialogField(adapter,
				IWizardStrings.BUTTONS_LIST_EDITING, labelProvider);
		if (label != null) {
			field.setLabelText(label);
		}
		ColumnsDescription columnDescription = new ColumnsDescription(columns,
				true);
		field.setTableColumns(columnDescription);
		field.doFillIntoGrid(parent, 3);
		Control control = field.getListControl(parent);
		LayoutUtil.setHorizontalGrabbing(control);
		setVerticalGrabbing(control);
		field.setRemoveButtonIndex(2);
		field.setElements(new LinkedList());
		field.enableButton(1, false);
		return field;
	}

	/**
	 * The tab item and its content composite are siblings under the folder and are bound by
	 * setControl; the composite gets numColumns grid columns that need not be equal in width.
	 */
	public static Composite createTab(TabFolder parent, String label,
			int numColumns) {
		TabItem tab = new TabItem(parent, SWT.NONE);
		Composite tabContainer = new Composite(parent, SWT.NONE);
		tabContainer.setLayout(new GridLayout(numColumns, false));
		tab.setText(label);
		tab.setControl(tabContainer);
		return tabContainer;
	}

	/**
	 * FILL_BOTH lets the folder take spare space in both directions, and horizontalSpan 3 spreads
	 * it over three columns of the parent's grid.
	 */
	public static TabFolder createTabFolder(Composite parent) {
		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_FILL);
		gd.horizontalSpan = 3;
		tabFolder.setLayoutData(gd);
		return tabFolder;
	}

	public static StringDialogField createTextField(Composite parent,
			String label, IDialogFieldListener listener) {
		StringDialogField field = new StringDialogField();
		field.setLabelText(label);
		field.doFillIntoGrid(parent, 2);
		field.setDialogFieldListener(listener);
		LayoutUtil.setHorizontalGrabbing(field.getTextControl(parent));
		// The empty cell fills a third column, so this two-column field lines up with three-column
		// rows such as the browse editor.
		DialogField.createEmptySpace(parent);
		return field;
	}

	/**
	 * Whitespace-only text also maps to the empty string; for example "  " gives "", while " a "
	 * comes back untrimmed.
	 */
	public static String emptyIfNull(String value) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		return value;
	}

	public static String format(String format, String arg1) {
		// Substitutes arg1 for {0} in the MessageFormat pattern, where single quotes act as
		// escapes.
		return MessageFormat.format(format, new String[] { arg1 });
	}

	private static String format(String format, String arg1, String arg2) {
		return MessageFormat
				.format(format, new String[] { arg1, arg2 });
	}

	@SuppressWarnings("deprecation")
	private static Shell getWorkbenchShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public static ListDialogField initAttributesTab(JSFWizardPage page,
			TabFolder tabFolder) {
		// Three-column attributes tab; the same AttributeListAdapter handles the list's button
		// events and listens to the field, so both kinds of change reach one object tied to the
		// page.
		Composite tabContainer = createTab(tabFolder,
				IWizardStrings.TAB_ATTRIBUTES, 3);
		tabContainer.setLayout(new GridLayout(3, false));
		AttributeListAdapter adapter = new AttributeListAdapter(page);
		ListDialogField field = createListControl(tabContainer, adapter,
				new AttributeLabelProvider(), null, IWizardStrings.COLUMNS);
		field.setDialogFieldListener(adapter);
		return field;
	}

	public static MultilineTextDialogField initDescriptionTab(
			TabFolder tabFolder, IDialogFieldListener listener) {
		// Single-column tab holding a multi-line text labelled with the tab name plus a colon; the
		// text grabs spare space in both directions.
		Composite tabContainer = createTab(tabFolder,
				IWizardStrings.TAB_DESCRIPTION, 1);
		MultilineTextDialogField field = new MultilineTextDialogField(listener);
		field.setLabelText(IWizardStrings.TAB_DESCRIPTION + ':');
		field.doFillIntoGrid(tabContainer, 2);
		Text text = field.getTextControl(tabContainer);
		LayoutUtil.setHorizontalGrabbing(text);
		setVerticalGrabbing(text);
		return field;
	}

	public static ListDialogField initPropertiesTab(JSFWizardPage page,
			TabFolder tabFolder, SelectionButtonDialogField generateGetSetField) {
		Composite tabContainer = createTab(tabFolder,
				IWizardStrings.TAB_PROPERTIES, 3);
		PropertyListAdapter adapter = new PropertyListAdapter(page);
		ListDialogField propertyField = createListControl(tabContainer,
				adapter, new PropertyLabelProvider(), null,
				IWizardStrings.COLUMNS);
		propertyField.setDialogFieldListener(adapter);
		// The optional getter/setter checkbox is only labelled and placed below the table here;
		// its listener and state stay with the caller's field.
		if (generateGetSetField != null) {
			generateGetSetField
					.setLabelText(IWizardStrings.BUTTON_GENERATE_GETTERSETTER);
			generateGetSetField.doFillIntoGrid(tabContainer, 3);
		}
		return propertyField;
	}

	/**
	 * Copies the remaining elements in iteration order, consuming the iterator.
	 */
	public static List iteratorToList(Iterator i) {
		List l = new LinkedList();
		while (i.hasNext()) {
			l.add(i.next());
		}
		return l;
	}

	protected static void log(String message, Exception e) {
		JSFCore.getDefault().log(message, e);
	}

	public static IFile pickFile(IContainer container, List targets,
			ViewerFilter filter) {
		return UIUtil.pickFile(container, targets, filter);
	}

	/**
	 * The control must already carry GridData as its layout data; any other type throws
	 * ClassCastException, and no layout data throws NullPointerException.
	 */
	public static void setVerticalGrabbing(Control control) {
		((GridData) control.getLayoutData()).grabExcessVerticalSpace = true;
	}

	/**
	 * Passes when superType appears in the supertype hierarchy of type; otherwise an interface
	 * gets the does-not-implement message and a class the does-not-extend message, and a null
	 * hierarchy gives the cannot-build-hierarchy error.
	 */
	public static IStatus testConcreteClassExtending(IType type, IType superType)
			throws JavaModelException {
		ITypeHierarchy hierarchy = type.newSupertypeHierarchy(null);
		if (hierarchy != null) {
			if (hierarchy.contains(superType)) {
				return OK_STATUS;
			}
		} else {
			return new StatusInfo(IStatus.ERROR, format(
					IWizardStrings.ERROR_CANNOT_BUILD_HIERARCHY, type
							.getFullyQualifiedName()));
		}
		if (superType.isInterface()) {
			return new StatusInfo(IStatus.ERROR, format(
					IWizardStrings.ERROR_DOES_NOT_IMPLEMENT, type
							.getFullyQualifiedName(), superType
							.getFullyQualifiedName()));
		}
		return new StatusInfo(IStatus.ERROR, format(
				IWizardStrings.ERROR_DOES_NOT_EXTEND, type
						.getFullyQualifiedName(), superType
						.getFullyQualifiedName()));
	}

	public static IStatus testGettersSettersCanBeAdded(IType type) {
		// No type yet: the class is still to be generated (or is reported missing by the class check).
		if (type == null)
			return OK_STATUS;
		try {
			// Binary or read-only types cannot take new members, and a compilation unit with
			// unsaved changes is refused as well; a JavaModelException is logged and its message
			// becomes the error.
			if (type.isBinary() || type.isReadOnly()) {
				return new StatusInfo(IStatus.ERROR,
						IWizardStrings.ERROR_CLASS_IS_NOT_EDITABLE);
			}
			if (type.getCompilationUnit().hasUnsavedChanges()) {
				return new StatusInfo(IStatus.ERROR,
						IWizardStrings.ERROR_TYPE_IS_EDITED);
			}
			return OK_STATUS;
		} catch (JavaModelException e) {
			JSFCore.getDefault().log(e);
			return new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
		}
	}

	public static IStatus testJavaAttribute(StringDialogField field,
			String fieldName) {
		// The required check runs first, so an empty field reports the missing-value message
		// instead of a naming error; otherwise the trimmed text is checked against Java field-name
		// conventions.
		IStatus stat = testRequiredField(field, fieldName);
		if (stat.getSeverity() == IStatus.OK) {
			return JavaConventions.validateFieldName(field.getText().trim());
		}
		return stat;
	}

	public static IStatus testRequiredField(StringDialogField field,
			String fieldName) {
		// Whitespace-only text counts as missing, and fieldName fills the message.
		String fieldText = field.getText().trim();
		if (fieldText.length() == 0) {
			return new StatusInfo(IStatus.ERROR, format(
					IWizardStrings.ERROR_MISSING_VALUE, fieldName));
		}
		return OK_STATUS;
	}

	/**
	 * A null type passes; a non-null one must be a concrete class and, unless superType is
	 * java.lang.Object, must have superType in its hierarchy. Example: an abstract class fails
	 * with the not-concrete error before any hierarchy is built, while with superType Object any
	 * concrete class passes.
	 */
	public static IStatus testTypeExtends(IType type, Class superType,
			IJavaProject project) {
		try {
			// Looked up before type is checked for null, so a JavaModelException here is reported
			// as an error even for a null type.
			IType superTypeObject = project.findType(superType.getName());
			if (type != null) {
				if (type.isInterface() ||
						Flags.isAbstract(type.getFlags())) {
					return new StatusInfo(IStatus.ERROR, format(
							IWizardStrings.ERROR_NOT_A_CONCRETE_CLASS, type
									.getFullyQualifiedName()));
				}
				// java.lang.Object is resolved once and kept in objectClass for later calls.
				Class from = objectClass;
				if (from == null) {
					try {
						from = Class.forName("java.lang.Object");
					} catch (ClassNotFoundException e) {
						throw new NoClassDefFoundError(e.getMessage());
					}
					objectClass = from;
				}
				// Every class extends java.lang.Object, so no hierarchy check is needed
				if (!from.equals(superType)) {
					// Without the super type on the build path the class cannot be checked against it.
					if (superTypeObject == null)
						return new StatusInfo(IStatus.ERROR, format(
								IWizardStrings.ERROR_DOES_NOT_EXIST, superType.getName()));
					IStatus status = testConcreteClassExtending(type,
							superTypeObject);
					if (status != null) {
						return status;
					}
				}
			}
		} catch (JavaModelException e) {
			// Model failures are logged under the broken-AST message and returned as an error with
			// the exception's text.
			log(IWizardStrings.ERROR_BROKEN_AST, e);
			return new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
		}
		return OK_STATUS;
	}

	/**
	 * Splits at the last dot into package and simple name and returns the more severe of the two
	 * results. Example: "pkg.sub.Bean" has its last dot at index 7, so "pkg.sub" is checked as a
	 * package name and "Bean" as a type name; "Bean" alone has no dot and starts from a
	 * default-package warning.
	 */
	public static IStatus validateNewClassName(String text) {
		int dot = text.lastIndexOf('.');
		IStatus stat = null;
		String tailName;
		if (dot < 0) {
			tailName = text;
			stat = new StatusInfo(IStatus.WARNING, format(
					IWizardStrings.WARNING_DEFAULT_PACKAGE, tailName));
		} else {
			stat = JavaConventions
					.validatePackageName(text.substring(0, dot));
			tailName = text.substring(dot + 1);
		}
		return StatusUtil.getMoreSevere(stat, JavaConventions
				.validateJavaTypeName(tailName));
	}

	// Returns null when the name is neither a primitive type nor an array type
	public static IStatus validatePrimitiveOrArrayEntry(String name,
			IJavaProject project) {
		// Only one trailing "[]" is stripped and the rest trimmed: "int []" becomes "int" and
		// passes as a primitive, while "foo.Bar[]" passes only if the project can find foo.Bar.
		if (name.endsWith("[]")) {
			name = name.substring(0, name.length() - 2).trim();
			if (Arrays.binarySearch(PRIMITIVE_TYPES, name) >= 0) {
				return OK_STATUS;
			}
			try {
				IType type = project.findType(name);
				if (type == null) {
					return new StatusInfo(IStatus.ERROR, format(
							IWizardStrings.ERROR_DOES_NOT_EXIST, name));
				}
			} catch (JavaModelException e) {
				JSFCore.getDefault().log(e);
				return new StatusInfo(IStatus.ERROR, e.getLocalizedMessage());
			}
			return OK_STATUS;
		} else if (Arrays.binarySearch(PRIMITIVE_TYPES, name) >= 0) {
			return OK_STATUS;
		}
		return null;
	}

	/**
	 * Private, so the helper class cannot be instantiated.
	 */
	private JSFPageUtil() {
	}

	/**
	 * An empty field returns the missing-value error; otherwise any error from the field-name
	 * check is replaced by the invalid-EL-name message for the trimmed text, and a warning becomes
	 * OK_STATUS, so only errors block.
	 */
	public static IStatus testValidELVariable(StringDialogField field) {
		IStatus stat = testRequiredField(field, IWizardStrings.FIELD_NAME);
		if( stat.isOK() ){
			stat = JSFPageUtil.testJavaAttribute(field, IWizardStrings.FIELD_NAME);
			if( stat.getSeverity() == IStatus.ERROR ){
				return new StatusInfo(IStatus.ERROR,
						format(IWizardStrings.ERROR_INVALID_EL_NAME, field.getText().trim()));
			}else
				return OK_STATUS;
		}
		return stat;
	}
}
