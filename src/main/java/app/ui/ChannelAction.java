/*
 * Logs the triggering event, then shows the entries of the owner's project channel under the
 * owner's title.
 */
package app.ui;

import java.awt.event.ActionEvent;

/** Lists the entries of one channel of the project. */
class ChannelAction extends WindowAction {
    private final SplitPane owner;
    private final Category2 channel;

    ChannelAction(SplitPane owner, Category2 channel) {
        super(owner, "channel");
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        AppContext p = SplitPane.getProject(owner);
        // Without a project there is no channel to read, so only the log entry is made.
        if (p == null) {
            return;
        }
        showItems(SplitPane.getTitle(owner), p.getChannel(channel).getEntries());
    }
}
