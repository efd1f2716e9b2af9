package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to import into a channel. */
class ChannelImportAction extends WindowAction {
    private final SplitPane owner;
    private final Category2 channel;

    ChannelImportAction(SplitPane owner, Category2 channel) {
        super(owner, "channel.import");
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
