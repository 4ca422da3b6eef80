package com.privavik.eclipse.modeling.ui;

import org.eclipse.ui.part.IPageBookViewPage;

/**
 * A page showing a reduced view of a whole diagram; editors answer it through getAdapter.
 */
public interface IContentOverviewPage extends IPageBookViewPage {
}
