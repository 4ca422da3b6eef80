/*
 * Supplies content assist for JSF configuration source. For the default SSE and XML partitions it
 * returns a single new JSFAssistProcessor in place of the inherited XML processors.
 */
package com.privavik.eclipse.jsf.editor.xml;

import com.privavik.eclipse.jsf.contentassist.JSFAssistProcessor;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.wst.xml.ui.StructuredTextViewerConfigurationXML;

public class StructuredTextViewerConfigurationJSF extends
		StructuredTextViewerConfigurationXML {

	protected IContentAssistProcessor[] getContentAssistProcessors(
			ISourceViewer sourceViewer, String partitionType) {
		if (partitionType == "org.eclipse.wst.sse.ST_DEFAULT"
				|| partitionType == "org.eclipse.wst.xml.XML_DEFAULT") {
            IContentAssistProcessor procJSF = new JSFAssistProcessor();
            return new IContentAssistProcessor[]{procJSF};
        } else {
            // Any other partition type keeps the processors of the XML configuration.
            return super.getContentAssistProcessors(sourceViewer, partitionType);
        }

	}
	
}
