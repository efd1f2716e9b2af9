/*
 * Shows the list of reports, taking the title and resources either from a main window's session or
 * from a split pane's project, and deferring to the base window action when the pane has no
 * project.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's reports from the main window or a tree table window. */
class ReportAction extends WindowAction {
    private final SplitPane owner;
    /**
     * Only the MainWindow3 constructor sets this; the other sets owner, so exactly one of the two
     * is non-null.
     */
    private final MainWindow3 view;

    ReportAction(SplitPane owner) {
        super(owner, "report");
        this.owner = owner;
        this.view = null;
    }

    ReportAction(MainWindow3 owner) {
        super(owner, "report");
        this.owner = null;
        this.view = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (view != null) {
            showItems(MainWindow3.getTitle(view), MainWindow3.getSession(view).getResources());
            return;
        }
        AppContext project = SplitPane.getProject(owner);
        // Without a project there are no resources to show, so the inherited handling is used
        // instead.
        if (project == null) {
            super.handleAction(event);
            return;
        }
        // The event is logged only on the split-pane path with a project.
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        showItems(SplitPane.getTitle(owner), project.getResources());
    }
}
