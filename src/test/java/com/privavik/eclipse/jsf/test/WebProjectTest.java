package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.Test;

import com.privavik.eclipse.j2eedt.core.IWebProject;
import com.privavik.eclipse.j2eedt.core.J2EECore;
import com.privavik.eclipse.j2eedt.xml.WebXMLUtil;
import com.privavik.eclipse.jsf.jdom.JDomJSF;

/** A web project made as the README says, as J2EECore finds it, and its web.xml edited through WebXMLUtil. */
public class WebProjectTest {

	@Test
	public void readmeProjectIsAWebProject() throws Exception {
		IProject project = TestProjects.webProject("ReadmeWeb");
		IWebProject web = J2EECore.getDefault().getWebProject(project);
		assertNotNull(web);
		assertEquals("WebRoot", web.getWebRootPath().toString());
		assertTrue(web.getDeploymentDescriptorFile().exists());
		assertEquals("2.4", web.getServletSpec());
		assertTrue(J2EECore.getDefault().getWebProjectsList().contains(web));
		assertEquals(web, J2EECore.getDefault().getWebProject("ReadmeWeb"));
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("NotWeb");
		plain.create(null);
		plain.open(null);
		assertNull(J2EECore.getDefault().getWebProject(plain));
		plain.delete(true, true, null);
		project.delete(true, true, null);
	}

	@Test
	public void servletMappingAndContextParamAreWrittenAndReadBack() throws Exception {
		IProject project = TestProjects.webProject("WebXml");
		IFile webXml = J2EECore.getDefault().getWebProject(project).getDeploymentDescriptorFile();
		Document doc = WebXMLUtil.loadWebAppDocument(webXml.getContents(), false);
		WebXMLUtil.addServletMapping(doc, "Faces Servlet", "*.faces");
		WebXMLUtil.addServletElement(doc, "Faces Servlet", "javax.faces.webapp.FacesServlet", "1");
		WebXMLUtil.addContextParamElement(doc, "javax.faces.STATE_SAVING_METHOD", "server", "Where state is kept");
		webXml.setContents(new ByteArrayInputStream(JDomJSF.printDocument(doc, 3, false, "UTF-8").getBytes("UTF-8")), true, false, null);

		doc = WebXMLUtil.loadWebAppDocument(webXml.getContents(), false);
		Namespace ns = doc.getRootElement().getNamespace();
		Element param = WebXMLUtil.findContextParamElement(doc, "javax.faces.STATE_SAVING_METHOD");
		assertEquals("server", param.getChildText("param-value", ns));
		assertEquals("description", ((Element) param.getChildren().get(0)).getName());
		assertEquals("Faces Servlet", WebXMLUtil.findServletMappingForPattern(doc, "*.faces").getChildText("servlet-name", ns));
		assertTrue(JDomJSF.hasServlet(doc, "Faces Servlet"));
		List children = doc.getRootElement().getChildren();
		String[] order = { "context-param", "servlet", "servlet-mapping" };
		for (int i = 0; i < order.length; i++)
			assertEquals(order[i], ((Element) children.get(i)).getName());
		assertEquals("1", ((Element) children.get(1)).getChildText("load-on-startup", ns));
		project.delete(true, true, null);
	}
}
