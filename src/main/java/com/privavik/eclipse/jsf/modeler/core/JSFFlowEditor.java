/*
 * Shows JSF page navigation as an editable GEF diagram of resources and navigation cases, as one
 * page of a multi-page config editor. The constructor builds the edit domain with a static
 * palette, hands the domain's command stack to the shared undo manager and registers a preference
 * listener. init then sets the input, which builds the diagram and its synchronizer, adds
 * listeners and registers actions; createPartControl later builds the flyout palette and the
 * viewer, whose contents are that diagram. So init must run before createPartControl, and
 * createActions before the key handler is built. Dirty state joins a manual flag with the command
 * stack, and saving writes only the diagram's layout to a hidden file beside the edited file.
 */
package com.privavik.eclipse.jsf.modeler.core;

import com.privavik.eclipse.jsf.Messages;
import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.core.JSFCore;
import com.privavik.eclipse.jsf.core.JSFImages;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.modeler.action.JSFOpenAction;
import com.privavik.eclipse.jsf.modeler.action.JSFPropertiesAction;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowDiagram;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowNavigationCase;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowResource;
import com.privavik.eclipse.jsf.modeler.model.JSFFlowSynchronizer;
import com.privavik.eclipse.jsf.modeler.model.XMLNavigationRule;
import com.privavik.eclipse.jsf.modeler.part.JSFFlowPartFactory;
import com.privavik.eclipse.jsf.modeler.policy.JSFFileDropTargetListener;
import com.privavik.eclipse.jsf.outline.JSFOutlineSelectionSynchronizer;
import com.privavik.eclipse.jsf.preferences.JSFFlowEditorPreferenceChangeListener;
import com.privavik.eclipse.modeling.action.AutoLayoutAction;
import com.privavik.eclipse.modeling.action.ResetRoutingAction;
import com.privavik.eclipse.modeling.action.ToggleGridVisibilityAction;
import com.privavik.eclipse.modeling.action.ToggleSnapToGridAction;
import com.privavik.eclipse.modeling.core.IYFilesEditor;
import com.privavik.eclipse.modeling.core.ModelerConstants;
import com.privavik.eclipse.modeling.core.ModelerImages;
import com.privavik.eclipse.modeling.core.ModelerPalettePreferences;
import com.privavik.eclipse.modeling.parts.ModelerScalableFreeformRootEditPart;
import com.privavik.eclipse.modeling.ui.ModelerOverviewPage;
import com.privavik.eclipse.modeling.undo.UnifiedUndoManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GEFPlugin;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CommandStackListener;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.MatchHeightAction;
import org.eclipse.gef.ui.actions.MatchWidthAction;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.gef.ui.actions.SaveAction;
import org.eclipse.gef.ui.actions.SelectAllAction;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gef.ui.stackview.CommandStackInspectorPage;
import org.eclipse.gef.ui.views.palette.PaletteViewerPage;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class JSFFlowEditor extends EditorPart implements CommandStackListener,
		ISelectionListener, IYFilesEditor {

	protected static final int DEFAULT_PALETTE_SIZE = 130;

	/**
	 * Supplies the undo and redo actions registered in createActions, and is given this editor's
	 * command stack in the constructor.
	 */
	private UnifiedUndoManager unifiedUndoManager;

	private DefaultEditDomain editDomain;

	private GraphicalViewer graphicalViewer;

	private ActionRegistry actionRegistry;

	private SelectionSynchronizer synchronizer;

	/**
	 * Ids of actions refreshed on every workbench selection change.
	 */
	private List selectionActions = new ArrayList();

	/**
	 * Ids of actions refreshed on every command stack change.
	 */
	private List stackActions = new ArrayList();

	/**
	 * Ids of actions refreshed on every property change fired by this part, such as PROP_DIRTY.
	 */
	private List propertyActions = new ArrayList();

	private PaletteViewerProvider provider;

	/**
	 * Stays null until createPartControl runs; getAdapter and CustomPalettePage test it to decide
	 * who attaches the palette viewer.
	 */
	private FlyoutPaletteComposite splitter;

	/**
	 * Holds a palette page that was requested before the splitter existed; createPartControl hands
	 * its viewer to the splitter and then clears the field.
	 */
	private CustomPalettePage page;

	private PaletteRoot pRoot;

	/**
	 * Marks changes made outside the command stack (see makeDirty); cleared by doSave.
	 */
	private boolean dirtyFlag;

	/**
	 * True only while doSave runs, including when createMex throws, because the finally block
	 * resets it.
	 */
	private boolean editorSaving;

	/**
	 * Assigned in configureGraphicalViewer, so updateGridColor needs the viewer to exist first.
	 */
	private ModelerScalableFreeformRootEditPart root;

	private ModelerPalettePreferences palettePreferences;

	private KeyHandler sharedKeyHandler;

	private JSFFlowSynchronizer flowSynchronizer;

	private JSFFlowDiagram diagram;

	private JSFConfigEditor configEditor;

	/**
	 * Lets the first setInput, which runs from init, skip synchronizing and parsing the extension
	 * file.
	 */
	private boolean firstSetInput = true;

	/**
	 * Remembers that a dirty state was already reported, so PROP_DIRTY fires once when the editor
	 * turns dirty rather than on every later command.
	 */
	private boolean savePreviouslyNeeded;

	private JSFOutlineSelectionSynchronizer outlineSynchronizer;

	/**
	 * Added to the input file's workspace in superSetInput and removed again on input change and
	 * in dispose.
	 */
	private JSFFlowEditorResourceTracker resourceTracker = new JSFFlowEditorResourceTracker(
			this);

	/**
	 * Kept so that dispose can remove the same listener instance from the preference store.
	 */
	private JSFFlowEditorPreferenceChangeListener preferenceListener;

	// Adapter classes, resolved by name on first use in getAdapter
	private static Class jsfConfigClass;
	private static Class propertySheetPageClass;
	private static Class graphicalViewerClass;
	private static Class commandStackClass;
	private static Class actionRegistryClass;
	private static Class editPartClass;
	private static Class figureClass;
	private static Class palettePageClass;
	private static Class commandStackInspectorPageClass;
	private static Class zoomManagerClass;
	private static Class editDomainClass;
	private static Class keyHandlerClass;
	private static Class contentOverviewPageClass;
	private static Class structuredModelClass;
	private static Class domModelClass;

	/**
	 * The edit domain is set first because getCommandStack reads the stack from it; setEditDomain
	 * also builds the palette root at this point.
	 */
	public JSFFlowEditor(JSFConfigEditor configEditor,
			UnifiedUndoManager undoManager) {
		super();
		this.configEditor = configEditor;
		setEditDomain(new DefaultEditDomain(this));
		unifiedUndoManager = undoManager;
		// After this, undo and redo in the shared manager act on the diagram's command stack.
		undoManager.setModelerUndoManager(getCommandStack());

		JSFCore.getDefault().getPreferenceStore()
				.addPropertyChangeListener(
						preferenceListener = new JSFFlowEditorPreferenceChangeListener(this));
		// Backed by the same store as the preference listener; it serves both the flyout composite
		// and the palette viewer built in createPaletteViewerProvider.
		palettePreferences = new ModelerPalettePreferences(JSFCore.getDefault()
				.getPreferenceStore());
	}

	/**
	 * Runs from createGraphicalViewer after the viewer and its control exist and before the viewer
	 * is hooked and given contents.
	 */
	protected void configureGraphicalViewer() {

		getGraphicalViewer().getControl().setBackground(
				ColorConstants.listBackground);

		// The cast holds because createGraphicalViewer always creates a ScrollingGraphicalViewer.
		ScrollingGraphicalViewer scrollGraphicalViewer = (ScrollingGraphicalViewer) getGraphicalViewer();

		// Set up the editor's Root EditPart
		root = new ModelerScalableFreeformRootEditPart();

		root.setPreferenceStore(JSFCore.getDefault().getPreferenceStore());

		scrollGraphicalViewer.setRootEditPart(root);
		scrollGraphicalViewer.setEditPartFactory(new JSFFlowPartFactory());
		// The viewer's key handler passes keys it does not handle to the shared handler for DEL
		// and F2; init has already registered the actions that the shared handler looks up.
		scrollGraphicalViewer
				.setKeyHandler(new GraphicalViewerKeyHandler(scrollGraphicalViewer)
						.setParent(getCommonKeyHandler()));

		// Set up the zoom levels
		ZoomManager zoomManager = root.getZoomManager();
		// The three fit modes are offered alongside the numeric zoom levels set from
		// ModelerConstants.
		List zoomLevelContributions = new ArrayList(3);
		zoomLevelContributions.add(ZoomManager.FIT_ALL);
		zoomLevelContributions.add(ZoomManager.FIT_WIDTH);
		zoomLevelContributions.add(ZoomManager.FIT_HEIGHT);
		zoomManager.setZoomLevelContributions(zoomLevelContributions);
		zoomManager.setZoomLevels(ModelerConstants.zoomLevelsArray);

		// Set up the context menu for the editor
		scrollGraphicalViewer
				.setContextMenu(new JSFFlowContextMenuProvider(
						scrollGraphicalViewer, getActionRegistry(), this));

		// Zoom-related actions
		IAction action = new ZoomInAction(root.getZoomManager());
		IAction zoomOutAction = new ZoomOutAction(root.getZoomManager());
		getActionRegistry().registerAction(action);
		getActionRegistry().registerAction(zoomOutAction);
		// Registering with the key binding service lets workbench key bindings reach the zoom
		// actions and not only menus.
		getSite().getKeyBindingService().registerAction(action);
		getSite().getKeyBindingService().registerAction(zoomOutAction);
		IAction toggleGridAction = new ToggleGridVisibilityAction(
				getGraphicalViewer());
		getActionRegistry().registerAction(toggleGridAction);
		IAction toggleSnapAction = new ToggleSnapToGridAction(
				getGraphicalViewer());
		getActionRegistry().registerAction(toggleSnapAction);

		// Square grid cells; updateGridSpacing applies the same value again.
		scrollGraphicalViewer.setProperty(
				SnapToGrid.PROPERTY_GRID_SPACING,
				new Dimension(JSFConstants.GRID_SPACING,
						JSFConstants.GRID_SPACING));
	}

	/**
	 * Created once and shared as the parent of the viewer's key handler. Actions are looked up at
	 * creation, so createActions must already have run. DEL is matched by its character and key code;
	 * F2 triggers direct edit.
	 */
	public KeyHandler getCommonKeyHandler() {
		// Built on the first call and reused, so every viewer handler shares the same parent.
		if (sharedKeyHandler == null) {
			sharedKeyHandler = new KeyHandler();
			sharedKeyHandler
					.put(
							KeyStroke.getPressed(SWT.DEL, SWT.DEL, 0),
							getActionRegistry().getAction(
									ActionFactory.DELETE.getId()));
			sharedKeyHandler
					.put(
							KeyStroke.getPressed(SWT.F2, 0),
							getActionRegistry().getAction(
									GEFActionConstants.DIRECT_EDIT));
		}
		return sharedKeyHandler;
	}

	/**
	 * Registers every action in the one registry and files each id under the event that should
	 * refresh it. Select all, print and auto layout go into no list, so updateActions never
	 * refreshes them.
	 */
	protected void createActions() {
		ActionRegistry registry = getActionRegistry();
		IAction action;

		// Undo and redo come from the shared undo manager instead of GEF's own actions; they sit
		// in the stack list so commandStackChanged refreshes them.
		action = unifiedUndoManager.getUndoAction();
		registry.registerAction(action);
		getStackActions().add(action.getId());

		action = unifiedUndoManager.getRedoAction();
		registry.registerAction(action);
		getStackActions().add(action.getId());

		action = new SelectAllAction(this);
		registry.registerAction(action);

		action = new DeleteAction((IWorkbenchPart) this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// In the property list, so a PROP_DIRTY change refreshes its enabled state.
		action = new SaveAction(this);
		registry.registerAction(action);
		getPropertyActions().add(action.getId());

		action = new PrintAction(this);
		registry.registerAction(action);

		action = new MatchWidthAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new MatchHeightAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		// Six alignment actions, one for each PositionConstants direction, each registered and
		// refreshed on selection.
		action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.LEFT);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.RIGHT);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.TOP);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.BOTTOM);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.CENTER);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.MIDDLE);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ResetRoutingAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new JSFPropertiesAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new JSFOpenAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new AutoLayoutAction(this);
		registry.registerAction(action);

	}

	/**
	 * Order matters: the control must exist before configure sets its background, and contents are
	 * set last, once the root part and part factory are installed.
	 */
	@SuppressWarnings("restriction")
	protected void createGraphicalViewer(Composite parent) {
		GraphicalViewer viewer = new ScrollingGraphicalViewer();
		viewer.createControl(parent);

		// Also adds the viewer to the edit domain, so tools act on it.
		setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();

	}

	/**
	 * Sets up the control.
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		// The flyout composite hosts both the palette and the diagram viewer; the viewer is
		// created inside it and then declared as its graphical control.
		splitter = new FlyoutPaletteComposite(parent, SWT.NONE, getSite()
				.getPage(), getPaletteViewerProvider(), getPalettePreferences());
		createGraphicalViewer(splitter);
		splitter.setGraphicalControl(getGraphicalControl());

		// hook up an external viewer if someone already asked for it
		if (page != null) {
			splitter.setExternalViewer(page.getPaletteViewer());
			// Cleared so that only the first pending page is handed over; later pages attach
			// themselves in CustomPalettePage.createControl.
			page = null;
		}
	}

	/**
	 * Undoes the listener registrations made in init, the constructor and superSetInput.
	 */
	public void dispose() {
		getCommandStack().removeCommandStackListener(this);
		getSite().getWorkbenchWindow().getSelectionService()
				.removeSelectionListener(this);
		JSFCore.getDefault().getPreferenceStore()
				.removePropertyChangeListener(preferenceListener);
		// The cast assumes the input is a FileEditorInput, as superSetInput also does.
		if (getEditorInput() != null)
			((FileEditorInput) getEditorInput()).getFile().getWorkspace()
					.removeResourceChangeListener(resourceTracker);

		// The active tool is cleared before the action registry is disposed.
		getEditDomain().setActiveTool(null);
		getActionRegistry().dispose();
		super.dispose();
	}

	/**
	 * Each property change fired by this part also refreshes the property actions, which keeps
	 * Save in step with PROP_DIRTY.
	 */
	protected void firePropertyChange(int propertyId) {
		super.firePropertyChange(propertyId);
		updateActions(propertyActions);
	}

	/**
	 * Created on first use; createActions, configureGraphicalViewer, the key handler and
	 * getAdapter all share this one registry.
	 */
	protected ActionRegistry getActionRegistry() {
		if (actionRegistry == null)
			actionRegistry = new ActionRegistry();
		return actionRegistry;
	}

	/**
	 * Returns an object that corresponds to the given adapter class. Adapters
	 * known by this part include:
	 * 
	 * <ul>
	 * <li> {@link org.eclipse.ui.views.properties.IPropertySheetPage} -
	 * corresponds to a property sheet page backed by the editor's
	 * {@link CommandStack}
	 * <li> {@link org.eclipse.gef.ui.views.palette.PalettePage} - corresponds
	 * to the page that will show the Palette for this editor
	 * <li> {@link org.eclipse.gef.ui.stackview.CommandStackInspectorPage} -
	 * corresponds to the page that shows the contents of the
	 * {@link CommandStack} for this editor
	 * <li> {@link com.privavik.eclipse.modeling.ui.IContentOverviewPage} -
	 * corresponds to a page that shows an overview of this editor
	 * </ul>
	 * 
	 * @see IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class type) {
		Class jsfConfig;
		Class propertysheetpage;
		Class gvclass;
		Class cmdstackclass;
		Class actionregistryclass;
		Class editpart;
		Class ifigure;
		Class palettepage;
		Class commandstackinspectorpage;
		Class zoommanager;
		Class editdomain;
		Class keyhandler;
		Class outlinepage;
		Class istructuredmodel;
		Class imodel;
		// Each adapter class is resolved by name once and cached in a static field shared by all
		// editors; the checks run in order and the first match returns.
		try {
			if (jsfConfigClass == null) {
				jsfConfig = Class
						.forName("com.privavik.eclipse.jsf.modeler.model.JSFConfig");
				jsfConfigClass = jsfConfig;
			}
			else
				jsfConfig = jsfConfigClass;
			if (jsfConfig.equals(type))
				return configEditor.getAdapter(type);
			if (propertySheetPageClass == null) {
				propertysheetpage = Class
						.forName("org.eclipse.ui.views.properties.IPropertySheetPage");
				propertySheetPageClass = propertysheetpage;
			}
			else
				propertysheetpage = propertySheetPageClass;
			// A new property sheet page on each request; its undoable root entry routes property
			// edits through the command stack so they can be undone.
			if (type == propertysheetpage) {
				PropertySheetPage page = new PropertySheetPage();
				page.setRootEntry(GEFPlugin
						.createUndoablePropertySheetEntry(getCommandStack()));
				return page;
			}
			if (graphicalViewerClass == null) {
				gvclass = Class.forName("org.eclipse.gef.GraphicalViewer");
				graphicalViewerClass = gvclass;
			}
			else
				gvclass = graphicalViewerClass;
			if (type == gvclass)
				return getGraphicalViewer();
			if (commandStackClass == null) {
				cmdstackclass = Class
						.forName("org.eclipse.gef.commands.CommandStack");
				commandStackClass = cmdstackclass;
			}
			else
				cmdstackclass = commandStackClass;
			if (type == cmdstackclass)
				return getCommandStack();
			if (actionRegistryClass == null) {
				actionregistryclass = Class
						.forName("org.eclipse.gef.ui.actions.ActionRegistry");
				actionRegistryClass = actionregistryclass;
			}
			else
				actionregistryclass = actionRegistryClass;
			if (type == actionregistryclass)
				return getActionRegistry();
			if (editPartClass == null) {
				editpart = Class.forName("org.eclipse.gef.EditPart");
				editPartClass = editpart;
			}
			else
				editpart = editPartClass;
			// The viewer is null until createPartControl, so edit part and figure requests fall
			// through to later checks before then.
			if (type == editpart && getGraphicalViewer() != null)
				return getGraphicalViewer().getRootEditPart();
			if (figureClass == null) {
				ifigure = Class.forName("org.eclipse.draw2d.IFigure");
				figureClass = ifigure;
			}
			else
				ifigure = figureClass;
			if (type == ifigure && getGraphicalViewer() != null)
				return ((GraphicalEditPart) getGraphicalViewer()
						.getRootEditPart()).getFigure();
			if (palettePageClass == null) {
				palettepage = Class
						.forName("org.eclipse.gef.ui.views.palette.PalettePage");
				palettePageClass = palettepage;
			}
			else
				palettepage = palettePageClass;
			// Before the splitter exists, the new page is remembered for createPartControl to
			// connect; afterwards the page connects itself when its control is created.
			if (type == palettepage) {
				if (splitter == null) {
					page = createPalettePage();
					return page;
				}
				else
					return createPalettePage();
			}
			if (commandStackInspectorPageClass == null) {
				commandstackinspectorpage = Class
						.forName("org.eclipse.gef.ui.stackview.CommandStackInspectorPage");
				commandStackInspectorPageClass = commandstackinspectorpage;
			}
			else
				commandstackinspectorpage = commandStackInspectorPageClass;
			if (type == commandstackinspectorpage)
				return new CommandStackInspectorPage(getCommandStack());
			if (zoomManagerClass == null) {
				zoommanager = Class
						.forName("org.eclipse.gef.editparts.ZoomManager");
				zoomManagerClass = zoommanager;
			}
			else
				zoommanager = zoomManagerClass;
			if (type == zoommanager) {
				return ((ScalableFreeformRootEditPart) getGraphicalViewer()
						.getRootEditPart()).getZoomManager();
			}
			if (editDomainClass == null) {
				editdomain = Class.forName("org.eclipse.gef.EditDomain");
				editDomainClass = editdomain;
			}
			else
				editdomain = editDomainClass;
			if (type == editdomain)
				return getEditDomain();
			if (keyHandlerClass == null) {
				keyhandler = Class.forName("org.eclipse.gef.KeyHandler");
				keyHandlerClass = keyhandler;
			}
			else
				keyhandler = keyHandlerClass;
			if (type == keyhandler)
				return getCommonKeyHandler();
			if (contentOverviewPageClass == null) {
				outlinepage = Class
						.forName("com.privavik.eclipse.modeling.ui.IContentOverviewPage");
				contentOverviewPageClass = outlinepage;
			}
			else
				outlinepage = contentOverviewPageClass;
			// Each request builds a new overview page over a fresh GEF tree viewer.
			if (type == outlinepage) {
				TreeViewer treeViewer = new TreeViewer();
				return new ModelerOverviewPage(treeViewer, this);
			}

			if (structuredModelClass == null) {
				istructuredmodel = Class
						.forName("org.eclipse.wst.sse.core.internal.provisional.IStructuredModel");
				structuredModelClass = istructuredmodel;
			}
			else
				istructuredmodel = structuredModelClass;
			// Structured and DOM model requests are answered by the config editor, which owns the
			// source document.
			if (type == istructuredmodel) {
				return configEditor.getAdapter(type);
			}

			if (domModelClass == null) {
				imodel = Class
						.forName("org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel");
				domModelClass = imodel;
			}
			else
				imodel = domModelClass;
			if (type == imodel) {
				return configEditor.getAdapter(type);
			}
			// Types not matched above go to EditorPart's default adapter lookup.
			return super.getAdapter(type);
		} catch (ClassNotFoundException e) {
			// An unresolved class name is rethrown as an unchecked error carrying the lookup
			// message.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * The stack belongs to the edit domain, so it exists from the constructor on.
	 */
	protected CommandStack getCommandStack() {
		return getEditDomain().getCommandStack();
	}

	protected DefaultEditDomain getEditDomain() {
		return editDomain;
	}

	protected GraphicalViewer getGraphicalViewer() {
		return graphicalViewer;
	}

	protected List getPropertyActions() {
		return propertyActions;
	}

	protected List getSelectionActions() {
		return selectionActions;
	}

	/**
	 * Created on first use; the graphical viewer is added to it in hookGraphicalViewer.
	 */
	protected SelectionSynchronizer getSelectionSynchronizer() {
		if (synchronizer == null)
			synchronizer = new SelectionSynchronizer();
		return synchronizer;
	}

	protected List getStackActions() {
		return stackActions;
	}

	/**
	 * The viewer becomes the site's selection provider, so workbench selection listeners see
	 * diagram selections.
	 */
	protected void hookGraphicalViewer() {
		getSelectionSynchronizer().addViewer(getGraphicalViewer());
		getSite().setSelectionProvider(getGraphicalViewer());

		// Needs flowSynchronizer, which setInput created during init.
		setupOutlineSynchronizer();
	}

	/**
	 * The site is set before the input because superSetInput sets the part name; actions are
	 * created last, after listeners are in place.
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		setSite(site);
		setInput(input);
		getCommandStack().addCommandStackListener(this);
		getSite().getWorkbenchWindow().getSelectionService()
				.addSelectionListener(this);
		initializeActionRegistry();
	}

	/**
	 * Property and stack actions get their first enabled state here; selection actions wait for
	 * the first selection event.
	 */
	protected void initializeActionRegistry() {
		createActions();
		updateActions(propertyActions);
		updateActions(stackActions);
	}

	protected void initializeGraphicalViewer() {
		// The diagram comes from setInput; the part factory installed in configureGraphicalViewer
		// turns it into edit parts.
		getGraphicalViewer().setContents(diagram);
		getGraphicalViewer().addDropTargetListener(
				new JSFFileDropTargetListener(getGraphicalViewer()));
	}

	/**
	 * Called for workbench selection changes, including those from other parts; the outline
	 * synchronizer receives each one before selection actions are refreshed.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		outlineSynchronizer.synchronizeSelection(selection);
		updateActions(selectionActions);
	}

	protected void setActionRegistry(ActionRegistry registry) {
		actionRegistry = registry;
	}

	/**
	 * Also installs the palette root, building the palette on the first call.
	 */
	protected void setEditDomain(DefaultEditDomain ed) {
		editDomain = ed;
		getEditDomain().setPaletteRoot(getPaletteRoot());
	}

	public void setFocus() {
		getGraphicalViewer().getControl().setFocus();
	}

	/**
	 * The viewer is registered with the edit domain before the field is set.
	 */
	protected void setGraphicalViewer(GraphicalViewer viewer) {
		getEditDomain().addViewer(viewer);
		graphicalViewer = viewer;
	}

	/**
	 * An id with no registered action yields null, which fails the instanceof test, so it and any
	 * action that is not an UpdateAction are skipped.
	 */
	protected void updateActions(List actionIds) {
		ActionRegistry registry = getActionRegistry();
		Iterator iter = actionIds.iterator();
		while (iter.hasNext()) {
			IAction action = registry.getAction(iter.next());
			if (action instanceof UpdateAction)
				((UpdateAction) action).update();
		}
	}

	/**
	 * Override this method if you want a custom {@link PaletteViewerProvider}
	 * 
	 * @return the palette viewer provider
	 */
	protected PaletteViewerProvider createPaletteViewerProvider() {
		// Palette viewers from this provider use the editor's edit domain, so palette tools act on
		// the diagram.
		return new PaletteViewerProvider(getEditDomain()) {
			private IMenuListener menuListener;

			protected void configurePaletteViewer(PaletteViewer viewer) {
				super.configurePaletteViewer(viewer);
				// create a drag source listener for this palette viewer
				// together with an appropriate transfer drop target listener,
				// this will enable
				// model element creation by dragging a CombinedTemplateCreationEntries
				// from the palette into the editor
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(
						viewer));
			}

			// Preferences are applied before the control is created; hookPaletteViewer then
			// connects the viewer to the edit domain.
			public PaletteViewer createPaletteViewer(Composite parent) {

				PaletteViewer viewer = new PaletteViewer();
				viewer.setPaletteViewerPreferences(palettePreferences);
				viewer.createControl(parent);
				configurePaletteViewer(viewer);
				hookPaletteViewer(viewer);
				return viewer;
			}
		};
	}

	/**
	 * Override this method if you want a custom {@link PalettePage}
	 * 
	 * @return a new {@link PalettePage}
	 */
	protected CustomPalettePage createPalettePage() {
		// A new page on each call, sharing the editor's single palette viewer provider.
		return new CustomPalettePage(this.getPaletteViewerProvider());
	}

	/**
	 * Returns the control representing the editor, which is passed to the
	 * {@link FlyoutPaletteComposite} as the "graphical control".
	 * 
	 * @return the control representing the editor
	 */
	protected Control getGraphicalControl() {
		return getGraphicalViewer().getControl();
	}

	/***
	 * A {@link PalettePage} is shown whenever a different layout is desired than
	 * what is provided by the {@link FlyoutPaletteComposite}. For this to happen
	 * {@link #getAdapter(Class) getAdapter()} needs to return something for the
	 * class {@link PalettePage}. When this happens the previously constructed
	 * instance of the {@link PalettePage} is unhooked from the
	 * {@link FlyoutPaletteComposite}
	 * 
	 */
	protected class CustomPalettePage extends PaletteViewerPage {
		public CustomPalettePage(PaletteViewerProvider provider) {
			super(provider);
		}

		/**
		 * Once the page's viewer exists, the flyout stops showing its own palette and uses this
		 * viewer; if there is no splitter yet, createPartControl makes the same connection.
		 */
		public void createControl(Composite parent) {
			super.createControl(parent);
			if (splitter != null)
				splitter.setExternalViewer(viewer);
		}

		/**
		 * Detaching the external viewer lets the flyout show its own palette again.
		 */
		public void dispose() {
			if (splitter != null)
				splitter.setExternalViewer(null);
			super.dispose();
		}

		/**
		 * Exposes the inherited viewer field, which is null until createControl runs.
		 */
		public PaletteViewer getPaletteViewer() {
			return viewer;
		}
	}

	protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences() {
		return palettePreferences;
	}

	/**
	 * Built once per editor from the static layout in createPalette.
	 */
	protected PaletteRoot getPaletteRoot() {
		if (pRoot == null) {
			pRoot = createPalette();
		}
		return pRoot;
	}

	/**
	 * Final so that subclasses customize through createPaletteViewerProvider, while the provider
	 * is still created only once.
	 */
	protected final PaletteViewerProvider getPaletteViewerProvider() {
		if (provider == null)
			provider = createPaletteViewerProvider();
		return provider;
	}

	/**
	 * Provides access to the superclass method of
	 * <code>setInput(IEditorInput)</code>, moving the resource change
	 * listener to the new input's workspace and updating the part name.
	 * 
	 */
	protected void superSetInput(IEditorInput input) {
		// The tracker is moved, not added twice, because the old workspace registration is removed
		// before the new input is set.
		if (getEditorInput() != null)
			((FileEditorInput) getEditorInput()).getFile().getWorkspace()
					.removeResourceChangeListener(resourceTracker);
		super.setInput(input);
		// A null input leaves no tracker registered and keeps the old part name.
		if (getEditorInput() != null) {
			IFile file = ((FileEditorInput) getEditorInput()).getFile();
			file.getWorkspace().addResourceChangeListener(resourceTracker);
			setPartName(file.getName());
		}
	}

	/**
	 * Sets the <code>EditorInput</code> for this part, and sets its part
	 * name as well. Also sets the <code>FlowDiagram</code>, its
	 * <code>Synchronizer</code>, and, on every call after the first,
	 * reloads the <code>ModelExtension</code>.
	 * 
	 */
	protected void setInput(IEditorInput input) {
		// superSetInput runs first so getEditorInput returns the new input when the diagram is
		// built from its file.
		superSetInput(input);
		diagram = new JSFFlowDiagram(configEditor, this,
				((IFileEditorInput) getEditorInput()).getFile());
		// The synchronizer is created once and only pointed at each new diagram afterwards, so
		// anything holding it, such as the outline synchronizer, stays valid.
		if (flowSynchronizer == null)
			flowSynchronizer = new JSFFlowSynchronizer(configEditor, diagram);
		else
			flowSynchronizer.setFlowDiagram(diagram);
		// Every call after the first, such as from revert, synchronizes and reads the extension
		// file immediately.
		if (!firstSetInput)
			deferredSetInput();
		diagram.isMexPresent();
		firstSetInput = false;
	}

	/**
	 * Synchronizes the navigation diagram, then parses the model extension
	 * file and adds its node(s) to the diagram.
	 * 
	 */
	public void deferredSetInput() {
		flowSynchronizer.synchronize();
		diagram.parseModelExtension();
	}

	/**
	 * On save, the diagram is serialized to a hidden model extension file
	 * located in the folder containing the edited file.
	 * 
	 */
	public void doSave(IProgressMonitor monitor) {
		// The dirty flag is cleared before the save location is marked, so any dirty check
		// triggered by that marking already sees the manual flag as false.
		try {
			editorSaving = true;
			createMex(diagram);
			dirtyFlag = false;
			// Marking the save location makes the command stack report clean, so isDirty becomes
			// false once dirtyFlag is also cleared.
			getCommandStack().markSaveLocation();
		} catch (Exception e) {
			JSFCore.getDefault().log(e);
		} finally {
			editorSaving = false;
		}
	}

	public boolean getEditorSaving() {
		return editorSaving;
	}

	/**
	 * The save argument is passed on unchanged to the workbench page.
	 */
	protected void closeEditor(boolean save) {
		getSite().getPage().closeEditor(this, save);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#doSaveAs()
	 */
	public void doSaveAs() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	public boolean isDirty() {
		// Dirty if either the manual flag or the command stack says so; the single bar evaluates
		// both operands.
		return dirtyFlag | getCommandStack().isDirty();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		// Save As is not offered, matching the empty doSaveAs.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.gef.commands.CommandStackListener#commandStackChanged(java.util.EventObject)
	 */
	public void commandStackChanged(EventObject event) {
		// PROP_DIRTY fires once when the editor becomes dirty and on every change while it is
		// clean. For example, two edits fire once, then undoing both back to the save location
		// fires again and resets the memory.
		if (isDirty()) {
			if (!savePreviouslyNeeded) {
				savePreviouslyNeeded = true;
				firePropertyChange(PROP_DIRTY);
			}
		} else {
			savePreviouslyNeeded = false;
			firePropertyChange(PROP_DIRTY);
		}
		// Undo and redo enablement follow every stack change.
		updateActions(getStackActions());
	}

	/**
	 * Grid visibility and snap state are read from the viewer and fall back to JSFConstants
	 * defaults when never set, then stored on the diagram so they are saved with the layout.
	 */
	public void createMex(JSFFlowDiagram fDiagram) {
		Boolean gridVisible = (Boolean) getGraphicalViewer().getProperty(
				SnapToGrid.PROPERTY_GRID_VISIBLE);
		if (gridVisible == null)
			gridVisible = new Boolean(JSFConstants.GRID_VISIBLE);
		Boolean snap = (Boolean) getGraphicalViewer().getProperty(
				ToggleSnapToGridAction.SNAPTOGRID);
		if (snap == null)
			snap = new Boolean(JSFConstants.SNAP_ON);
		fDiagram.setGridSnap(gridVisible, snap);
		org.jdom.Element e = fDiagram.toXML();
		IFile selectedFile = ((IFileEditorInput) getEditorInput())
				.getFile();
		// The target sits beside the edited file: for example /web/WEB-INF/faces-config.xml maps
		// to /web/WEB-INF/.faces-config with the model extension appended.
		IPath path = computeMexPath(selectedFile.getFullPath()
				.removeFileExtension().addFileExtension(
						JSFConstants.modelExtension));
		IResource resource = selectedFile.getWorkspace().getRoot()
				.getFile(path);
		try {
			// The document is serialized in memory as pretty-printed UTF-8, so the workspace
			// receives one complete stream.
			Format format = Format.getPrettyFormat();
			format.setEncoding("UTF-8"); //$NON-NLS-1$
			XMLOutputter outputter = new XMLOutputter(format);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Document doc = new Document(e);
			outputter.output(doc, baos);
			InputStream content = new ByteArrayInputStream(baos.toByteArray());

			// An existing file is overwritten with force and local history kept. Otherwise it is
			// created, which throws a CoreException if the parent folder is absent. A failure is
			// passed on, so doSave logs it and leaves the editor dirty.
			if (resource.isAccessible())
				((IFile) resource).setContents(content, true, true, null);
			else
				((IFile) resource).create(content, true, null);
		} catch (CoreException ce) {
			// Checked failures are wrapped unchecked so doSave's catch handles them.
			throw new RuntimeException(ce);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * Keeps the folder, swaps the file's extension for the model extension and prefixes a dot. For
	 * example, a/b/faces-config.xml becomes a/b/.faces-config followed by the model extension.
	 */
	public static IPath computeMexPath(IPath fullPath) {
		IPath fileName = new Path(fullPath.lastSegment())
				.removeFileExtension().addFileExtension(
						JSFConstants.modelExtension);
		return fullPath.removeLastSegments(1).append(
				new StringBuffer(".").append(fileName).toString()); //$NON-NLS-1$
	}

	/**
	 * Static, so every editor gets a palette of the same layout.
	 */
	private static PaletteRoot createPalette() {
		PaletteRoot palette = new PaletteRoot();
		List categories = createCategories(palette);
		palette.addAll(categories);
		return palette;
	}

	/**
	 * Groups appear in this order: control tools, navigation, resources.
	 */
	private static List createCategories(PaletteRoot palette) {
		List categories = new ArrayList();
		categories.add(createControlGroup(palette));
		categories.add(createNavigationGroup());
		categories.add(createResourceGroup());
		return categories;
	}

	private static PaletteContainer createControlGroup(PaletteRoot palette) {
		PaletteGroup controlGroup = new PaletteGroup(
				Messages.JSFFlowEditor_tab_basic);
		List entries = new ArrayList();

		// The panning selection tool is the palette's default entry, active whenever no other tool
		// is chosen.
		ToolEntry tool = new PanningSelectionToolEntry();
		entries.add(tool);
		palette.setDefaultEntry(tool);

		tool = new MarqueeToolEntry();
		entries.add(tool);

		controlGroup.addAll(entries);
		return controlGroup;
	}

	private static PaletteContainer createResourceGroup() {
		PaletteGroup resourceGroup = new PaletteGroup(
				Messages.JSFFlowEditor_tab_resources);
		String title = Messages.JSFFlowEditor_title_jsp;
		String description = Messages.JSFFlowEditor_description_jsp;
		// This string is the entry's template object, carried by the palette drag source when the
		// entry is dragged onto the viewer.
		String id = "JSP Node"; //$NON-NLS-1$
		try {
			// Both resource entries create JSFFlowResource. The resource type is JSP_RESOURCE here and
			// OTHER_RESOURCE for the navigation node, the only difference between the two factories.
			CreationFactory creationFactory = new JSFCreationFactory(Class
					.forName("com.privavik.eclipse.jsf.modeler.model.JSFFlowResource"),
					JSFFlowResource.JSP_RESOURCE);
			CreationToolEntry creationToolEntry = new CombinedTemplateCreationEntry(
					title, description, id, creationFactory,
					ModelerImages
							.getImageDescriptor(ModelerImages.PALETTE_JSP_ICON24),
					ModelerImages
							.getImageDescriptor(ModelerImages.PALETTE_JSP_ICON24));
			resourceGroup.add(creationToolEntry);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return resourceGroup;
	}

	private static PaletteGroup createNavigationGroup() {
		PaletteGroup navigationGroup = new PaletteGroup(
				Messages.JSFFlowEditor_tab_navigation);
		// The connection entry is given no creation factory; its tool unloads after one
		// connection, as JSFFlowConnectionToolEntry sets.
		JSFFlowConnectionToolEntry connectionToolEntry = new JSFFlowConnectionToolEntry(
				Messages.JSFFlowEditor_title_navigation_case,
				Messages.JSFFlowEditor_description_navigation_case,
				null,
				ModelerImages
						.getImageDescriptor(ModelerImages.PALETTE_FORWARD_ICON24),
				ModelerImages
						.getImageDescriptor(ModelerImages.PALETTE_FORWARD_ICON24));
		navigationGroup.add(connectionToolEntry);

		String title = Messages.JSFFlowEditor_title_navigation_node;
		String description = Messages.JSFFlowEditor_description_navigation_node;
		String id = "Navigation Node"; //$NON-NLS-1$
		try {
			CreationFactory creationFactory = new JSFCreationFactory(Class
					.forName("com.privavik.eclipse.jsf.modeler.model.JSFFlowResource"),
					JSFFlowResource.OTHER_RESOURCE);
			CreationToolEntry creationToolEntry = new CombinedTemplateCreationEntry(
					title, description, id, creationFactory, JSFImages
							.getImageDescriptor(JSFImages.FLOW_OTHER_ICON),
					JSFImages.getImageDescriptor(JSFImages.FLOW_OTHER_ICON));
			navigationGroup.add(creationToolEntry);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return navigationGroup;
	}

	/**
	 * Selecting an empty selection clears the viewer's selection.
	 */
	public void deselectAll() {
		getGraphicalViewer().setSelection(new StructuredSelection());
	}

	/**
	 * Revalidating the contents figure makes its layout run again; the viewer must already have
	 * contents.
	 */
	public void reLayout() {
		((GraphicalEditPart) getGraphicalViewer().getContents()).getFigure()
				.revalidate();
	}

	/**
	 * Used for changes that bypass the command stack; the flag lasts until doSave clears it.
	 */
	public void makeDirty() {
		dirtyFlag = true;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Only stored and returned in this class.
	 */
	int layoutMode;

	public void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	/**
	 * Each navigation case is reached once, through its source's outgoing list, and is sent a
	 * property change named by the message with null old and new values. Every diagram child is
	 * cast to JSFFlowResource.
	 */
	public void broadcastToConnections(String message) {
		for (Iterator i = diagram.getChildren().iterator(); i.hasNext();) {
			JSFFlowResource source = (JSFFlowResource) i.next();
			for (Iterator j = source.getOutgoingTransitions().iterator(); j
					.hasNext();) {
				JSFFlowNavigationCase cxn = (JSFFlowNavigationCase) j.next();
				cxn.firePropertyChange(message, null, null);
			}
		}
	}

	/**
	 * Sends the named property change, with null values, to each top-level diagram child.
	 */
	public void broadcastToChildren(String message) {
		for (Iterator i = diagram.getChildren().iterator(); i.hasNext();) {
			JSFFlowResource source = (JSFFlowResource) i.next();
			source.firePropertyChange(message, null, null);
		}
	}

	/**
	 * root is set in configureGraphicalViewer, so this needs the viewer to have been created.
	 */
	public void updateGridColor() {
		root.updateGridColor();
	}

	/**
	 * Reapplies the grid spacing constant in the same way as configureGraphicalViewer.
	 */
	public void updateGridSpacing() {
		getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_SPACING,
				new Dimension(JSFConstants.GRID_SPACING,
						JSFConstants.GRID_SPACING));
	}

	/**
	 * @return Returns the configEditor.
	 */
	public JSFConfigEditor getConfigEditor() {
		return configEditor;
	}

	/**
	 * The element and change type are ignored; any model change resynchronizes the whole diagram.
	 */
	public void modelChanged(org.w3c.dom.Element element, int type) {
		flowSynchronizer.synchronize();
	}

	public JSFFlowSynchronizer getFlowSynchronizer() {
		return flowSynchronizer;
	}

	/**
	 * Rebuilds the diagram from the current input and shows it in the viewer. Since this is never
	 * the first setInput, the extension file is reparsed.
	 */
	public void revert() {
		// setInput builds a new diagram, but the viewer keeps showing the old one until its
		// contents are replaced.
		setInput(getEditorInput());
		getGraphicalViewer().setContents(diagram);
	}

	/**
	 * Delegates to the flow synchronizer with the file name, bounds and navigation rule unchanged.
	 */
	public void insertResource(String fileName, Rectangle rect, XMLNavigationRule forward) {
		flowSynchronizer.insertResource(fileName, rect, forward);
	}

	/**
	 * Connects outline selection syncing to the graphical viewer, using the flow synchronizer
	 * built in setInput.
	 */
	private void setupOutlineSynchronizer() {
		outlineSynchronizer = new JSFOutlineSelectionSynchronizer(configEditor,
				flowSynchronizer);
		outlineSynchronizer.connect(getGraphicalViewer());
	}

}
