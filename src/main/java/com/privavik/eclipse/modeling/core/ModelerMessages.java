/*
 * Holds fixed English texts for editor actions, tooltips, an image-export error dialog and
 * bendpoint command labels, all as public constants.
 */
package com.privavik.eclipse.modeling.core;

/**
 * User-visible texts of the modeling framework.
 */
public class ModelerMessages {

	/**
	 * The ampersand marks the next letter as the keyboard mnemonic in SWT and JFace menu texts.
	 */
	public static final String Undo_text = "&Undo";
	/**
	 * The label variants carry a numbered placeholder and must be formatted before they are shown.
	 */
	public static final String Undo_text_label = "&Undo {0}";
	public static final String Undo_tooltip = "Undo the last change made on any page";
	public static final String Redo_text = "&Redo";
	public static final String Redo_text_label = "&Redo {0}";
	public static final String Redo_tooltip = "Redo the last undone change";

	public static final String AutoLayout_text = "Auto Layout";
	public static final String AutoLayout_tooltip = "Arrange all nodes and connections automatically";
	public static final String ResetRouting_text = "Reset Routing";
	public static final String ResetRouting_tooltip = "Route the selected connections automatically again";
	public static final String ExportImage_text = "Export as Image...";
	public static final String ExportImage_tooltip = "Save the diagram as an image file";
	public static final String ExportImage_title_error = "Export as Image";
	/**
	 * Takes two arguments: {0} is filled first, {1} second.
	 */
	public static final String ExportImage_error_failed = "The image could not be written to {0}: {1}";
	public static final String ExportImage_error_empty = "The diagram is empty.";

	public static final String Bendpoint_create = "Create Bendpoint";
	public static final String Bendpoint_move = "Move Bendpoint";
	public static final String Bendpoint_delete = "Delete Bendpoint";

	/**
	 * The private constructor keeps the class a constant holder that cannot be instantiated from
	 * outside.
	 */
	private ModelerMessages() {
	}
}
