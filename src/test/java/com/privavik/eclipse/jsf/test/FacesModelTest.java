/*
 * Round-trips faces-config elements. The text is loaded into an unmanaged structured model, and
 * each element under the root is read back from its own source text by the unmarshaller. Each
 * result is added to an OpenedJSFConfig that wraps a second model holding an empty root. The
 * written text and the input are compared in a canonical form, built by a DOM parser whose entity
 * resolver returns empty input, so the DOCTYPE's DTD is never fetched.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.provisional.contenttype.ContentTypeIdForXML;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.privavik.eclipse.jsf.facesmodel.DigesterEditConfigUnmarshaller;
import com.privavik.eclipse.jsf.facesmodel.ManagedBean;
import com.privavik.eclipse.jsf.facesmodel.NavigationRule;
import com.privavik.eclipse.jsf.facesmodel.RenderKit;
import com.privavik.eclipse.jsf.facesmodel.Validator;
import com.privavik.eclipse.jsf.modeler.model.OpenedJSFConfig;

/**
 * faces-config elements through the facesmodel classes: each element's source, as OutlineUtil.openWizardAsEditor
 * takes it from the structured model, is read by DigesterEditConfigUnmarshaller, and the config writes the
 * model objects into a document through ModelXMLTransformerUtil, as the wizards do on Finish.
 */
public class FacesModelTest {

	/**
	 * Covers list entries with a null value between values, map entries with a null value, a value
	 * expression, a case with redirect and a case with from-action; all of these must survive the
	 * round trip.
	 */
	static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE faces-config PUBLIC \"-//Sun Microsystems, Inc.//DTD JavaServer Faces Config 1.1//EN\" \"http://java.sun.com/dtd/web-facesconfig_1_1.dtd\">\n"
			+ "<faces-config>\n"
			+ " <managed-bean>\n"
			+ "  <description>The user</description>\n"
			+ "  <managed-bean-name>user</managed-bean-name>\n"
			+ "  <managed-bean-class>com.example.User</managed-bean-class>\n"
			+ "  <managed-bean-scope>session</managed-bean-scope>\n"
			+ "  <managed-property>\n"
			+ "   <property-name>roles</property-name>\n"
			+ "   <property-class>java.util.List</property-class>\n"
			+ "   <list-entries><value-class>java.lang.String</value-class><value>admin</value><null-value/><value>guest</value></list-entries>\n"
			+ "  </managed-property>\n"
			+ "  <managed-property>\n"
			+ "   <property-name>limits</property-name>\n"
			+ "   <map-entries><key-class>java.lang.String</key-class><value-class>java.lang.Integer</value-class>\n"
			+ "    <map-entry><key>daily</key><value>10</value></map-entry>\n"
			+ "    <map-entry><key>none</key><null-value/></map-entry>\n"
			+ "   </map-entries>\n"
			+ "  </managed-property>\n"
			+ "  <managed-property><property-name>name</property-name><value>#{param.name}</value></managed-property>\n"
			+ " </managed-bean>\n"
			+ " <navigation-rule>\n"
			+ "  <from-view-id>/login.jsp</from-view-id>\n"
			+ "  <navigation-case><from-outcome>success</from-outcome><to-view-id>/home.jsp</to-view-id><redirect/></navigation-case>\n"
			+ "  <navigation-case><from-action>#{user.logout}</from-action><from-outcome>failure</from-outcome><to-view-id>/login.jsp</to-view-id></navigation-case>\n"
			+ " </navigation-rule>\n"
			+ "</faces-config>\n";

