package com.privavik.eclipse.jsf.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.Test;

import com.privavik.eclipse.jsf.contentassist.JSFAssistProcessor;
import com.privavik.eclipse.jsf.editor.multipage.JSFConfigEditor;
import com.privavik.eclipse.jsf.editor.xml.JSFSourceEditor;

/**
 * Content assist in the source page of a faces-config file (JSFAssistProcessor): the child tags of the
 * element at the cursor (after '<' and on a blank line), and in the text of an element the classes of the
 * project, the web root's files and the managed bean scopes.
 */
public class ContentAssistTest {

	@Test
	public void childTagsOfFacesConfig() throws Exception {
		final IFile file = TestProjects.jsfConfig("AssistWeb");
		TestPlatform.ui(new Runnable() {
			public void run() {
				List names = proposals(file, "</faces-config>", "<");
				assertTrue(names.toString(), names.contains("managed-bean"));
				assertTrue(names.toString(), names.contains("navigation-rule"));
				assertTrue(names.toString(), names.contains("application"));
				assertTrue(proposals(file, "\n</faces-config>", "\n").contains("navigation-rule"));
			}
		});
		file.getProject().delete(true, true, null);
	}

	@Test
	public void classesPathsAndScopesInText() throws Exception {
		final IFile file = TestProjects.jsfConfig("TextAssistWeb");
		IProject project = file.getProject();
		project.getFolder("src/com").create(true, true, null);
		project.getFolder("src/com/example").create(true, true, null);
		project.getFile("src/com/example/User.java").create(new ByteArrayInputStream("package com.example;\npublic class User {\n}\n".getBytes()), true, null);
		project.getFile("WebRoot/login.jsp").create(new ByteArrayInputStream(new byte[0]), true, null);
		TestPlatform.ui(new Runnable() {
			public void run() {
				assertTrue(proposals(file, "</managed-bean-class>", "").toString().indexOf("User") >= 0);
				assertTrue(proposals(file, "</managed-bean-scope>", "").contains("session"));
				assertTrue(proposals(file, "</from-view-id>", "").contains("login.jsp"));
			}
		});
		project.delete(true, true, null);
	}

	/**
	 * Opens the file, types the text before the first occurrence of the anchor, asks for proposals there and
	 * returns their display strings; the editor is closed without saving.
	 */
	static List proposals(IFile file, String anchor, String typed) {
		try {
			JSFConfigEditor editor = ConfigEditorTest.open(file);
			try {
				JSFSourceEditor source = (JSFSourceEditor) ConfigEditorTest.call(editor, "getSourceEditor");
				ITextViewer viewer = (ITextViewer) source.getAdapter(ITextOperationTarget.class);
				IDocument document = viewer.getDocument();
				int at = document.get().indexOf(anchor);
				document.replace(at, 0, typed);
				ICompletionProposal[] proposals = new JSFAssistProcessor().computeCompletionProposals(viewer, at + typed.length());
				List names = new ArrayList();
				for (int i = 0; i < proposals.length; i++)
					names.add(proposals[i].getDisplayString());
				return names;
			} finally {
				ConfigEditorTest.page().closeEditor(editor, false);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
