package com.privavik.eclipse.jsf.wizards;

/**
 * Texts of the faces-config wizards, their pages and dialogs. Patterns with {0} and {1} are
 * filled in with MessageFormat, so they hold no single quotes. MANAGED_BEAN_SCOPES holds the
 * managed-bean-scope values offered by content assist, not display text.
 */
public interface IWizardStrings {

	// wizard window titles
	String WIZARD_APPLICATION = "Application"; //$NON-NLS-1$
	String WIZARD_ATTRIBUTE = "Attribute"; //$NON-NLS-1$
	String WIZARD_COMPONENT = "Component"; //$NON-NLS-1$
	String WIZARD_CONVERTER = "Converter"; //$NON-NLS-1$
	String WIZARD_FACTORY = "Factory"; //$NON-NLS-1$
	String WIZARD_JSF_CONFIG_FILE = "New JSF Configuration File"; //$NON-NLS-1$
	String WIZARD_LIFECYCLE = "Lifecycle"; //$NON-NLS-1$
	String WIZARD_MANAGEDPROPERTY = "Managed Property"; //$NON-NLS-1$
	String WIZARD_MANAGED_BEAN = "Managed Bean"; //$NON-NLS-1$
	String WIZARD_NAVIGATION_CASE = "Navigation Case"; //$NON-NLS-1$
	String WIZARD_NAVIGATION_RULE = "Navigation Rule"; //$NON-NLS-1$
	String WIZARD_PROPERTY = "Property"; //$NON-NLS-1$
	String WIZARD_REFERENCED_BEAN = "Referenced Bean"; //$NON-NLS-1$
	String WIZARD_RENDER_KIT = "Render Kit"; //$NON-NLS-1$
	String WIZARD_VALIDATOR = "Validator"; //$NON-NLS-1$

	// page titles and descriptions, creating
	String PAGE_TITLE_APPLICATION_WIZARD = "New Application"; //$NON-NLS-1$
	String PAGE_DESC_APPLICATION_WIZARD = "Add an application element to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_ATTRIBUTE = "New Attribute"; //$NON-NLS-1$
	String PAGE_DESC_ATTRIBUTE = "Add an attribute."; //$NON-NLS-1$
	String PAGE_TITLE_COMPONENT = "New Component"; //$NON-NLS-1$
	String PAGE_DESC_COMPONENT = "Add a component to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_CONFIG_FILE = "JSF Configuration File"; //$NON-NLS-1$
	String PAGE_DESC_CONFIG_FILE = "Create a new JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_CONVERTER = "New Converter"; //$NON-NLS-1$
	String PAGE_DESC_CONVERTER = "Add a converter to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_FACTORY = "New Factory"; //$NON-NLS-1$
	String PAGE_DESC_FACTORY = "Add a factory element to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_LIFECYCLE = "New Lifecycle"; //$NON-NLS-1$
	String PAGE_DESC_LIFECYCLE = "Add a lifecycle element with phase listeners to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_MANAGED_BEAN = "New Managed Bean"; //$NON-NLS-1$
	String PAGE_DESC_MANAGED_BEAN = "Add a managed bean to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_MANAGED_PROPERTY_VALUE = "Managed Property Value"; //$NON-NLS-1$
	String PAGE_DESC_MANAGED_PROPERTY_VALUE = "Enter the value of the managed property."; //$NON-NLS-1$
	String PAGE_TITLE_NAVIGATION_CASE = "New Navigation Case"; //$NON-NLS-1$
	String PAGE_DESC_NAVIGATION_CASE = "Add a navigation case."; //$NON-NLS-1$
	String PAGE_TITLE_NAVIGATION_NODE = "New Navigation Node"; //$NON-NLS-1$
	String PAGE_DESC_NAVIGATION_NODE = "Enter the path of the page to add to the diagram."; //$NON-NLS-1$
	String PAGE_TITLE_NAVIGATION_RULE = "New Navigation Rule"; //$NON-NLS-1$
	String PAGE_DESC_NAVIGATION_RULE = "Add a navigation rule to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_PROPERTY = "New Property"; //$NON-NLS-1$
	String PAGE_DESC_PROPERTY = "Add a property."; //$NON-NLS-1$
	String PAGE_TITLE_REFERENCED_BEAN = "New Referenced Bean"; //$NON-NLS-1$
	String PAGE_DESC_REFERENCED_BEAN = "Add a referenced bean to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_RENDERER = "New Renderer"; //$NON-NLS-1$
	String PAGE_DESC_RENDERER = "Add a renderer to the render kit."; //$NON-NLS-1$
	String PAGE_TITLE_RENDER_KIT = "New Render Kit"; //$NON-NLS-1$
	String PAGE_DESC_RENDER_KIT = "Add a render kit to the JSF configuration file."; //$NON-NLS-1$
	String PAGE_TITLE_VALIDATOR = "New Validator"; //$NON-NLS-1$
	String PAGE_DESC_VALIDATOR = "Add a validator to the JSF configuration file."; //$NON-NLS-1$

