/*
 * Supplies outline labels, images and tree structure for a JSF configuration model and routes
 * model changes to views. Each query checks the factory's current mode: mode 1 keeps the inherited
 * XML behaviour, and other modes delegate to a standard or a categorized JSF provider.
 * notifyChanged first lets updateEditorIfNeeded tell JSFConfigEditor listeners about
 * navigation-rule changes, then schedules refresh jobs for listening viewers and property sheets.
 * Because the mode lives in the factory, changing it there changes every query at once.
 */
package com.privavik.eclipse.jsf.sse.model;

import com.privavik.eclipse.core.portability.ResourceHandler;
import com.privavik.eclipse.core.ui.util.SWTUtil;
import com.privavik.eclipse.jsf.core.JSFTagsUtil;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.eclipse.wst.sse.core.internal.provisional.INodeNotifier;
import org.eclipse.wst.xml.core.internal.document.ProcessingInstructionImpl;
import org.eclipse.wst.xml.ui.internal.contentoutline.JFaceNodeAdapter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JFaceNodeAdapterForJSF extends JFaceNodeAdapter {
	
	public static final boolean SHOW_CHILDREN = true; 

	/**
	 * The categorized provider wraps the standard one, so both use a single standard provider
	 * instance.
	 */
	private final IOutlineProvider stdJSFOutlineContentProvider = new StdJSFOutlineContentProvider();
	private final IOutlineProvider advJSFOutlineContentProvider;
	
	/**
	 * A scratch list reached through getWorkingList, clearWorkingList and addWorkingList, created
	 * with capacity 32.
	 */
	private ArrayList workingList = new ArrayList(32);

    private final JFaceNodeAdapterFactoryForJSF jsfFactory;

	public JFaceNodeAdapterForJSF(JFaceNodeAdapterFactoryForJSF adapterFactory) {
		super(adapterFactory);
		jsfFactory = adapterFactory;
		advJSFOutlineContentProvider = new JSFOutlineWithCategoriesProvider(stdJSFOutlineContentProvider);
	}

	public IOutlineProvider getStdJSFOutlineContentProvider() {
		// Mode 2 returns the standard provider and mode 3 the categorized one; any other mode,
		// including 1, throws IllegalStateException, and every caller here first checks
		// isJSFOutlineMode.
		switch (getOutlineMode()) {
			case JFaceNodeAdapterFactoryForJSF.STD_JSF_OUTLINE:
				return stdJSFOutlineContentProvider;
			case JFaceNodeAdapterFactoryForJSF.ADVANCED_JSF_OUTLINE:
				return advJSFOutlineContentProvider;
			default:
				throw new IllegalStateException(String.valueOf(getOutlineMode()));	
		}
	}

	public int getOutlineMode() {
		return jsfFactory.getMode();
	}
	
	public boolean isStdXMLOutlineMode() {
		return getOutlineMode() == JFaceNodeAdapterFactoryForJSF.XML_OUTLINE;
	}
	
	public boolean isJSFOutlineMode() {
		// Any mode other than 1 counts as JSF mode.
		return getOutlineMode() != JFaceNodeAdapterFactoryForJSF.XML_OUTLINE;
	}
	
	protected JFaceNodeAdapterFactoryForJSF getFactoryAdapter() {
		return jsfFactory;
	}

	protected List getWorkingList() {
		return workingList;
	}

	protected void clearWorkingList() {
		getWorkingList().clear();
	}

	protected void addWorkingList(Object obj) {
		getWorkingList().add(obj);
	}

	public Object getParent(Object o) {
		if (isJSFOutlineMode()) {
			return getStdJSFOutlineContentProvider().getParent(o);
		} else {
			return super.getParent(o);
		}
	}

	public Object[] getChildren(Object o) {
		if (isJSFOutlineMode()) {
			return getStdJSFOutlineContentProvider().getChildren(o);
		} else {
			return super.getChildren(o);
		}
	}

	public boolean hasChildren(Object o) {
		if (isJSFOutlineMode()) {
			return getStdJSFOutlineContentProvider().hasChildren(o);
		} else {
			return super.hasChildren(o);
		}
	}

	public String getLabelText(Object o) {
		if (isJSFOutlineMode()) {
			return getStdJSFOutlineContentProvider().getLabelText(this, o);
		} else {
			return basicGetLabelText(o);
		}
	}

	/**
	 * Gives code in this package the inherited XML label while getLabelText is overridden;
	 * getLabelText passes this adapter to the JSF provider.
	 */
	String basicGetLabelText(Object o) {
		return super.getLabelText(o);
	}

	public Image getLabelImage(Object o) {
		if (isJSFOutlineMode()) {
			return getStdJSFOutlineContentProvider().getLabelImage(o);
		} else {
			return super.getLabelImage(o);
		}
	}

	@Override
	public String getNodeName(Object o) {
		if (isJSFOutlineMode()) {
			return getStdJSFOutlineContentProvider().getNodeName(o);
		} else {
			// In XML mode a document type node gets a prefix, so a DOCTYPE named faces-config
			// shows as "DOCTYPE:faces-config".
			Node node = (Node) o;
			String name = node.getNodeName();
			if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				name = "DOCTYPE:" + name; //$NON-NLS-1$
			}
			return name;
		}
	}

    public void notifyChanged(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
    	// Runs in every mode, so editor listeners hear about navigation-rule changes even while
    	// the outline shows plain XML.
    	updateEditorIfNeeded(notifier, eventType, changedFeature, oldValue, newValue);
    	if (isJSFOutlineMode()) {
			// In JSF mode, changes on the faces-config element are reported against the owner
			// document instead of the node itself.
			if ((notifier instanceof Node)
					&& (JSFTagsUtil.getTagType((Node) notifier) == JSFTagsUtil.FACESCONFIG_TAG_TYPE)) {
				notifier = (INodeNotifier) ((Node) notifier)
						.getOwnerDocument();
			}
			notifyChanged(this, notifier, eventType, changedFeature, oldValue,
					newValue, pos);
		}
    	else
    	super.notifyChanged(notifier, eventType, changedFeature, oldValue, newValue, pos);
    }

    /**
     * For each StructuredViewer listening to the factory, decides whether to schedule an
     * asynchronous outline refresh and which node to start from; a listening PropertySheetPage
     * is refreshed on a change.
     */
    private void notifyChanged(JFaceNodeAdapterForJSF adapter, INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue, int pos) {
		for (final Object listener : adapter.getFactoryAdapter().getListeners()) {
			if (listener instanceof StructuredViewer) {
				INodeNotifier notifierArg = notifier;
				boolean refresh = false;
				// For example, a CONTENT_CHANGED on a managed-bean-name element with a non-null
				// feature schedules the refresh for the enclosing managed-bean element.
				if (eventType == INodeNotifier.CONTENT_CHANGED && changedFeature != null) {
					// refresh from the parent node
					notifierArg = (INodeNotifier)((Node) notifier).getParentNode();
					refresh = true;
				}
				else if (eventType == INodeNotifier.ADD) {
					// The newly added node is adapted at once; newValue is cast to INodeNotifier,
					// so it must be a model node.
					getFactoryAdapter().adapt((INodeNotifier) newValue);
					
				}
				// A refresh runs for any CONTENT_CHANGED or STRUCTURE_CHANGED, and for CHANGE only
				// when no feature is named; ADD or REMOVE alone schedules nothing here.
				if (refresh || eventType == INodeNotifier.CONTENT_CHANGED || eventType == INodeNotifier.STRUCTURE_CHANGED
						|| (eventType == INodeNotifier.CHANGE && changedFeature == null)) {
					final StructuredViewer structuredViewer = (StructuredViewer) listener;
					
					// A viewer whose control is null or disposed is skipped; the refresh itself
					// runs later as a job on the standard display.
					if (structuredViewer.getControl() != null && !structuredViewer.getControl().isDisposed()) {
						new RefreshOutlineJob(SWTUtil.getStandardDisplay(), ResourceHandler.getString("JFaceNodeAdapter.0"), structuredViewer, notifierArg).schedule(); //$NON-NLS-1$
					}
				}
			}
			else if(listener instanceof PropertySheetPage) {
			        // Property sheets refresh on CHANGE or STRUCTURE_CHANGED whatever the changed
			        // feature is.
			        if(eventType == INodeNotifier.CHANGE || eventType == INodeNotifier.STRUCTURE_CHANGED) {
			            // update properties
			            PropertySheetPage properties = (PropertySheetPage)listener;
			            
						if (properties.getControl() != null && !properties.getControl().isDisposed()){
							// run asynchronously
					        new RefreshPropertySheetJob(SWTUtil.getStandardDisplay(), ResourceHandler.getString("JFaceNodeAdapter.1"),  //$NON-NLS-1$
					        		properties).schedule();
						}
			        }
			}
		}
    }

    /**
     * Tells JSFConfigEditor listeners about navigation rule changes. Under a navigation-rule the
     * top-level element is reported. Under faces-config the added, removed or changed element must be a
     * "navigation-rule", or nothing fires. Text node changes are credited to their parent element.
     */
    public void updateEditorIfNeeded(INodeNotifier notifier, int eventType, Object changedFeature, Object oldValue, Object newValue) {
    	if (notifier instanceof Element) {
			Node affectedNode = (Node)notifier;
			Node child = JSFTagsUtil.computeTopLevelTag(affectedNode);
			// Classifies the changed element by its computed top-level tag; only the
			// navigation-rule and faces-config cases report anything.
			int type = JSFTagsUtil.computeTopLevelTagType((Element)child);
			if (type == JSFTagsUtil.NAVRULE_TAG_TYPE || type == JSFTagsUtil.FACESCONFIG_TAG_TYPE) {
				// For example, adding a navigation-rule under faces-config arrives with
				// faces-config as notifier and the new element as newValue, so the new
				// navigation-rule becomes affectedNode and is the element reported.
				if (eventType == INodeNotifier.ADD && newValue instanceof Node) {
					affectedNode = (Node)newValue;
				} else if (eventType == INodeNotifier.REMOVE && oldValue instanceof Node) {
					affectedNode = (Node)oldValue;
				}
				if (affectedNode.getNodeType() == Node.TEXT_NODE) {
					affectedNode = affectedNode.getParentNode();
				}
				if (type == JSFTagsUtil.FACESCONFIG_TAG_TYPE) {
					if (affectedNode == null || affectedNode.getNodeType() != Node.ELEMENT_NODE) return;
					if (!"navigation-rule".equals(((Element)affectedNode).getNodeName())) return; //$NON-NLS-1$
					child = affectedNode;
				}
				fireNavigationRuleChanged((Element)child, eventType);
			}
    	} else if (notifier instanceof Document) {
    		// A processing-instruction change on the document fires with a null rule, so listeners
    		// get no element for this change.
    		if (changedFeature instanceof ProcessingInstructionImpl) {
				fireNavigationRuleChanged(null, eventType);
    		}
    	}
	}

	private void fireNavigationRuleChanged(Element changedNavigationRule, int eventType) {
		// Only listeners of the shared factory that are JSFConfigEditor instances are told, and
		// each gets the same element and event type.
		for (Object listener : getFactoryAdapter().getListeners()) {
			if (listener instanceof JSFConfigEditor) {
				JSFConfigEditor editor = (JSFConfigEditor)listener;
				editor.navigationRuleChanged(changedNavigationRule, eventType);
			}
		}
	}
}
