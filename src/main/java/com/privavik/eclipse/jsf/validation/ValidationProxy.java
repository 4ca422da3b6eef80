/*
 * Turns a problem found at a DOM node into an error marker on the wrapped file. When the node is
 * an IDOMNode, the marker also gets a character range and a 1-based line; for a text node with
 * non-blank content, the range is narrowed to the trimmed text. Other nodes get only the severity,
 * the message and the problem id.
 */
package com.privavik.eclipse.jsf.validation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class ValidationProxy {
	
	private final IFile file;
	
	public ValidationProxy(IFile file) {
		this.file = file;
	}
	
	public void reportProblem(String problemId, Node node, String message) throws CoreException {
		Map markerAttrs = new HashMap();
		markerAttrs.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
		if (node instanceof IDOMNode) {
			IDOMNode domNode = (IDOMNode) node;
			int start;
			int end;
			// Example: text "  foo" starting at offset 100 gives indexOf("foo") = 2, so start is
			// 102 and end is 105, underlining only the identifier.
			if (domNode instanceof Text && domNode.getNodeValue().trim().length() > 0) {
				String nodeValue = domNode.getNodeValue();
				String trimmed = nodeValue.trim();
				start = domNode.getStartOffset() + nodeValue.indexOf(trimmed);
				end = start + trimmed.length();
			} else {
				start = domNode.getStartOffset();
				end = domNode.getEndOffset();
			}
			markerAttrs.put(IMarker.CHAR_START, new Integer(start));
			markerAttrs.put(IMarker.CHAR_END, new Integer(end));
			// getLineOfOffset counts lines from zero, while marker line numbers start at 1.
			markerAttrs.put(IMarker.LINE_NUMBER, new Integer(domNode.getStructuredDocument().getLineOfOffset(start) + 1));
		}
		markerAttrs.put(IMarker.MESSAGE, message);
		// Stores the caller's problem code, such as an IDValidationRule code, so the kind of
		// problem can be told from the marker.
		markerAttrs.put(ValidationBuilder.MARKER_PROBLEM_ID, problemId);
		
		IMarker marker = file.createMarker(ValidationBuilder.MARKER_ID);
		marker.setAttributes(markerAttrs);
	}
	
	/**
	 * Wraps the file's project as a JDT Java project.
	 */
	public IJavaProject getJavaProject() {
		return JavaCore.create(file.getProject());
	}
}
