/*
 * Stand-in for org.eclipse.wst.dtd.core's CMDocumentFactoryDTD (Web Tools DTD core, not served):
 * the content model (grammar) of a DTD, which the XML core's model query uses to tell which
 * elements an element may hold. Registered for the "dtd" type of the XML core's documentFactories
 * point. It reads the element declarations (<!ELEMENT name spec>) with their content models;
 * attributes, entities and documentation are left out. A declaration is shared by every content
 * model that names it, so occurrence marks (?, *, +) are kept on groups only.
 */
package org.eclipse.wst.dtd.core.internal.contentmodel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.xml.core.internal.contentmodel.CMContent;
import org.eclipse.wst.xml.core.internal.contentmodel.CMDocument;
import org.eclipse.wst.xml.core.internal.contentmodel.CMGroup;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMContentImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMDocumentImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMElementDeclarationImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMGroupImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMNamedNodeMapImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.basic.CMNodeListImpl;
import org.eclipse.wst.xml.core.internal.contentmodel.factory.CMDocumentFactory;

public class CMDocumentFactoryDTD implements CMDocumentFactory {

	public CMDocument createCMDocument(String uri) {
		String text;
		try {
			text = read(new URL(uri).openStream());
		} catch (IOException e) {
			return null;
		}
		CMDocumentImpl document = new CMDocumentImpl(null);
		List specs = new ArrayList();
		text = text.replaceAll("(?s)<!--.*?-->", " "); //$NON-NLS-1$ //$NON-NLS-2$
		for (int at = text.indexOf("<!ELEMENT"); at >= 0; at = text.indexOf("<!ELEMENT", at + 1)) { //$NON-NLS-1$ //$NON-NLS-2$
			int end = text.indexOf('>', at);
			if (end < 0)
				break;
			String[] parts = text.substring(at + 9, end).trim().split("\\s+", 2); //$NON-NLS-1$
			if (parts.length < 2)
				continue;
			ElementDeclaration element = new ElementDeclaration(document, parts[0]);
			((CMNamedNodeMapImpl) document.getElements()).put(element);
			specs.add(new Object[] { element, parts[1].replaceAll("\\s+", "") }); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// the content models refer to the declarations by name, so they are read once all exist
		for (int i = 0; i < specs.size(); i++) {
			Object[] spec = (Object[]) specs.get(i);
			((ElementDeclaration) spec[0]).setSpec(document, (String) spec[1]);
		}
		return document;
	}

	private static String read(InputStream in) throws IOException {
		try {
			Reader reader = new InputStreamReader(in, "UTF-8"); //$NON-NLS-1$
			StringBuffer text = new StringBuffer();
			char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) > 0;)
				text.append(buffer, 0, n);
			return text.toString();
		} finally {
			in.close();
		}
	}

	/**
	 * An element declaration whose content type follows its content model: EMPTY, ANY, text
	 * only (#PCDATA), text mixed with elements, or elements.
	 */
	private static class ElementDeclaration extends CMElementDeclarationImpl {
		private int contentType = ELEMENT;

		ElementDeclaration(CMDocument document, String name) {
			super(document, name);
		}

		void setSpec(CMDocumentImpl document, String spec) {
			if ("EMPTY".equals(spec)) //$NON-NLS-1$
				contentType = EMPTY;
			else if ("ANY".equals(spec)) //$NON-NLS-1$
				contentType = ANY;
			else if (spec.indexOf("#PCDATA") >= 0) //$NON-NLS-1$
				contentType = spec.indexOf('|') >= 0 ? MIXED : PCDATA;
			if (contentType == ELEMENT || contentType == MIXED)
				setContent(new ContentParser(document, spec).parse());
		}

		public int getContentType() {
			return contentType;
		}
	}

	/**
	 * Reads a content model such as (a,b?,(c|d)*) into groups of element declarations.
	 */
	private static class ContentParser {
		private final CMDocumentImpl document;
		private final String spec;
		private int at;

		ContentParser(CMDocumentImpl document, String spec) {
			this.document = document;
			this.spec = spec;
		}

		CMContent parse() {
			return particle();
		}

		private CMContent particle() {
			CMContentImpl content;
			if (at < spec.length() && spec.charAt(at) == '(') {
				at++;
				CMNodeListImpl children = new CMNodeListImpl();
				int operator = CMGroup.SEQUENCE;
				while (at < spec.length() && spec.charAt(at) != ')') {
					CMContent child = particle();
					if (child != null)
						children.add(child);
					if (at < spec.length() && (spec.charAt(at) == '|' || spec.charAt(at) == ',')) {
						operator = spec.charAt(at) == '|' ? CMGroup.CHOICE : CMGroup.SEQUENCE;
						at++;
					}
				}
				at++;
				content = new CMGroupImpl(children, operator);
				content.setMinOccur(1);
				content.setMaxOccur(1);
			} else {
				int start = at;
				while (at < spec.length() && "(),|?*+".indexOf(spec.charAt(at)) < 0) //$NON-NLS-1$
					at++;
				String name = spec.substring(start, at);
				content = (CMContentImpl) document.getElements().getNamedItem(name);
				if (content == null) {
					// #PCDATA, or an element the DTD does not declare
					skipOccurrence();
					return null;
				}
			}
			if (at < spec.length() && content instanceof CMGroupImpl) {
				char c = spec.charAt(at);
				if (c == '?' || c == '*')
					content.setMinOccur(0);
				if (c == '*' || c == '+')
					content.setMaxOccur(-1);
			}
			skipOccurrence();
			return content;
		}

		private void skipOccurrence() {
			if (at < spec.length() && "?*+".indexOf(spec.charAt(at)) >= 0) //$NON-NLS-1$
				at++;
		}
	}

}
