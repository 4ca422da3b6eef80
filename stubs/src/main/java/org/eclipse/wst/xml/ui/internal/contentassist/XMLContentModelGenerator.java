/*
 * Stand-in for org.eclipse.wst.xml.ui's XMLContentModelGenerator (Web Tools XML UI, not served):
 * produces the XML text for elements of a content model (grammar) declaration.
 */
package org.eclipse.wst.xml.ui.internal.contentassist;

import org.eclipse.wst.xml.core.internal.contentmodel.CMElementDeclaration;
import org.w3c.dom.Node;

public class XMLContentModelGenerator {

	/**
	 * The text that closes the start tag of an element: "/>" for an element declared empty,
	 * else ">".
	 */
	public String getStartTagClose(Node parentOrOwner, CMElementDeclaration elementDecl) {
		if (elementDecl != null && elementDecl.getContentType() == CMElementDeclaration.EMPTY)
			return "/>"; //$NON-NLS-1$
		return ">"; //$NON-NLS-1$
	}
}
