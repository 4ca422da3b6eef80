/*
 * Mirrors the editor's navigation rules into a flow diagram by marking and then sweeping. Each
 * synchronize pass walks every rule and its cases. It fetches or creates a resource for each
 * from-view-id and to-view-id, and a navigation case for each case, and stamps each of them with
 * the current pass number. pruneGraph then removes from the diagram, or detaches, every model
 * whose stamp is stale, and marks it -1. Models stay in one shared map, so a later pass re-adds or
 * reattaches them instead of building new ones.
 */
package com.privavik.eclipse.jsf.modeler.model;

import com.privavik.eclipse.jsf.core.JSFConstants;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.draw2d.geometry.Rectangle;

public class JSFFlowSynchronizer {

	/**
	 * Current pass number; models stamped with it were seen in this pass, and -1 marks a model
	 * that is out of the diagram.
	 */
	private int synchId;
	/**
	 * Holds resources keyed by view id and navigation cases keyed by JSFFlowNavigationCase.getKey,
	 * in the same map.
	 */
	private HashMap modelMap;
	private JSFFlowDiagram diagram;

	private JSFConfigEditor editor;

	public JSFFlowSynchronizer(JSFConfigEditor editor, JSFFlowDiagram diagram) {
		this.diagram = diagram;
		this.editor = editor;
		modelMap = new HashMap();
		synchId = 1;
	}

	public void setFlowDiagram(JSFFlowDiagram diagram) {
		this.diagram = diagram;
		// The models belong to the old diagram's graph, so the next pass builds new ones in the
		// new diagram.
		modelMap.clear();
		// reset synchId
		synchId = 1;
	}

	public void synchronize() {
		processRules(editor.getXMLNavigationRules());
		pruneGraph();
		// Incremented after pruning, so every stamp from this pass is stale until the next pass
		// restamps it.
		synchId++;
	}

	private void processRules(Collection collection) {
		for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
			XMLNavigationRule rule = (XMLNavigationRule) iterator.next();
			JSFFlowResource flowResource = getFlowResource(rule.getFromViewId());
			flowResource.addXMLNavigationRule(rule);

			processCases(flowResource, rule);
		}
	}

	private void processCases(JSFFlowResource resource, XMLNavigationRule rule) {
		for (Iterator iter = rule.getNavigationCases().iterator(); iter
				.hasNext();) {
			XMLNavigationCase xmlnc = (XMLNavigationCase) iter.next();
			JSFFlowNavigationCase jsffnc = getFlowNavigationCase(resource, xmlnc);
			jsffnc.setXMLNavigationCase(xmlnc);
		}

	}

	private void pruneGraph() {
		Collection values = modelMap.values();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			JSFBasicModel model = (JSFBasicModel) iterator.next();

			int synchId = model.getSynchId();
			if (synchId == -1)
				continue; // not part of the diagram
			// Stale means not reached by this pass: for example, stamped 2 while synchId is 3.
			if (synchId != this.synchId) {
				if (model instanceof JSFFlowResource)
					diagram.removeChild(model);
				else if (model instanceof JSFFlowNavigationCase) {
					JSFFlowNavigationCase jsffnc = (JSFFlowNavigationCase) model;
					jsffnc.detach();
				}
				// With -1 the model is skipped by later prunes, and getFlowResource or
				// getFlowNavigationCase re-adds it if a rule names it again.
				model.setSynchId(-1);
			}
		}
	}

	private JSFFlowResource getFlowResource(String viewId) {
		if (viewId == null)
			viewId = JSFConstants.DEFAULT_NODE;

		JSFFlowResource resource = (JSFFlowResource) modelMap.get(viewId);
		if (resource == null) {
			resource = new JSFFlowResource(diagram, viewId);
			modelMap.put(viewId, resource);
			diagram.addChild(resource);
		} else if (resource.getSynchId() == -1) {
			diagram.addChild(resource);
		}

		// Rules are cleared only on the first visit in a pass (stamp 2 < 3), so several rules with
		// the same from-view-id in pass 3 all add theirs, and the rules from the last pass are
		// dropped.
		if (resource.getSynchId() < synchId) {
			resource.clearXMLNavigationRules();
		}
		resource.setSynchId(synchId);

		return resource;
	}

	private JSFFlowNavigationCase getFlowNavigationCase(JSFFlowResource resource,
			XMLNavigationCase xmlnc) {
		String path = resource.getPath();
		final String toViewId = xmlnc.getToViewId();
		final String fromOutcome = xmlnc.getFromOutcome();
		final String fromAction = xmlnc.getFromAction();
		String key = JSFFlowNavigationCase.getKey(path, toViewId, fromOutcome,
				fromAction);
		JSFFlowNavigationCase jsffnc = (JSFFlowNavigationCase) modelMap
				.get(key);

		// The target resource is fetched, and so stamped, whether or not the case is new, which
		// keeps the target node alive through pruneGraph.
		JSFFlowResource flowResource = getFlowResource(toViewId);

		if (jsffnc == null) {
			jsffnc = new JSFFlowNavigationCase(resource, flowResource,
					fromOutcome, fromAction);
			modelMap.put(key, jsffnc);
		} else if (jsffnc.getSynchId() == -1) {
			jsffnc.reAttach();
		}
		jsffnc.setSynchId(synchId);
		return jsffnc;
	}

	/**
	 * Call when synchronization is not possible to assign x/y for a new resource
	 * from the backing file
	 * @param viewId viewId from the new resource navigation rule
	 * @param rectangle rectangle to assign for the resource
	 * @param rule XMLNavigationRule instance
	 */
	public void insertResource(String viewId, Rectangle rectangle, XMLNavigationRule rule) {
		JSFFlowResource flowResource = getFlowResource(viewId);
		// Stamped one below the current pass, so the next synchronize sees it as stale, clears its
		// rules and re-adds them from the editor, rather than keeping this rule twice.
		flowResource.setSynchId(synchId-1);
		flowResource.setBounds(rectangle);
		flowResource.addXMLNavigationRule(rule);
	}

	/**
	 * Returns pruned models too, since pruneGraph leaves them in the map with synchId -1.
	 */
	public Object getModel(String key) {
		return modelMap.get(key);
	}

}
