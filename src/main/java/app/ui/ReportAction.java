package app.ui;

import java.awt.event.ActionEvent;

/** Lists the project's reports from the main window. */
class ReportAction extends WindowAction {
    private final SplitPane owner;

    ReportAction(SplitPane owner) {
        super(owner, "report");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppContext project = SplitPane.getProject(owner);
        if (project == null) {
            super.handleAction(event);
            return;
        }
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        showItems(SplitPane.getTitle(owner), project.getResources());
    }
}
