package app.ui;

import java.awt.event.ActionEvent;

/** Brings the main window forward to simulate a channel. */
class ChannelSimulateAction extends WindowAction {
    private final SplitPane owner;
    private final Category2 channel;

    ChannelSimulateAction(SplitPane owner, Category2 channel) {
        super(owner, "channel.simulate");
        this.owner = owner;
        this.channel = channel;
    }

    @Override
    void handleAction(ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(owner, event));
        super.handleAction(event);
    }
}
