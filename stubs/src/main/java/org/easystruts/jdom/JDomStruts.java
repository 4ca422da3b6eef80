/*
 * Stand-in for EasyStruts' org.easystruts.jdom.JDomStruts (not served): reads, creates and prints
 * web application deployment descriptors (web.xml) as JDOM documents.
 */
package org.easystruts.jdom;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.sse.core.internal.encoding.CommonEncodingPreferenceNames;
import org.eclipse.wst.xml.core.internal.XMLCorePlugin;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class JDomStruts {

	private static final String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$

	private static final String WEB_APP_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN"; //$NON-NLS-1$
	private static final String WEB_APP_SYSTEM_ID = "http://java.sun.com/dtd/web-app_2_3.dtd"; //$NON-NLS-1$

	protected JDomStruts() {
	}

	/**
	 * Creates an empty Servlet 2.3 web-app document. The indent is the one the document will be
	 * printed with; a new document has no existing layout to adjust to it.
	 */
	public static Document createWebAppDocument(int indent) {
		Element root = new Element("web-app"); //$NON-NLS-1$
		return new Document(root, new DocType("web-app", WEB_APP_PUBLIC_ID, WEB_APP_SYSTEM_ID)); //$NON-NLS-1$
	}

	/**
	 * Parses a deployment descriptor. External DTDs are not fetched. With an indent above zero
	 * the whitespace-only text between elements is dropped, so printing the document again with
	 * that indent gives one consistent layout.
	 */
	public static Document loadWebAppDocument(InputStream in, boolean validate, int indent) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder(validate);
		if (!validate) {
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader("")); //$NON-NLS-1$
				}
			});
		}
		builder.setIgnoringBoundaryWhitespace(indent > 0);
		return builder.build(in);
	}

	/**
	 * Whether the document declares a servlet with the given servlet-name.
	 */
	public static boolean hasServlet(Document document, String servletName) {
		Element root = document.getRootElement();
		for (Iterator it = root.getChildren("servlet", root.getNamespace()).iterator(); it.hasNext();) { //$NON-NLS-1$
			Element servlet = (Element) it.next();
			String name = servlet.getChildTextTrim("servlet-name", root.getNamespace()); //$NON-NLS-1$
			if (servletName.equals(name))
				return true;
		}
		return false;
	}

	/**
	 * Prints the document with the given number of spaces per indent level. The XML declaration
	 * names the encoding, unless omitDeclaration leaves the declaration out.
	 */
	public static String printDocument(Document document, int indent, boolean omitDeclaration, String encoding) {
		StringBuffer spaces = new StringBuffer();
		for (int i = 0; i < indent; i++)
			spaces.append(' ');
		Format format = Format.getPrettyFormat();
		format.setIndent(spaces.toString());
		format.setLineSeparator("\n"); //$NON-NLS-1$
		format.setEncoding(encoding != null ? encoding : getXMLEncodingPreference());
		format.setOmitDeclaration(omitDeclaration);
		return new XMLOutputter(format).outputString(document);
	}

	/**
	 * The encoding of an existing file (from its XML declaration or the workspace settings), or
	 * the preferred encoding for new XML files when the file does not exist.
	 */
	public static String getXMLEncoding(IFile file) {
		if (file != null && file.exists()) {
			try {
				String charset = file.getCharset();
				if (charset != null)
					return charset;
			} catch (CoreException e) {
				// falls back to the preference
			}
		}
		return getXMLEncodingPreference();
	}

	/**
	 * The encoding chosen for new XML files in the XML files preferences, UTF-8 when unset.
	 */
	public static String getXMLEncodingPreference() {
		XMLCorePlugin plugin = XMLCorePlugin.getDefault();
		if (plugin != null) {
			String encoding = plugin.getPluginPreferences().getString(CommonEncodingPreferenceNames.OUTPUT_CODESET);
			if (encoding != null && encoding.length() > 0)
				return encoding;
		}
		return DEFAULT_ENCODING;
	}
}
