/*
 * Refreshes a property sheet page from the UI thread of a given display, as a short-priority job.
 * The refresh is skipped once the page's control is missing or disposed, and failures become an
 * error status rather than an exception.
 */
package com.privavik.eclipse.jsf.sse.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.views.properties.PropertySheetPage;

public class RefreshPropertySheetJob extends UIJob
{
    private PropertySheetPage fPropertySheetPage;

    public RefreshPropertySheetJob(Display display, String name, PropertySheetPage propertySheetPage)
    {
        super(display, name);
        // SHORT priority lets the refresh run ahead of longer background jobs.
        setPriority(SHORT);
        fPropertySheetPage = propertySheetPage;
    }

    public IStatus runInUIThread(IProgressMonitor monitor)
    {
        IStatus status = Status.OK_STATUS;
        try
        { 
            // The page may have been closed between scheduling and running, so the control is
            // checked first.
            Control control = fPropertySheetPage.getControl();               
            if (control != null && !control.isDisposed())
                fPropertySheetPage.refresh();
        }
        catch(Exception e)
        {
            // errorStatus is the UIJob helper that wraps the exception in an error status.
            status = errorStatus(e);
        }
        finally
        { monitor.done(); }
        return status;
    }

}
