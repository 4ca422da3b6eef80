/*
 * Stand-in for org.eclipse.wst.sse.ui's StructuredTextEditor (Web Tools structured source editing
 * UI, not served): a text editor over the shared structured (SSE) model of its input. The
 * document of the input's file buffer is a structured document (the Web Tools cores register
 * the document factories for XML); the editor takes the model of that document for edit from
 * StructuredModelManager, so what is typed here is the same DOM model the rest of the product
 * reads and writes. The model gets the UI adapter factories of the providers registered with this
 * bundle's "adapterFactoryDescription" extension point. The source viewer configuration and the
 * outline page come from this bundle's "editorConfiguration" extension point, looked up for the
 * editor class and its superclasses; without a contribution the XML configuration and the plain
 * outline page are used. The model's undo manager is connected to the document, so the text's
 * changes are undone through the model's command stack. A "dropAction"
 * contributed there (an AbstractDropAction) handles workspace resources dropped on the text. The
 * editor answers its structured model (IStructuredModel, IDOMModel) through getAdapter.
 */
package org.eclipse.wst.sse.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.ResourceTransfer;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.IndexedRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.undo.IDocumentSelectionMediator;
import org.eclipse.wst.sse.core.internal.undo.UndoDocumentEvent;
import org.eclipse.wst.sse.ui.internal.AbstractDropAction;
import org.eclipse.wst.sse.ui.internal.SSEUIPlugin;
import org.eclipse.wst.sse.ui.internal.contentoutline.ConfigurableContentOutlinePage;
import org.eclipse.wst.sse.ui.internal.provisional.registry.AdapterFactoryProvider;
import org.eclipse.wst.xml.ui.StructuredTextViewerConfigurationXML;

public class StructuredTextEditor extends TextEditor {

	private static final String CONTENT_ASSIST_ACTION = "ContentAssistProposal"; //$NON-NLS-1$

	private static List adapterFactoryProviders;

	private IStructuredModel structuredModel;

	/**
	 * Connects the model's undo manager to the document, as Web Tools' viewer does: only then are
	 * the model's text changes (typed, or made through its DOM and bracketed by beginRecording and
	 * endRecording) recorded on its command stack. An undone change selects its text.
	 */
	private final IDocumentSelectionMediator undoMediator = new IDocumentSelectionMediator() {
		public IDocument getDocument() {
			return structuredModel != null ? structuredModel.getStructuredDocument() : null;
		}

		public void undoOperationSelectionChanged(UndoDocumentEvent event) {
			if (getSourceViewer() != null)
				selectAndReveal(event.getOffset(), event.getLength());
		}
	};
	private IEditorPart editorPart;
	private ConfigurableContentOutlinePage outlinePage;

	public StructuredTextEditor() {
		super();
	}

	/**
	 * The structured model of the input, held for edit while the editor has the input; null when
	 * the input's document is not a structured document.
	 */
	public IStructuredModel getModel() {
		return structuredModel;
	}

	/**
	 * Records the editor part this editor is a page of (itself when not nested).
	 */
	public void setEditorPart(IEditorPart editorPart) {
		this.editorPart = editorPart;
	}

	/**
	 * Brings the title and the outline up to date with the current input and model.
	 */
	public void update() {
		IEditorInput input = getEditorInput();
		if (input != null) {
			setPartName(input.getName());
			setTitleToolTip(input.getToolTipText());
		}
		if (outlinePage != null)
			outlinePage.setInput(structuredModel);
	}

	protected void doSetInput(IEditorInput input) throws CoreException {
		// The model manager's bundle must be running before the file buffer is created, so that
		// it learns of the buffer and can hand out its model.
		IModelManager modelManager = StructuredModelManager.getModelManager();
		releaseModel();
		super.doSetInput(input);
		if (input != null && getDocumentProvider() != null) {
			IDocument document = getDocumentProvider().getDocument(input);
			if (document instanceof IStructuredDocument) {
				structuredModel = modelManager.getModelForEdit((IStructuredDocument) document);
				if (structuredModel != null) {
					addAdapterFactories(structuredModel);
					// as the Web Tools source viewer does: edits of the document are recorded on
					// the model's undo stack
					structuredModel.getUndoManager().connect(undoMediator);
				}
			}
		}
		if (outlinePage != null)
			outlinePage.setInput(structuredModel);
	}

	private void releaseModel() {
		if (structuredModel != null) {
			structuredModel.getUndoManager().disconnect(undoMediator);
			structuredModel.releaseFromEdit();
			structuredModel = null;
		}
	}

	public void createPartControl(Composite parent) {
		SourceViewerConfiguration configuration = (SourceViewerConfiguration) createConfiguredObject("sourceViewerConfiguration", SourceViewerConfiguration.class); //$NON-NLS-1$
		setSourceViewerConfiguration(configuration != null ? configuration : new StructuredTextViewerConfigurationXML());
		super.createPartControl(parent);
		final AbstractDropAction dropAction = (AbstractDropAction) createConfiguredObject("dropAction", AbstractDropAction.class); //$NON-NLS-1$
		if (dropAction != null) {
			DropTarget target = new DropTarget(getSourceViewer().getTextWidget(), DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_DEFAULT);
			target.setTransfer(new Transfer[] { ResourceTransfer.getInstance() });
			target.addDropListener(new DropTargetAdapter() {
				public void dragEnter(DropTargetEvent event) {
					event.detail = DND.DROP_COPY;
				}

				public void drop(DropTargetEvent event) {
					if (event.data != null && dropAction.isSupportedData(event.data))
						dropAction.run(event, editorPart != null ? editorPart : StructuredTextEditor.this);
				}
			});
		}
	}