	// page titles and descriptions, editing
	String PAGE_TITLE_EDITOR_APPLICATION_WIZARD = "Edit Application"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_APPLICATION_WIZARD = "Change the application element."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_ATTRIBUTE = "Edit Attribute"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_ATTRIBUTE = "Change the attribute."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_COMPONENT = "Edit Component"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_COMPONENT = "Change the component."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_CONVERTER = "Edit Converter"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_CONVERTER = "Change the converter."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_FACTORY = "Edit Factory"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_FACTORY = "Change the factory element."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_LIFECYCLE = "Edit Lifecycle"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_LIFECYCLE = "Change the phase listeners of the lifecycle."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_MANAGED_BEAN = "Edit Managed Bean"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_MANAGED_BEAN = "Change the managed bean."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_MANAGED_PROPERTY_VALUE = "Edit Managed Property Value"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_MANAGED_PROPERTY_VALUE = "Change the value of the managed property."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_NAVIGATION_CASE = "Edit Navigation Case"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_NAVIGATION_CASE = "Change the navigation case."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_NAVIGATION_RULE = "Edit Navigation Rule"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_NAVIGATION_RULE = "Change the navigation rule."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_PROPERTY = "Edit Property"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_PROPERTY = "Change the property."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_REFERENCED_BEAN = "Edit Referenced Bean"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_REFERENCED_BEAN = "Change the referenced bean."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_RENDERER = "Edit Renderer"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_RENDERER = "Change the renderer."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_RENDER_KIT = "Edit Render Kit"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_RENDER_KIT = "Change the render kit."; //$NON-NLS-1$
	String PAGE_TITLE_EDITOR_VALIDATOR = "Edit Validator"; //$NON-NLS-1$
	String PAGE_DESC_EDITOR_VALIDATOR = "Change the validator."; //$NON-NLS-1$