	@Test
	public void outlineElementsReadAndWrittenKeepEveryValue() throws Exception {
		assertEquals(canonical(CONFIG), canonical(readAndWritten(CONFIG)));
		// Keeps CONFIG's prolog and DOCTYPE and replaces the root's content with a render kit and
		// a validator that carry extension elements.
		String extensions = CONFIG.substring(0, CONFIG.indexOf("<faces-config>")) + "<faces-config>\n"
				+ " <render-kit><render-kit-id>SHOP</render-kit-id><renderer><component-family>f</component-family><renderer-type>t</renderer-type>"
				+ "<renderer-class>c</renderer-class><renderer-extension>r</renderer-extension></renderer></render-kit>\n"
				+ " <validator><validator-id>v</validator-id><validator-class>c</validator-class><property><property-name>p</property-name>"
				+ "<property-class>c</property-class><property-extension>e</property-extension></property></validator>\n</faces-config>\n";
		assertEquals(canonical(extensions), canonical(readAndWritten(extensions)));
	}

	/** Each element under the root, read from its source and written into a config holding none. */
	private static String readAndWritten(String text) throws Exception {
		// The children include the whitespace text nodes between elements; the loop skips them.
		NodeList children = model(text).getDocument().getDocumentElement().getChildNodes();
		DigesterEditConfigUnmarshaller reader = new DigesterEditConfigUnmarshaller(null);
		// The target has the same prolog and an empty root, so its final text holds only what the
		// config writes.
		IDOMModel target = model(text.substring(0, text.indexOf("<faces-config>")) + "<faces-config>\n</faces-config>\n");
		OpenedJSFConfig config = new OpenedJSFConfig("", target);
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof ElementImpl))
				continue;
			// getSource gives the element's own text, for example
			// "<managed-bean>...</managed-bean>", which is what the unmarshaller parses.
			Object element = reader.getFacesConfigElement(((ElementImpl) children.item(i)).getSource());
			// Anything that is not a bean, rule or render kit is cast to Validator; the inputs
			// here contain only these four kinds.
			if (element instanceof ManagedBean)
				config.addManagedBean((ManagedBean) element);
			else if (element instanceof NavigationRule)
				config.addNavigationRule((NavigationRule) element);
			else if (element instanceof RenderKit)
				config.addRenderKit((RenderKit) element);
			else
				config.addValidator((Validator) element);
		}
		return target.getStructuredDocument().get();
	}

	@Test
	public void malformedSourceIsRefused() throws Exception {
		try {
			// managed-bean-name is never closed, so parsing throws a SAXException.
			new DigesterEditConfigUnmarshaller(null).getFacesConfigElement("<managed-bean><managed-bean-name>x</managed-bean>");
			fail("malformed source was read");
		} catch (SAXException expected) {
			// OutlineUtil shows its invalid-XML dialog for this
		}
	}

	/**
	 * An unmanaged model is not shared with any open editor, and setting its text parses it.
	 */
	static IDOMModel model(String text) {
		IDOMModel model = (IDOMModel) StructuredModelManager.getModelManager().createUnManagedStructuredModelFor(
				ContentTypeIdForXML.ContentTypeID_XML);
		model.getStructuredDocument().set(text);
		return model;
	}

	/** The element tree as text: names, trimmed texts and children in order, without the white space between them. */
	static String canonical(String xml) throws Exception {
		javax.xml.parsers.DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		StringBuffer out = new StringBuffer();
		canonical(builder.parse(new InputSource(new StringReader(xml))).getDocumentElement(), out);
		return out.toString();
	}

	/**
	 * The direct text children are joined and trimmed, then the child elements are written
	 * recursively. So "<redirect/>" becomes "<redirect></redirect>", indentation disappears, and
	 * in mixed content "a<b/>c" the text comes first: "<x>ac<b></b></x>".
	 */
	private static void canonical(Element element, StringBuffer out) {
		out.append('<').append(element.getNodeName()).append('>');
		StringBuffer text = new StringBuffer();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i).getNodeType() == Node.TEXT_NODE)
				text.append(children.item(i).getNodeValue());
		out.append(text.toString().trim());
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i) instanceof Element)
				canonical((Element) children.item(i), out);
		out.append("</").append(element.getNodeName()).append('>');
	}
}
