package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to edit a channel. */
class ChannelEditAction extends WindowAction {
    private final SplitPane owner;
    private final Category2 channel;

    ChannelEditAction(SplitPane owner, Category2 channel) {
        super(owner, "channel.edit");
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
