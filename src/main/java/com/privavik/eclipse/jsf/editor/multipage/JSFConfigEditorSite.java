/*
 * Nested-editor site for JSFConfigEditor pages. It shares the outer editor's action bar
 * contributor with the nested pages. Its ID depends on the page: text editors report the XML
 * content type ID followed by ".source", and other pages report the JSF config editor ID.
 */
package com.privavik.eclipse.jsf.editor.multipage;

import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.xml.core.internal.provisional.contenttype.ContentTypeIdForXML;

class JSFConfigEditorSite extends MultiPageEditorSite {

    private MultiPageEditorPart part;

    JSFConfigEditorSite(MultiPageEditorPart multiPageEditor, IEditorPart nestedEditor) {
        super(multiPageEditor, nestedEditor);
        this.part = multiPageEditor;
    }

    public IEditorActionBarContributor getActionBarContributor() {
        // Nested pages use the outer editor's contributor instead of having one of their own.
        return part.getEditorSite().getActionBarContributor();
    }

    public String getId() {
        boolean isTextEditor = getEditor() instanceof ITextEditor;
        return isTextEditor ? ContentTypeIdForXML.ContentTypeID_XML + ".source" : "com.privavik.eclipse.jsf.jsfconfigeditor"; 
    }
}