	protected void createActions() {
		super.createActions();
		IAction action = new ContentAssistAction(new ListResourceBundle() {
			protected Object[][] getContents() {
				return new Object[][] { { "ContentAssistProposal.label", "Content &Assist" } }; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}, CONTENT_ASSIST_ACTION + ".", this); //$NON-NLS-1$
		action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
		setAction(CONTENT_ASSIST_ACTION, action);
	}

	public Object getAdapter(Class required) {
		if (ITextEditor.class.equals(required))
			return this;
		// the model, asked for as IStructuredModel or as the DOM model it is
		if (IStructuredModel.class.isAssignableFrom(required) && required.isInstance(structuredModel))
			return structuredModel;
		if (IContentOutlinePage.class.equals(required)) {
			if (outlinePage == null || outlinePage.getControl() == null || outlinePage.getControl().isDisposed())
				outlinePage = createOutlinePage();
			return outlinePage;
		}
		return super.getAdapter(required);
	}

	/**
	 * The outline page: the one contributed for this editor, or the plain DOM outline. Selecting
	 * a node there (its tree has the focus) selects its text here and activates the part holding
	 * this editor; a selection the tree reports without the focus, as when a refresh after an edit
	 * here restores it, moves nothing.
	 */
	private ConfigurableContentOutlinePage createOutlinePage() {
		ConfigurableContentOutlinePage configured = (ConfigurableContentOutlinePage) createConfiguredObject("contentOutlineConfiguration", ConfigurableContentOutlinePage.class); //$NON-NLS-1$
		final ConfigurableContentOutlinePage page = configured != null ? configured : new ConfigurableContentOutlinePage();
		page.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (!(event.getSelection() instanceof IStructuredSelection) || !page.getControl().isFocusControl())
					return;
				Object first = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (first instanceof IndexedRegion && getSourceViewer() != null) {
					IndexedRegion region = (IndexedRegion) first;
					IEditorPart part = editorPart != null ? editorPart : StructuredTextEditor.this;
					if (getSite().getPage().getActiveEditor() != part)
						getSite().getPage().bringToTop(part);
					selectAndReveal(region.getStartOffset(), region.getEndOffset() - region.getStartOffset());
				}
			}
		});
		page.setInput(structuredModel);
		return page;
	}

	public void dispose() {
		releaseModel();
		outlinePage = null;
		super.dispose();
	}

	/**
	 * Runs the adapter factory providers that are for the model's handler.
	 */
	private static void addAdapterFactories(IStructuredModel model) {
		for (Iterator it = getAdapterFactoryProviders().iterator(); it.hasNext();) {
			AdapterFactoryProvider provider = (AdapterFactoryProvider) it.next();
			if (provider.isFor(model.getModelHandler()))
				provider.addAdapterFactories(model);
		}
	}

	private synchronized static List getAdapterFactoryProviders() {
		if (adapterFactoryProviders == null) {
			adapterFactoryProviders = new ArrayList();
			IConfigurationElement[] elements = getConfigurationElements("adapterFactoryDescription"); //$NON-NLS-1$
			for (int i = 0; i < elements.length; i++) {
				try {
					Object provider = elements[i].createExecutableExtension("class"); //$NON-NLS-1$
					if (provider instanceof AdapterFactoryProvider)
						adapterFactoryProviders.add(provider);
				} catch (CoreException e) {
					SSEUIPlugin.getInstance().getLog().log(e.getStatus());
				}
			}
		}
		return adapterFactoryProviders;
	}

	private static IConfigurationElement[] getConfigurationElements(String extensionPointId) {
		SSEUIPlugin plugin = SSEUIPlugin.getInstance();
		if (plugin == null)
			return new IConfigurationElement[0];
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(plugin.getBundle().getSymbolicName(), extensionPointId);
		return point != null ? point.getConfigurationElements() : new IConfigurationElement[0];
	}

	/**
	 * Creates the object of the first "editorConfiguration" element of the given name whose
	 * target names this editor's class or, failing that, one of its superclasses, the most specific
	 * first. Null when there is none of the expected type.
	 */
	private Object createConfiguredObject(String elementName, Class expectedType) {
		IConfigurationElement[] elements = getConfigurationElements("editorConfiguration"); //$NON-NLS-1$
		if (elements.length == 0)
			return null;
		List targets = getConfigurationTargets();
		for (Iterator it = targets.iterator(); it.hasNext();) {
			String target = (String) it.next();
			for (int i = 0; i < elements.length; i++) {
				if (!elementName.equals(elements[i].getName()) || !hasTarget(elements[i], target))
					continue;
				try {
					Object object = elements[i].createExecutableExtension("class"); //$NON-NLS-1$
					if (expectedType.isInstance(object))
						return object;
				} catch (CoreException e) {
					SSEUIPlugin.getInstance().getLog().log(e.getStatus());
				}
			}
		}
		return null;
	}

	private static boolean hasTarget(IConfigurationElement element, String target) {
		String targets = element.getAttribute("target"); //$NON-NLS-1$
		if (targets == null)
			return false;
		StringTokenizer tokens = new StringTokenizer(targets, ","); //$NON-NLS-1$
		while (tokens.hasMoreTokens()) {
			if (tokens.nextToken().trim().equals(target))
				return true;
		}
		return false;
	}

	private List getConfigurationTargets() {
		List targets = new ArrayList();
		for (Class c = getClass(); c != null && c != TextEditor.class; c = c.getSuperclass())
			targets.add(c.getName());
		return targets;
	}
}