	// field labels
	String PROPERTY_ACTION_LISTENER = "Action listener:"; //$NON-NLS-1$
	String PROPERTY_ADD_TO_WEB_XML = "Register the file in web.xml"; //$NON-NLS-1$
	String PROPERTY_APPLICATION_FACTORY = "Application factory:"; //$NON-NLS-1$
	String PROPERTY_CLASS = "Class:"; //$NON-NLS-1$
	String PROPERTY_COMPONENT_CLASS = "Component class:"; //$NON-NLS-1$
	String PROPERTY_COMPONENT_FAMILY = "Component family:"; //$NON-NLS-1$
	String PROPERTY_COMPONENT_TYPE = "Component type:"; //$NON-NLS-1$
	String PROPERTY_CONFIG_FILE = "Configuration file:"; //$NON-NLS-1$
	String PROPERTY_CONVERTER_CLASS = "Converter class:"; //$NON-NLS-1$
	String PROPERTY_CONVERTER_FOR_CLASS = "For class:"; //$NON-NLS-1$
	String PROPERTY_CONVERTER_ID = "Converter ID:"; //$NON-NLS-1$
	String PROPERTY_CONVERTER_TYPE = "Convert by:"; //$NON-NLS-1$
	String PROPERTY_DEFAULT_LOCALE = "Default locale:"; //$NON-NLS-1$
	String PROPERTY_DEFAULT_RENDER_KIT = "Default render kit:"; //$NON-NLS-1$
	String PROPERTY_DEFAULT_VALUE = "Default value:"; //$NON-NLS-1$
	String PROPERTY_DESCRIPTION = "Description:"; //$NON-NLS-1$
	String PROPERTY_DIRECTORY = "Folder:"; //$NON-NLS-1$
	String PROPERTY_FACES_CONTEXT_FACTORY = "Faces context factory:"; //$NON-NLS-1$
	String PROPERTY_FILE_NAME = "File name:"; //$NON-NLS-1$
	String PROPERTY_FROM_ACTION = "From action:"; //$NON-NLS-1$
	String PROPERTY_FROM_OUTCOME = "From outcome:"; //$NON-NLS-1$
	String PROPERTY_FROM_VIEW_ID = "From view ID:"; //$NON-NLS-1$
	String PROPERTY_KEY = "Key:"; //$NON-NLS-1$
	String PROPERTY_KEY_TYPE = "Key class:"; //$NON-NLS-1$
	String PROPERTY_LIFECYCLE_FACTORY = "Lifecycle factory:"; //$NON-NLS-1$
	String PROPERTY_MESSAGE_BUNDLE = "Message bundle:"; //$NON-NLS-1$
	String PROPERTY_NAME = "Name:"; //$NON-NLS-1$
	String PROPERTY_NAVIGATION_CASES = "Navigation cases:"; //$NON-NLS-1$
	String PROPERTY_NAVIGATION_HANDLER = "Navigation handler:"; //$NON-NLS-1$
	String PROPERTY_PATH = "Path:"; //$NON-NLS-1$
	String PROPERTY_PHASE_LISTENERS = "Phase listeners:"; //$NON-NLS-1$
	String PROPERTY_PROJECT = "Project:"; //$NON-NLS-1$
	String PROPERTY_PROPERTY_KIND = "Value kind:"; //$NON-NLS-1$
	String PROPERTY_PROPERTY_RESOLVER = "Property resolver:"; //$NON-NLS-1$
	String PROPERTY_PROPERTY_VALUE = "Value:"; //$NON-NLS-1$
	String PROPERTY_REDIRECT = "Redirect"; //$NON-NLS-1$
	String PROPERTY_RENDERER_CLASS = "Renderer class:"; //$NON-NLS-1$
	String PROPERTY_RENDERER_TYPE = "Renderer type:"; //$NON-NLS-1$
	String PROPERTY_RENDER_KIT_CLASS = "Render kit class:"; //$NON-NLS-1$
	String PROPERTY_RENDER_KIT_FACTORY = "Render kit factory:"; //$NON-NLS-1$
	String PROPERTY_RENDER_KIT_ID = "Render kit ID:"; //$NON-NLS-1$
	String PROPERTY_RESOURCE_LIST = "Resources to generate or modify:"; //$NON-NLS-1$
	String PROPERTY_SCOPE = "Scope:"; //$NON-NLS-1$
	String PROPERTY_STATE_MANAGER = "State manager:"; //$NON-NLS-1$
	String PROPERTY_SUPPORTED_LOCALES = "Supported locales:"; //$NON-NLS-1$
	String PROPERTY_TARGET_FOLDER = "Source folder:"; //$NON-NLS-1$
	String PROPERTY_TO_VIEW = "To view ID:"; //$NON-NLS-1$
	String PROPERTY_VALIDATOR_CLASS = "Validator class:"; //$NON-NLS-1$
	String PROPERTY_VALIDATOR_ID = "Validator ID:"; //$NON-NLS-1$
	String PROPERTY_VALUE = "Value:"; //$NON-NLS-1$
	String PROPERTY_VALUES = "Values:"; //$NON-NLS-1$
	String PROPERTY_VALUE_TYPE = "Value class:"; //$NON-NLS-1$
	String PROPERTY_VARIABLE_RESOLVER = "Variable resolver:"; //$NON-NLS-1$
	String PROPERTY_VIEW_HANDLER = "View handler:"; //$NON-NLS-1$

	// field names, as used in ERROR_MISSING_VALUE
	String FIELD_CLASS = "Class"; //$NON-NLS-1$
	String FIELD_COMPONENT_CLASS = "Component class"; //$NON-NLS-1$
	String FIELD_COMPONENT_FAMILY = "Component family"; //$NON-NLS-1$
	String FIELD_COMPONENT_TYPE = "Component type"; //$NON-NLS-1$
	String FIELD_CONVERTER_CLASS_NAME = "Converter class"; //$NON-NLS-1$
	String FIELD_CONVERTER_ID_NAME = "Converter ID"; //$NON-NLS-1$
	String FIELD_FILE_NAME = "File name"; //$NON-NLS-1$
	String FIELD_FOR_CLASS_NAME = "For class"; //$NON-NLS-1$
	String FIELD_KEY = "Key"; //$NON-NLS-1$
	String FIELD_NAME = "Name"; //$NON-NLS-1$
	String FIELD_PATH = "Path"; //$NON-NLS-1$
	String FIELD_RENDERER_CLASS = "Renderer class"; //$NON-NLS-1$
	String FIELD_RENDERER_TYPE = "Renderer type"; //$NON-NLS-1$
	String FIELD_TO_VIEW = "To view ID"; //$NON-NLS-1$
	String FIELD_VALIDATOR_CLASS = "Validator class"; //$NON-NLS-1$
	String FIELD_VALIDATOR_ID = "Validator ID"; //$NON-NLS-1$

