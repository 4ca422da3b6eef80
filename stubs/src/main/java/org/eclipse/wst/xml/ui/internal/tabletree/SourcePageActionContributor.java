/*
 * Stand-in for org.eclipse.wst.xml.ui's SourcePageActionContributor (Web Tools XML UI, not
 * served): the action bar contributor of an XML source page nested in a multi-page editor. It
 * contributes the standard text editor actions of the active source page.
 */
package org.eclipse.wst.xml.ui.internal.tabletree;

import org.eclipse.ui.editors.text.TextEditorActionContributor;

public class SourcePageActionContributor extends TextEditorActionContributor {
}
