/*
 * Builds the flow editor's preference page, whose settings are written to the JSF plugin store
 * under keys such as "Title Color", "Connection Width" and "Grid Spacing", the same keys the flow
 * editor's change listener reacts to. createFieldEditors puts the editors into four titled boxes,
 * each with its own inner grid. Each editor is registered with addField, so the base page loads,
 * stores and restores its value. createContents lets the base page build and load everything
 * first, then sets each editor's column span to fit its inner grid. The static helpers turn a
 * change event into a colour, font or flag, and two of them fall back to the store when the
 * event's new value has another type.
 */
package com.privavik.eclipse.jsf.preferences;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.modeling.ui.SingleLineRadioGroupFieldEditor;

import org.eclipse.jdt.internal.debug.ui.launcher.ComboFieldEditor;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class JSFEditorPreferencePage extends
		FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Kept as fields because createContents re-spans these editors after the base page has built
	 * them.
	 */
	private FontFieldEditor jsfTitleFontPref;
	private FontFieldEditor jsfConnectionFontPref;
	private ColorFieldEditor jsfTitleColorPref;
	private ColorFieldEditor jsfConnectionColorPref;
	private ColorFieldEditor jsfGridColorPref;
	private ComboFieldEditor jsfConnectionWidthPref;
	
	/**
	 * Inner grids the spans in createContents must fit: 3 equal columns for fonts and connections,
	 * and 2 for grid spacing and colour.
	 */
	private Composite jsfFontGroupContent;
	private Composite jsfColorGroupContent;
	private Composite jsfConnectionGroupContent;
	private Composite jsfGridGroupContent;


	private IntegerFieldEditor jsfGridSpacingPref;

	private BooleanFieldEditor disableDesignerPref;

	private BooleanFieldEditor jsfGridVisiblePref;

	private BooleanFieldEditor jsfSnapOnPref;

	private Composite jsfGridOptionsContent;

	/**
	 * Start-mode radio group stored under "startmode" as "design" or "source".
	 */
	private RadioGroupFieldEditor initial;

	private Composite editModeGroupContent;

	public JSFEditorPreferencePage () {
		// GRID style hands createFieldEditors the page's grid-laid parent (FLAT would give it a
		// parent without a layout, leaving the panel unsized). createContents then gives each
		// editor its column span.
		super (GRID);
		// Same plugin store the library preference page writes, so both pages edit one set of
		// keys.
		setPreferenceStore(JSFCore.getDefault().getPreferenceStore());
	}

	protected void createFieldEditors() {
		// Single-column panel, so the four boxes stack vertically and each fills the width.
		Composite panel = new Composite (getFieldEditorParent(), SWT.NONE);
		panel.setLayout (new GridLayout ());
		panel.setLayoutData (new GridData (GridData.FILL_BOTH));
		
		Group editModeGroup = new Group (panel, SWT.NONE);
		editModeGroup.setText (Messages.JSFEditorPreferencePage_groupbox_edit_modes);
		editModeGroup.setLayout (new GridLayout ());
		editModeGroup.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		
		editModeGroupContent = new Composite (editModeGroup, SWT.NONE);
		// Three columns, matching the column count the start-mode radio row is built with.
		editModeGroupContent.setLayout (new GridLayout (3, false));
		editModeGroupContent.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));

		disableDesignerPref = new BooleanFieldEditor(
				"Disable Designer", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_check_disable_design, -1,
				editModeGroupContent);
		addField(disableDesignerPref);
		// Each pair is label then stored value, so the store holds "design" or "source", never the
		// translated label.
		initial = new SingleLineRadioGroupFieldEditor("startmode", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_label_start_mode,
				3,
				new String[][] {
						{ Messages.JSFEditorPreferencePage_radio_design, "design" }, //$NON-NLS-1$
						{ Messages.JSFEditorPreferencePage_radio_source, "source" }, //$NON-NLS-1$
					},
					editModeGroupContent
			);
		addField(initial);

		Group nodesGroupBox = new Group(panel, SWT.NONE);
		nodesGroupBox.setText(Messages.JSFEditorPreferencePage_groupbox_nodes); 
		nodesGroupBox.setLayout(new GridLayout());
		nodesGroupBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		jsfFontGroupContent = new Composite (nodesGroupBox, SWT.NONE);
		// Row one holds the colour editor (label and button, 2 cells) plus a filler (1 cell),
		// which is 3. The font editor then spans all 3 cells on row two.
		jsfFontGroupContent.setLayout (new GridLayout (3,true));
		jsfFontGroupContent.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		
		jsfTitleColorPref = new ColorFieldEditor(
				"Title Color", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_label_node_color,
				jsfFontGroupContent);
		addField(jsfTitleColorPref);

		// create a filler
		Label fill = new Label(jsfFontGroupContent, SWT.NONE);
		fill.setText(""); //$NON-NLS-1$
		fill.setLayoutData(new GridData());

		jsfTitleFontPref = new FontFieldEditor(
				"Title Font", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_label_node_font,
				jsfFontGroupContent);
		addField(jsfTitleFontPref);

		// Connection box
		Group connectionGroupBox = new Group(panel,SWT.NONE );
		connectionGroupBox.setText(Messages.JSFEditorPreferencePage_groupbox_connections); //$NON-NLS-1$
		connectionGroupBox.setLayout(new GridLayout());
		connectionGroupBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		jsfConnectionGroupContent = new Composite (connectionGroupBox, SWT.NONE);
		jsfConnectionGroupContent.setLayout (new GridLayout (3,true));
		jsfConnectionGroupContent.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		
		// Label and stored value are the same digit, so the width is stored as the string "1", "2"
		// or "3".
		String[][] defComboValues = {{"1","1"},{"2","2"},{"3","3"}};	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		
		jsfConnectionWidthPref = new ComboFieldEditor("Connection Width", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_label_width,
				defComboValues,
				jsfConnectionGroupContent
				);
		addField(jsfConnectionWidthPref);
		
		// Fills the third cell after the width combo's 2 cells, so the colour editor starts a new
		// row.
		Label padding  = new Label (jsfConnectionGroupContent, SWT.NONE);
		padding.setText (""); //$NON-NLS-1$
		padding.setLayoutData (new GridData ());
		
		jsfConnectionColorPref = new ColorFieldEditor(
				"Connection Color", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_label_color,
				jsfConnectionGroupContent
				);
		addField(jsfConnectionColorPref);
		
		// Same padding after the colour editor, so the 3-cell font editor gets a row of its own.
		padding  = new Label (jsfConnectionGroupContent, SWT.NONE);
		padding.setText (""); //$NON-NLS-1$
		padding.setLayoutData (new GridData ());
		
		jsfConnectionFontPref = new FontFieldEditor(
				"Connection Font", //$NON-NLS-1$
				Messages.JSFEditorPreferencePage_label_font,
				jsfConnectionGroupContent
				);
		
		addField(jsfConnectionFontPref);
		
		
		// Grid box
		Group gridGroupBox = new Group(panel,SWT.NONE );
		gridGroupBox.setText (Messages.JSFEditorPreferencePage_groupbox_grid); //$NON-NLS-1$
		gridGroupBox.setLayout(new GridLayout());
		gridGroupBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		jsfGridGroupContent = new Composite (gridGroupBox, SWT.NONE);
		// Two equal columns: the spacing editor (label and text) fills one row, and the grid
		// colour editor (label and button) fills the next.
		jsfGridGroupContent.setLayout (new GridLayout (2,true));
		jsfGridGroupContent.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		
		// The integer editor rejects text that is not a whole number in its default range of 0 to
		// Integer.MAX_VALUE, and while the text is invalid the page cannot be confirmed.
		jsfGridSpacingPref = new IntegerFieldEditor("Grid Spacing",Messages.JSFEditorPreferencePage_label_grid_spacing, jsfGridGroupContent); //$NON-NLS-1$
		addField(jsfGridSpacingPref);
		
		jsfGridColorPref = new ColorFieldEditor("Grid Color",Messages.JSFEditorPreferencePage_label_grid_color, jsfGridGroupContent); //$NON-NLS-1$
		addField(jsfGridColorPref);
		
		// Second composite inside the grid box, one column wide, so each checkbox sits on its own
		// row below spacing and colour.
		jsfGridOptionsContent = new Composite (gridGroupBox, SWT.NONE);
		jsfGridOptionsContent.setLayout (new GridLayout (1, true));
		jsfGridOptionsContent.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
		
		jsfGridVisiblePref = new BooleanFieldEditor("Grid Visible",Messages.JSFEditorPreferencePage_check_show_grid, -1, jsfGridOptionsContent); //$NON-NLS-1$
		addField(jsfGridVisiblePref);
		
		jsfSnapOnPref = new BooleanFieldEditor("Snap On",Messages.JSFEditorPreferencePage_check_snap_to_grid, -1, jsfGridOptionsContent); //$NON-NLS-1$
		addField(jsfSnapOnPref);
	}
	
	protected Control createContents(Composite parent) {
		// The base call runs createFieldEditors and loads every editor; spans can only be
		// corrected after that.
		Control c = super.createContents(parent);
		
        // Spans equal each grid's column count (3 here) or the editor's own cell count (2 for the
        // colour editor), which keeps the filler-padded rows aligned.
        jsfTitleColorPref.fillIntoGrid (jsfFontGroupContent, 2);
        jsfTitleFontPref.fillIntoGrid (jsfFontGroupContent, 3);
        
        jsfConnectionWidthPref.fillIntoGrid (jsfConnectionGroupContent, 2);
        jsfConnectionColorPref.fillIntoGrid (jsfConnectionGroupContent, 2);
        jsfConnectionFontPref.fillIntoGrid (jsfConnectionGroupContent, 3);
        
        jsfGridSpacingPref.fillIntoGrid (jsfGridGroupContent, 2);
        jsfGridColorPref.fillIntoGrid (jsfGridGroupContent, 2);
        
        jsfGridVisiblePref.fillIntoGrid (jsfGridOptionsContent, 1);
        jsfSnapOnPref.fillIntoGrid (jsfGridOptionsContent, 1);
		return c;
	}

	/**
	 * Nothing to set up; the store is already bound in the constructor.
	 */
	public void init(IWorkbench workbench) {
	}
	
    /**
     * A colour editor's event carries an RGB. If the value has another type, for example the
     * string form a store change gives, the cast fails and the colour is read back from the store
     * under prefName.
     */
    public static RGB getColor(PropertyChangeEvent event, IPreferenceStore store, String prefName) {
        RGB value = null;
        try{
            value = (RGB)event.getNewValue(); 
        }catch(ClassCastException e){
            value = PreferenceConverter.getColor(store, prefName);
        }
        return value;
    }

    /**
     * A font editor's event carries a FontData array and only its first entry is used. Any other
     * type makes the method read the font from the store instead.
     */
    public static FontData getFontData(PropertyChangeEvent event, IPreferenceStore store, String prefName) {
        FontData value = null;
        try{
            value = ((FontData[])event.getNewValue())[0];
        }catch(ClassCastException e){
            value = PreferenceConverter.getFontData(store, prefName);
        }
        return value;
    }

    /**
     * A Boolean is unwrapped directly. For a string, Boolean.valueOf gives true only for "true" in
     * any letter case, so "yes" yields false.
     */
    public static boolean getBooleanValue(PropertyChangeEvent event) {
    	boolean value = true;
		try {
			value = ((Boolean) event.getNewValue()).booleanValue();
		} catch (ClassCastException e) {
			// the new value may arrive as its string form
			value = (Boolean.valueOf((String)event.getNewValue()).booleanValue());
		}
        return value;
    }

}
