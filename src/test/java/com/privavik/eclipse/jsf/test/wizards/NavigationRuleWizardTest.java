/*
 * Builds a navigation rule through the editor's New action, adding two cases through the nested
 * navigation case wizard, and checks the written XML, including the empty redirect element on the
 * second case only.
 */
package com.privavik.eclipse.jsf.test.wizards;

import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.check;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.field;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.page;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.press;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.pressListButton;
import static com.privavik.eclipse.jsf.test.wizards.WizardFixture.setText;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.junit.After;
import org.junit.Test;

import com.privavik.eclipse.jsf.core.JSFTagsUtil;

/** The navigation rule wizard from the editor's New menu with two cases made in the navigation case wizard. */
public class NavigationRuleWizardTest {

	@After
	public void closeEditors() {
		WizardFixture.closeEditors();
	}

	@Test
	public void ruleWithTwoCases() throws Exception {
		IDOMModel model = (IDOMModel) WizardFixture.openConfigEditor("nav", WizardFixture.FACES_CONFIG).getAdapter(IDOMModel.class);
		WizardFixture.runNewAction(model, JSFTagsUtil.NAVRULE_TAG_TYPE, new WizardFixture.InDialog() {
			public void run(WizardDialog dialog, Object page) {
				setText(page, "fromView", "/login.jsp");
				// Cases are written in the order they are added.
				pressListButton(field(page, "navigationCases"), 0, navigationCase("success", "/home.jsp", false));
				pressListButton(field(page, "navigationCases"), 0, navigationCase("failure", "/login.jsp", true));
				press(dialog, "finishPressed");
			}
		});
		String xml = model.getStructuredDocument().get().replaceAll("\\s+", "");
		// Only the failure case carries redirect; the unchecked box of the first case writes no
		// element.
		assertTrue(xml, xml.contains("<navigation-rule><from-view-id>/login.jsp</from-view-id>"
				+ "<navigation-case><from-outcome>success</from-outcome><to-view-id>/home.jsp</to-view-id></navigation-case>"
				+ "<navigation-case><from-outcome>failure</from-outcome><to-view-id>/login.jsp</to-view-id><redirect></redirect></navigation-case>"
				+ "</navigation-rule>"));
	}

	/**
	 * Returns the runnable that fills and finishes the navigation case wizard once pressListButton
	 * has opened it.
	 */
	static Runnable navigationCase(final String outcome, final String toView, final boolean redirect) {
		return new Runnable() {
			public void run() {
				Object page = page("NewNavigationCaseWizard");
				setText(page, "fromOutcome", outcome);
				setText(page, "toView", toView);
				// Left unchecked otherwise, which the success case relies on to write no redirect
				// element.
				if (redirect)
					check(page, "redirect");
				press(WizardFixture.dialog("NewNavigationCaseWizard"), "finishPressed");
			}
		};
	}
}
