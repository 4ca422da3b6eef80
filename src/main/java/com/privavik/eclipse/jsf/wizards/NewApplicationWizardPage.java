/*
 * Edits the application element of a faces configuration. It offers class-name fields for the
 * listener, handlers, resolvers and state manager, a render-kit combo, a message bundle, a
 * default-locale combo and a supported-locale list. initializeAsEditor shows the first value of
 * each of the element's lists. fillElement only adds the trimmed non-empty values, and
 * resetElement clears those same lists. Locales are held as Locale objects in the list field and
 * turned into codes such as "en_US" only when read from or written to a LocaleConfig.
 * namesToLocales maps the default combo's display names back to Locale objects.
 */
package com.privavik.eclipse.jsf.wizards;

import com.privavik.eclipse.core.portability.wizard.ComboDialogField;
import com.privavik.eclipse.core.portability.wizard.DialogField;
import com.privavik.eclipse.core.portability.wizard.LayoutUtil;
import com.privavik.eclipse.core.portability.wizard.ListDialogField;
import com.privavik.eclipse.core.portability.wizard.SelectionButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringButtonDialogField;
import com.privavik.eclipse.core.portability.wizard.StringDialogField;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.jsf.facesmodel.Application;
import com.privavik.eclipse.jsf.facesmodel.LocaleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Main page for application wizard.
 * 
 */
