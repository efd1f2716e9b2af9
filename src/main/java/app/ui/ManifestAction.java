package app.ui;

import java.awt.event.ActionEvent;

/** Shows one manifest entry of the project. */
class ManifestAction extends WindowAction {
    private final SplitPane owner;
    private final ManifestEntry entry;

    ManifestAction(SplitPane owner, ManifestEntry entry) {
        super(owner, "manifest");
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        MessageDialogs.showInfo(SplitPane.getFrame(owner), SplitPane.getTitle(owner), String.valueOf(entry));
    }
}
