/*
 * Stand-in for org.eclipse.wst.xml.ui's StructuredTextViewerConfigurationXML (Web Tools XML UI,
 * not served): the source viewer configuration of XML documents held in structured (SSE)
 * models. It names the XML partition types of the structured partitioning and builds the
 * content assistant from the processors getContentAssistProcessors gives per partition type.
 * This stand-in has no XML processors of its own; subclasses supply them.
 */
package org.eclipse.wst.xml.ui;

import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredPartitioning;
import org.eclipse.wst.sse.core.text.IStructuredPartitions;
import org.eclipse.wst.xml.core.text.IXMLPartitions;

public class StructuredTextViewerConfigurationXML extends TextSourceViewerConfiguration {

	private static final String[] PARTITION_TYPES = new String[] { IStructuredPartitions.DEFAULT_PARTITION, IXMLPartitions.XML_DEFAULT, IXMLPartitions.XML_CDATA, IXMLPartitions.XML_PI, IXMLPartitions.XML_DECLARATION, IXMLPartitions.XML_COMMENT, IXMLPartitions.DTD_SUBSET, IStructuredPartitions.UNKNOWN_PARTITION };

	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		return PARTITION_TYPES;
	}

	public String getConfiguredDocumentPartitioning(ISourceViewer sourceViewer) {
		return IStructuredPartitioning.DEFAULT_STRUCTURED_PARTITIONING;
	}

	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		String[] types = getConfiguredContentTypes(sourceViewer);
		for (int i = 0; i < types.length; i++) {
			IContentAssistProcessor[] processors = getContentAssistProcessors(sourceViewer, types[i]);
			// the JFace assistant takes one processor per partition type
			if (processors != null && processors.length > 0 && processors[0] != null)
				assistant.setContentAssistProcessor(processors[0], types[i]);
		}
		assistant.enableAutoActivation(true);
		assistant.setAutoActivationDelay(500);
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(IContentAssistant.CONTEXT_INFO_ABOVE);
		assistant.setInformationControlCreator(new IInformationControlCreator() {
			public IInformationControl createInformationControl(Shell parent) {
				return new DefaultInformationControl(parent);
			}
		});
		return assistant;
	}

	/**
	 * The content assist processors of a partition type; null for none.
	 */
	protected IContentAssistProcessor[] getContentAssistProcessors(ISourceViewer sourceViewer, String partitionType) {
		return null;
	}
}