public final class NewApplicationWizardPage extends
		WizardPageWithCodegenSupport {

	/**
	 * Splits on '-' or '_' into a language, an optional country and an optional variant, and
	 * ignores tokens past the third; for example "pt-BR" gives language "pt" and country "BR". An
	 * empty or separator-only code makes the first nextToken throw NoSuchElementException.
	 */
	private static Locale localeFromCode(String locale) {
		StringTokenizer st = new StringTokenizer(locale, "-_", false); //$NON-NLS-1$
		String lang = st.nextToken();
		Locale result;
		if (st.hasMoreTokens()) {
			String country = st.nextToken();
			if (st.hasMoreTokens()) {
				result = new Locale(lang, country, st.nextToken());
			} else {
				result = new Locale(lang, country);
			}
		} else {
			result = new Locale(lang);
		}
		return result;
	}

	/**
	 * Always joins with '_', so "pt-BR" read in comes back as "pt_BR". The variant is written only
	 * when a country is present, so a locale with a variant but no country yields just its
	 * language.
	 */
	private static String localeToCode(Locale locale) {
		StringBuffer buffer = new StringBuffer(locale.getLanguage());
		String country = locale.getCountry();
		if (country.length() > 0) {
			buffer.append('_').append(country);
			String variant = locale.getVariant();
			if (variant.length() > 0) {
				buffer.append('_').append(variant);
			}
		}
		return buffer.toString();
	}

	/**
	 * Parses each supported-locale code in list order; each entry is cast to String, so the
	 * config's list must hold only code strings.
	 */
	private static List processLocaleConfig(LocaleConfig config) {
		List codes = config.getSupportedLocales();
		List locales = new ArrayList(codes.size());
		for (Iterator i = codes.iterator(); i.hasNext();) {
			locales.add(localeFromCode((String) i.next()));
		}
		return locales;
	}

	/**
	 * A TreeMap keyed by display name and filled by toLocaleNamesList; getLocaleConfig relies on
	 * it to turn the default combo's text back into a Locale.
	 */
	private final Map namesToLocales = new TreeMap();
	private StringButtonDialogField actionListener;
	private ComboDialogField defaultLocale;

	private ComboDialogField defaultRenderKit;

	private ListDialogField localeConfig;

	/**
	 * Fills namesToLocales as a side effect. The returned names are sorted alphabetically and are
	 * independent of the order of the input array.
	 */
	private String[] toLocaleNamesList(Locale[] locales) {
		String[] displayNames = new String[locales.length];
		for (int i = 0; i < locales.length; i++) {
			displayNames[i] = locales[i].getDisplayName();
			// If two locales share a display name, the later one in the array owns the map entry,
			// while the name still appears twice in the returned array.
			namesToLocales.put(displayNames[i], locales[i]);
		}
		Arrays.sort(displayNames);
		return displayNames;
	}

	/**
	 * Returns the first element's string form, or "" for an empty list; any later elements are not
	 * shown in the fields.
	 */
	private static String toText(List array) {
		if (array.size() == 0) {
			return ""; //$NON-NLS-1$
		}
		return array.get(0).toString();
	}

	/**
	 * Shared by the supported-locale list and the selection dialog, so both show display names
	 * while the list elements stay Locale objects.
	 */
	private final ILabelProvider localeLabelProvider = new LabelProvider() {

		public String getText(Object element) {
			Locale locale = (Locale) element;
			return locale.getDisplayName();
		}

	};

	private StringDialogField messageBundle;
	private StringButtonDialogField navigationHandler;
	private StringButtonDialogField propertyResolver;
	private StringButtonDialogField stateManager;
	private StringButtonDialogField variableResolver;
	private StringButtonDialogField viewHandler;
	private SelectionButtonDialogField generateSource;

	/**
	 * Creates new instance as a new wizard.
	 */
	public NewApplicationWizardPage() {
		super("CreateApplicationWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_APPLICATION_WIZARD,
				IWizardStrings.PAGE_DESC_APPLICATION_WIZARD, new Application());
	}

	/**
	 * Creates new instance as an editor.
	 * 
	 * @param application
	 *            initial state of element being editedd
	 */
	public NewApplicationWizardPage(Application application) {
		super("CreateApplicationWizardPage", //$NON-NLS-1$
				IWizardStrings.PAGE_TITLE_EDITOR_APPLICATION_WIZARD,
				IWizardStrings.PAGE_DESC_EDITOR_APPLICATION_WIZARD, application);
	}

	/**
	 * No field on this page is required, so page-specific validation always passes.
	 */
	protected IStatus childValidate() {
		return OK_STATUS;
	}

	private ComboDialogField createCombo(Composite parent, String label) {
		// Read-only and seeded with only the default item at index 0, which fillElement treats as
		// "no value". defaultLocale later replaces these items entirely.
		ComboDialogField combo = new ComboDialogField(SWT.READ_ONLY);
		combo.setDialogFieldListener(getAdapter());
		combo.setLabelText(label);
		String[] items = new String[] { IWizardStrings.DEFAULT_ITEM };
		combo.setItems(items);
		combo.doFillIntoGrid(parent, 2);
		LayoutUtil.setWidthHint(combo.getComboControl(parent),
				convertWidthInCharsToPixels(60));
		DialogField.createEmptySpace(parent);
		combo.selectItem(0);
		return combo;
	}

	protected void createFields(Composite parent) {
		// Each interface class is loaded by name once and cached in a static field shared by every
		// page. A ClassNotFoundException is rethrown as NoClassDefFoundError.
		if (actionListenerClass == null) {
			try {
				actionListenerClass = Class
						.forName("javax.faces.event.ActionListener"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		actionListener = createClassSelection(parent,
				IWizardStrings.PROPERTY_ACTION_LISTENER, actionListenerClass);

		defaultRenderKit = createCombo(parent,
				IWizardStrings.PROPERTY_DEFAULT_RENDER_KIT);

		messageBundle = JSFPageUtil.createTextField(parent,
				IWizardStrings.PROPERTY_MESSAGE_BUNDLE, getAdapter());

		if (navigationHandlerClass == null) {
			try {
				navigationHandlerClass = Class
						.forName("javax.faces.application.NavigationHandler"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		navigationHandler = createClassSelection(parent,
				IWizardStrings.PROPERTY_NAVIGATION_HANDLER,
				navigationHandlerClass);

		if (viewHandlerClass == null) {
			try {
				viewHandlerClass = Class
						.forName("javax.faces.application.ViewHandler"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		viewHandler = createClassSelection(parent,
				IWizardStrings.PROPERTY_VIEW_HANDLER, viewHandlerClass);

		if (stateManagerClass == null) {
			try {
				stateManagerClass = Class
						.forName("javax.faces.application.StateManager"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		stateManager = createClassSelection(parent,
				IWizardStrings.PROPERTY_STATE_MANAGER, stateManagerClass);

		if (propertyResolverClass == null) {
			try {
				propertyResolverClass = Class
						.forName("javax.faces.el.PropertyResolver"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		propertyResolver = createClassSelection(parent,
				IWizardStrings.PROPERTY_PROPERTY_RESOLVER,
				propertyResolverClass);

		if (variableResolverClass == null) {
			try {
				variableResolverClass = Class
						.forName("javax.faces.el.VariableResolver"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		variableResolver = createClassSelection(parent,
				IWizardStrings.PROPERTY_VARIABLE_RESOLVER,
				variableResolverClass);

		defaultLocale = createCombo(parent,
				IWizardStrings.PROPERTY_DEFAULT_LOCALE);
		// Replaces the combo's single default item, so here every entry is a locale. This also
		// fills namesToLocales, which getLocaleConfig needs.
		defaultLocale.setItems(toLocaleNamesList(Locale.getAvailableLocales()));

		// Button index 0 adds and index 1 removes, matching the cases in
		// dialogFieldCustomButtonPressed and the enableButton call below.
		localeConfig = new ListDialogField(getAdapter(), new String[] {
				IWizardStrings.BUTTON_ADD, IWizardStrings.BUTTON_REMOVE },
				localeLabelProvider);
		localeConfig.setLabelText(IWizardStrings.PROPERTY_SUPPORTED_LOCALES);
		localeConfig.doFillIntoGrid(parent, 3);
		LayoutUtil.setHorizontalGrabbing(localeConfig.getListControl(parent));
		DialogField.createEmptySpace(parent);

		generateSource = JSFPageUtil.createCheckbox(parent, getAdapter(),
				IWizardStrings.BUTTON_GENERATE_JAVA);
	}

	protected void dialogFieldListSelectionChanged(DialogField field) {
		if (field == localeConfig) {
			// The remove button is enabled only while at least one locale is selected. A selection
			// change in any other field revalidates the page instead.
			localeConfig.enableButton(1, localeConfig.getSelectedElements()
					.size() > 0);
		} else {
			revalidateDialog();
		}
	}

	protected void dialogFieldCustomButtonPressed(DialogField field,
			int buttonIndex) {
		if (field == localeConfig) {
			switch (buttonIndex) {
			case 0:
				selectLocales();
				break;
			case 1:
				removeSelectedLocales();
				break;
			}
		}
	}

	protected void fieldControlPressed(DialogField field) {
	}

	/**
	 * Returns null when there are no supported locales and no default is selected, so fillElement
	 * adds no locale-config. Otherwise the default is found by its display text in namesToLocales,
	 * and each supported locale is converted to a code in list order.
	 */
	private LocaleConfig getLocaleConfig() {
		List supported = localeConfig.getElements();
		int defaultSelected = defaultLocale.getSelectionIndex();
		if (supported.size() == 0 && defaultSelected < 0) {
			return null;
		}
		LocaleConfig result = new LocaleConfig();
		// Every item is a locale (the default item was replaced), so only -1 means no default.
		if (defaultSelected >= 0) {
			String defaultName = defaultLocale.getText();
			Locale locale = (Locale) namesToLocales.get(defaultName);
			result.setDefaultLocale(localeToCode(locale));
		}
		for (Iterator i = supported.iterator(); i.hasNext();) {
			result.addSupportedLocale(localeToCode((Locale) i.next()));
		}
		return result;
	}

	/**
	 * Only the first value of each property list is shown. If a render-kit id exists, it becomes
	 * the second combo item after the default item so it can be selected. Only the first
	 * LocaleConfig is loaded. When it has no default, the combo selection is cleared with -1. With
	 * no locale config at all, both locale fields are left as created.
	 */
	protected void initializeAsEditor() {
		Application data = (Application) getElement();
		actionListener.setText(toText(data.getActionListener()));
		String renderKit = toText(data.getDefaultRenderkitId());
		if (renderKit.length() > 0) {
			defaultRenderKit.setItems(new String[] { IWizardStrings.DEFAULT_ITEM, renderKit });
		}
		defaultRenderKit.setText(renderKit);
		messageBundle.setText(toText(data.getMessageBundle()));
		navigationHandler.setText(toText(data.getNavigationHandler()));
		viewHandler.setText(toText(data.getViewHandler()));
		stateManager.setText(toText(data.getStateManager()));
		propertyResolver.setText(toText(data.getPropertyResolver()));
		variableResolver.setText(toText(data.getVariableResolver()));
		List localeConfig = data.getLocaleConfig();
		if (localeConfig.size() > 0) {
			LocaleConfig cfg = (LocaleConfig) localeConfig.get(0);
			List locales = processLocaleConfig(cfg);
			this.localeConfig.setElements(locales);
			String defLocale = cfg.getDefaultLocale();
			if (!Util.isNullOrEmpty(defLocale)) {
				// Trimmed first because localeFromCode splits only on '-' and '_', so surrounding
				// blanks would stay inside the language or the last part.
				selectDefaultLocale(localeFromCode(defLocale.trim()));
			} else {
				this.defaultLocale.selectItem(-1);
			}
		}
	}

	/**
	 * Matches by display name, not by code. A locale whose name is not in the combo leaves no
	 * selection.
	 */
	private void selectDefaultLocale(Locale locale) {
		String displayName = locale.getDisplayName();
		String[] displayNames = defaultLocale.getItems();
		for (int i = 0; i < displayNames.length; i++) {
			if (displayNames[i].equals(displayName)) {
				defaultLocale.selectItem(i);
				return;
			}
		}
		defaultLocale.selectItem(-1);
	}

	/**
	 * Works on a copy of the elements and then sets it back. Each remove drops the first element
	 * equal to the selected Locale.
	 */
	private void removeSelectedLocales() {
		Collection selected = localeConfig.getSelectedElements();
		if (selected.size() > 0) {
			List newList = new LinkedList(localeConfig.getElements());
			for (Iterator i = selected.iterator(); i.hasNext();) {
				newList.remove(i.next());
			}
			localeConfig.setElements(newList);
			revalidateDialog();
		}
	}

	private void selectLocales() {
		Locale[] availableLocales = Locale.getAvailableLocales();
		// Orders the choices by display name. Because this comparator decides set membership,
		// locales with equal display names count as one, and only the first one added is kept.
		Set orderedSet = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				Locale l1 = (Locale) o1;
				Locale l2 = (Locale) o2;
				return l1.getDisplayName().compareTo(l2.getDisplayName());
			}
		});
		orderedSet.addAll(Arrays.asList(availableLocales));
		ListSelectionDialog dialog = new ListSelectionDialog(getShell(),
				orderedSet.toArray(), new ArrayContentProvider(),
				localeLabelProvider, IWizardStrings.SELECT_LOCALES_PROMPT);
		dialog.setTitle(IWizardStrings.SELECT_LOCALES_DIALOG_TITLE);
		// Pre-checks the current supported locales. On OK the dialog's result replaces the whole
		// list. Cancel leaves the list unchanged.
		dialog.setInitialSelections(localeConfig.getElements().toArray());
		if (dialog.open() == Window.OK) {
			List elements = Arrays.asList(dialog.getResult());
			localeConfig.setElements(elements);
			revalidateDialog();
		}
	}

	/**
	 * Clears every list that fillElement adds to, so a following fill stores each property afresh
	 * instead of appending to old values.
	 */
	protected void resetElement(Object element) {
		Application data = (Application) element;
		data.getActionListener().clear();
		data.getDefaultRenderkitId().clear();
		data.getLocaleConfig().clear();
		data.getMessageBundle().clear();
		data.getNavigationHandler().clear();
		data.getPropertyResolver().clear();
		data.getStateManager().clear();
		data.getVariableResolver().clear();
		data.getViewHandler().clear();
	}

	protected void fillElement(Object element) {
		Application data = (Application) element;
		String text;
		// Each class-name field is trimmed and stored only when non-empty, so a blank field leaves
		// that property absent.
		text = actionListener.getText().trim();
		if (text.length() > 0) {
			data.addActionListener(text);
		}
		// With items [default, kit] from initializeAsEditor, selecting index 1 stores the kit id.
		// Index 0 or -1 stores nothing.
		if (defaultRenderKit.getSelectionIndex() > 0) { // take into account
			// "default" choice
			data.addDefaultRenderkitId(defaultRenderKit.getText().trim());
		}
		text = messageBundle.getText().trim();
		if (text.length() > 0) {
			data.addMessageBundle(text);
		}
		text = navigationHandler.getText().trim();
		if (text.length() > 0) {
			data.addNavigationHandler(text);
		}
		text = viewHandler.getText().trim();
		if (text.length() > 0) {
			data.addViewHandler(text);
		}
		text = stateManager.getText().trim();
		if (text.length() > 0) {
			data.addStateManager(text);
		}
		text = propertyResolver.getText().trim();
		if (text.length() > 0) {
			data.addPropertyResolver(text);
		}
		text = variableResolver.getText().trim();
		if (text.length() > 0) {
			data.addVariableResolver(text);
		}
		LocaleConfig config = getLocaleConfig();
		if (config != null) {
			data.addLocaleConfig(config);
		}
	}

	/**
	 * Code generation for every class field depends solely on the single checkbox, not on which
	 * field asks.
	 */
	protected boolean canGenerateClassFor(StringButtonDialogField field) {
		return generateSource.isSelected();
	}

	/**
	 * Filled lazily by createFields and shared by all instances of the page.
	 */
	static Class actionListenerClass;
	static Class navigationHandlerClass;
	static Class viewHandlerClass;
	static Class stateManagerClass;
	static Class propertyResolverClass;
	static Class variableResolverClass;

}
