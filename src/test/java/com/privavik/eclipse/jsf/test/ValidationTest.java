/*
 * Writes duplicate and distinct ids into a JSF project's faces-config.xml and checks the
 * validator's markers: their type, severity, character range and line, and each kind of id's
 * message text. One project and config file are made once for the class. Each check replaces the
 * whole config through build, runs a full build and reads back the validator's markers on that
 * file alone. Each case therefore sees only the markers of its own text.
 */
package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.junit.BeforeClass;
import org.junit.Test;

/** The JSF nature's validator marks duplicate ids of faces-config.xml when the project builds. */
public class ValidationTest {

	/**
	 * Marker type the validator writes; findMarkers also returns its subtypes because build passes
	 * true as the second argument.
	 */
	private static final String MARKER = "com.privavik.eclipse.jsf.validationMarker";

	/**
	 * Shared by every test of the class and set once in jsfProject; build overwrites the config,
	 * so no test depends on text another left.
	 */
	private static IProject project;
	private static IFile config;

	@BeforeClass
	public static void jsfProject() throws Exception {
		project = TestProjects.jsfProject("ValidationTest");
		config = project.getFile("WebRoot/WEB-INF/faces-config.xml");
		// Starts with an empty faces-config so the file exists when build later calls setContents
		// on it.
		config.create(new ByteArrayInputStream(faces("").getBytes()), true, null);
	}

	private static String faces(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<faces-config>\n" + body + "</faces-config>\n";
	}

	private static String element(String tag, String body) {
		return "<" + tag + ">" + body + "</" + tag + ">\n";
	}

	/** Writes the config, builds the project and returns the markers of the validator on it. */
	private static IMarker[] build(String body) throws CoreException {
		// force true writes even if the resource is out of sync with the file system; keepHistory
		// false adds no local history entry.
		config.setContents(new ByteArrayInputStream(faces(body).getBytes()), true, false, null);
		// A full build runs the project's builders over all resources, so the markers reflect the
		// text just written.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// DEPTH_ZERO limits the search to markers on the config file itself.
		return config.findMarkers(MARKER, true, IResource.DEPTH_ZERO);
	}

	@Test
	public void buildMarksDuplicateManagedBeansAndClearsThemOnceFixed() throws Exception {
		String bean = element("managed-bean", element("managed-bean-name", "clock"));
		// Two beans with the same name, so one marker is expected on each occurrence.
		IMarker[] markers = build(bean + bean);
		assertEquals(2, markers.length);
		String text = faces(bean + bean);
		for (int i = 0; i < markers.length; i++) {
			assertTrue(markers[i].isSubtypeOf(IMarker.PROBLEM));
			assertEquals(IMarker.SEVERITY_ERROR, markers[i].getAttribute(IMarker.SEVERITY, -1));
			int start = markers[i].getAttribute(IMarker.CHAR_START, 0);
			assertEquals("clock", text.substring(start, markers[i].getAttribute(IMarker.CHAR_END, 0)));
			assertEquals(text.substring(0, start).split("\n").length, markers[i].getAttribute(IMarker.LINE_NUMBER, 0));
		}
		// Renaming the second bean to timer removes the duplicate, so the rebuild must clear both
		// markers.
		assertEquals(0, build(bean + element("managed-bean", element("managed-bean-name", "timer"))).length);
	}

	/** Each kind of id the rule checks: {body, markers expected, text of the message}. */
	@Test
	public void eachKindOfDuplicateIsMarked() throws Exception {
		String attribute = element("attribute", element("attribute-name", "size"));
		String property = element("property", element("property-name", "size"));
		// The renderer's id combines its type and family; the expected message shows them joined
		// type first, as "TF".
		String renderer = element("renderer", element("component-family", "F") + element("renderer-type", "T"));
		// Each row holds a body, the expected marker count as text, and a substring every marker's
		// message must contain. Row two shows converter-for-class and converter-id clashing on the
		// same value. The row with three equal bean names expects a marker on every copy. The last
		// row puts one attribute name under two different components and expects none, so
		// attribute names clash only within one component.
		String[][] cases = {
				{ twice(element("converter", element("converter-id", "c"))), "2", "converter ID or converter class \"c\"" },
				{ element("converter", element("converter-for-class", "c")) + element("converter", element("converter-id", "c")), "2", "\"c\"" },
				{ twice(element("component", element("component-type", "t"))), "2", "component type \"t\"" },
				{ twice(element("validator", element("validator-id", "v"))), "2", "validator ID \"v\"" },
				{ twice(element("referenced-bean", element("referenced-bean-name", "r"))), "2", "referenced bean name \"r\"" },
				{ twice(element("render-kit", element("render-kit-id", "k"))), "2", "render kit ID \"k\"" },
				{ element("render-kit", renderer + renderer), "2", "renderer \"TF\"" },
				{ element("component", element("component-type", "t") + attribute + attribute), "2", "attribute name \"size\"" },
				{ element("validator", element("validator-id", "v") + property + property), "2", "property name \"size\"" },
				{ element("managed-bean", element("managed-bean-name", "b") + twice(element("managed-property", element("property-name", "p")))), "2", "property name \"p\"" },
				{ twice(element("managed-bean", element("managed-bean-name", "b"))) + element("managed-bean", element("managed-bean-name", "b")), "3", "managed bean name \"b\"" },
				{ element("component", element("component-type", "t") + attribute) + element("component", element("component-type", "u") + attribute), "0", null } };
		for (int i = 0; i < cases.length; i++) {
			IMarker[] markers = build(cases[i][0]);
			// The body is the assertion message, so a failing row names its case. A count of 0
			// skips the inner loop, so that row's null message text is never read.
			assertEquals(cases[i][0], Integer.parseInt(cases[i][1]), markers.length);
			for (int m = 0; m < markers.length; m++)
				assertTrue(markers[m].getAttribute(IMarker.MESSAGE, ""), markers[m].getAttribute(IMarker.MESSAGE, "").indexOf(cases[i][2]) >= 0);
		}
	}

	private static String twice(String text) {
		return text + text;
	}
}