	// buttons, check boxes and tabs
	String BUTTON_ADD = "Add..."; //$NON-NLS-1$
	String BUTTON_BROWSE = "Browse..."; //$NON-NLS-1$
	String BUTTON_GENERATE_GETTERSETTER = "Generate getters and setters"; //$NON-NLS-1$
	String BUTTON_GENERATE_JAVA = "Generate classes that do not exist yet"; //$NON-NLS-1$
	String BUTTON_OPEN_CONFIG = "Open the configuration file when finished"; //$NON-NLS-1$
	String BUTTON_REMOVE = "Remove"; //$NON-NLS-1$
	String BUTTON_SHOW_MODIFIED_CLASSES = "Open the generated and modified classes"; //$NON-NLS-1$
	/** Add, Edit, Remove. */
	String[] BUTTONS_LIST_EDITING = { "Add...", "Edit...", "Remove" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/** Add, Edit, Remove, Up, Down. */
	String[] BUTTONS_LIST_ALL = { "Add...", "Edit...", "Remove", "Up", "Down" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/** Add, Edit, Remove, Add from class. */
	String[] BUTTONS_LIST_MANAGED_BEAN_PROPERTIES = { "Add...", "Edit...", "Remove", "Add from Class" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	/** Radio buttons: converter id (0), converter-for-class (1). */
	String[] BUTTONS_CONVERTER_ID_TYPE = { "Converter ID", "Class" }; //$NON-NLS-1$ //$NON-NLS-2$
	/** Radio buttons: simple value (0), map (1), list (2). */
	String[] BUTTONS_PROPERTY_KINDS = { "Value", "Map", "List" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	String TAB_ATTRIBUTES = "Attributes"; //$NON-NLS-1$
	String TAB_DESCRIPTION = "Description"; //$NON-NLS-1$
	String TAB_PROPERTIES = "Properties"; //$NON-NLS-1$
	String TAB_RENDERERS = "Renderers"; //$NON-NLS-1$
	String DEFAULT_ITEM = "(default)"; //$NON-NLS-1$

	// table columns
	/** Attribute and property tables: name, class, default value. */
	String[] COLUMNS = { "Name", "Class", "Default Value" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	String[] COLUMNS_MANAGED_PROPERTY = { "Name", "Class", "Value" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	String[] COLUMNS_MAP_VALUE = { "Key", "Value" }; //$NON-NLS-1$ //$NON-NLS-2$
	String[] COLUMNS_NAVIGATION_CASE = { "To View ID", "From Action", "From Outcome" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	String[] COLUMNS_RENDERER = { "Component Family", "Renderer Type", "Renderer Class" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** The managed-bean-scope values of faces-config. */
	String[] MANAGED_BEAN_SCOPES = { "request", "session", "application", "none" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	// dialogs
	String CHOOSE_PHASE_LISTENER = "Choose a phase listener class"; //$NON-NLS-1$
	String SELECT_LOCALES_DIALOG_TITLE = "Supported Locales"; //$NON-NLS-1$
	String SELECT_LOCALES_PROMPT = "Select the locales the application supports:"; //$NON-NLS-1$
	String TITLE_SELECT_PATH = "Select Folder"; //$NON-NLS-1$
	String LIST_VALUE = "List Entry"; //$NON-NLS-1$
	String TITLE_LIST_VALUE = "List Value"; //$NON-NLS-1$
	String DESCRIPTION_LIST_VALUE = "Enter the value of the list entry, or mark it as null."; //$NON-NLS-1$
	String MAP_VALUE = "Map Entry"; //$NON-NLS-1$
	String TITLE_MAP_VALUE = "Map Value"; //$NON-NLS-1$
	String DESCRIPTION_MAP_VALUE = "Enter the key and the value of the map entry, or mark the value as null."; //$NON-NLS-1$
	String NULL_VALUE = "Null value"; //$NON-NLS-1$
	String GENERATED_RESOURCE = "Review the classes to generate and choose their source folder."; //$NON-NLS-1$
	String GENERATED_RESOURCES = "Generated Resources"; //$NON-NLS-1$
	String TASK_CODEGEN = "Generating classes"; //$NON-NLS-1$
	String QUESTION_REMOVE_EXISTING = "Remove the listed properties that the class does not have?"; //$NON-NLS-1$

	// errors and warnings
	String ERROR_ATTRIBUTE_EXISTS = "An attribute with this name already exists."; //$NON-NLS-1$
	String ERROR_BROKEN_AST = "The Java type could not be analysed."; //$NON-NLS-1$
	String ERROR_CANNOT_BUILD_HIERARCHY = "The type hierarchy of {0} cannot be built."; //$NON-NLS-1$
	String ERROR_CANNOT_OPEN_EDITOR = "Cannot Open Editor"; //$NON-NLS-1$
	String ERROR_CLASS_IS_NOT_EDITABLE = "The class is binary or read-only, so no getters and setters can be added."; //$NON-NLS-1$
	String ERROR_CONTENT_ASSIST_SETUP = "Content assist for class names could not be set up."; //$NON-NLS-1$
	String ERROR_CREATING_CLASS_TWICE = "Class {0} is already generated for another field."; //$NON-NLS-1$
	String ERROR_DOES_NOT_EXIST = "Class {0} does not exist."; //$NON-NLS-1$
	String ERROR_DOES_NOT_EXTEND = "{0} does not extend {1}."; //$NON-NLS-1$
	String ERROR_DOES_NOT_IMPLEMENT = "{0} does not implement {1}."; //$NON-NLS-1$
	String ERROR_FILE_EXISTS = "A file with this name already exists."; //$NON-NLS-1$
	String ERROR_FILE_PATH_MISSING = "Enter the folder of the new file."; //$NON-NLS-1$
	String ERROR_FOLDER_NOT_EXIST = "Folder {0} does not exist."; //$NON-NLS-1$
	String ERROR_INVALID_EL_NAME = "{0} is not a valid EL variable name."; //$NON-NLS-1$
	String ERROR_INVALID_FILE = "The file name is not valid."; //$NON-NLS-1$
	String ERROR_IS_A_FILE = "{0} is a file, not a folder."; //$NON-NLS-1$
	String ERROR_KEY_EXISTS = "An entry with this key already exists."; //$NON-NLS-1$
	String ERROR_MISSING_VALUE = "{0} must be specified."; //$NON-NLS-1$
	String ERROR_NOT_A_CONCRETE_CLASS = "{0} is an interface or an abstract class."; //$NON-NLS-1$
	String ERROR_NOT_DEPLOYABLE = "{0} is outside the web root folder, so the file will not be deployed."; //$NON-NLS-1$
	String ERROR_NO_CONFIG = "Select a JSF configuration file."; //$NON-NLS-1$
	String ERROR_PROJECT_NOT_EXIST = "Project {0} does not exist."; //$NON-NLS-1$
	String ERROR_PROJECT_NOT_SELECTED = "Select a Java project."; //$NON-NLS-1$
	String ERROR_PROPERTY_EXISTS = "A property with this name already exists."; //$NON-NLS-1$
	String ERROR_TYPE_IS_EDITED = "The class has unsaved changes. Save it before getters and setters are added."; //$NON-NLS-1$
	String WARNING_DEFAULT_PACKAGE = "{0} is in the default package. The use of the default package is discouraged."; //$NON-NLS-1$
	String WARNING_MANAGED_PROPERTY_IS_LIST = "The property class is a List. Choose the List kind to give its entries."; //$NON-NLS-1$
	String WARNING_MANAGED_PROPERTY_IS_MAP = "The property class is a Map. Choose the Map kind to give its entries."; //$NON-NLS-1$
	String WARNING_NOT_JSF_PROJECT = "Project {0} is not a web project."; //$NON-NLS-1$
	String WARNING_PROJECT_NOT_SPECIFIED = "No Java project is selected, so class names are not checked."; //$NON-NLS-1$
}
