package app.ui;

import java.awt.event.ActionEvent;

/** Opens a further main window with no project in it. */
class NewProjectAction extends WindowAction {
    private final SplitPane owner;

    NewProjectAction(SplitPane owner) {
        super(owner, "new");
        this.owner = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        new SplitPane((PromptHandler) null, SplitPane.getFrame(owner).getGraphicsConfiguration());
    }
}
