/*
 * Routes the workbench action bars of a multi-page JSF config editor to one of two nested
 * contributors: a source-page contributor for the XML text page and a flow-page contributor for
 * the graphical flow page. Both are initialized against the same action bars in init.
 * setActiveEditor records the enclosing multi-page editor, and only once it is known does
 * setActivePage hand each newly shown page to the matching contributor. getActionBars then reports
 * the bars of whichever contributor fits the last recorded page.
 */
package com.privavik.eclipse.jsf.editor.multipage;

import com.privavik.eclipse.jsf.modeler.action.JSFFlowActionBarContributor;
import com.privavik.eclipse.jsf.modeler.core.JSFFlowEditor;

import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.BasicTextEditorActionContributor;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.ui.internal.tabletree.SourcePageActionContributor;

public class JSFMultiPageEditorActionBarContributor
		extends MultiPageEditorActionBarContributor {

	private BasicTextEditorActionContributor sourceEditorContributor = new SourcePageActionContributor();
	private JSFFlowActionBarContributor flowEditorContributor = new JSFFlowActionBarContributor();
	private JSFConfigEditor multiPageEditor;
	private IEditorPart activeEditor;
	
	
	/**
	 * Creates a multi-page contributor.
	 */
	public JSFMultiPageEditorActionBarContributor() {
		super();
	}

	/**
	 * @see MultiPageEditorActionBarContributor#init(IActionBars)
	 */
	public void init(IActionBars bars) {
		super.init(bars);
		// With null bars the nested contributors are left uninitialized.
		if (bars != null) {
			initSourceEditorContributor(bars);
			initFlowEditorContributor(bars);
		}
	}
	
	public void initSourceEditorContributor(IActionBars bars){
		this.sourceEditorContributor.init(bars,getPage());
	}

	public void initFlowEditorContributor(IActionBars bars){
		this.flowEditorContributor.init(bars,getPage());
		
	}
	
	/**
	 * @see MultiPageEditorActionBarContributor#setActivePage(IEditorPart)
	 */
	public void setActivePage(IEditorPart part) {
		// A null page, or a page switch before setActiveEditor has seen a JSFConfigEditor, leaves
		// activeEditor at its previous value; only the bar refresh below still runs.
		if (multiPageEditor!=null && part!=null) {
			this.activeEditor = part;
			// A page that is neither kind is still stored as activeEditor but activates neither
			// contributor.
			if (part instanceof StructuredTextEditor)
				activateSourcePage(part);
			if (part instanceof JSFFlowEditor)
				activateFlowPage(part);
		}
		
        // This calls the overridden getActionBars, so the bars refreshed are those of the
        // contributor chosen from activeEditor.
        IActionBars bars = getActionBars();
        if (bars != null) {
            bars.updateActionBars();
        }		
	}

	public void setActiveEditor(IEditorPart part) {
		// Any other editor type leaves the previously recorded multi-page editor in place.
		if (part instanceof JSFConfigEditor)
			multiPageEditor = (JSFConfigEditor)part;
		super.setActiveEditor(part);
	}

	
	protected void activateSourcePage(IEditorPart editor){
		sourceEditorContributor.setActiveEditor(editor);
	}

	protected void activateFlowPage(IEditorPart editor){
		// On the flow page the source contributor is retargeted to the enclosing multi-page
		// editor, not left on the text page.
		sourceEditorContributor.setActiveEditor(multiPageEditor);
		flowEditorContributor.setActiveEditor(editor);
	}

	
	public IActionBars getActionBars(){
		// Any page other than the text page, including no page yet, falls back to the flow
		// contributor's bars.
		if (activeEditor instanceof StructuredTextEditor)
			return sourceEditorContributor.getActionBars();
		else
			return flowEditorContributor.getActionBars();
	}
	
}
