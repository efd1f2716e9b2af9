/*
 * Action tied to one manifest entry, which other code can read through the static getEntry.
 * Running it logs a description of the event at INFO level, then hands this action to a new
 * GraphicsRefresher and calls refresh.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Opens the chart of one manifest entry for the project. */
class ManifestAction extends WindowAction {
    final SplitPane window;
    private final ManifestEntry entry;

    ManifestAction(SplitPane window, ManifestEntry entry) {
        super(window, "manifest");
        this.window = window;
        this.entry = entry;
    }

    static ManifestEntry getEntry(ManifestAction action) {
        return action.entry;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(window, event));
        new GraphicsRefresher(this).refresh();
    }
}
