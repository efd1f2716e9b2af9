package app.ui;

/** Brings the main window forward to simulate a channel. */
class ChannelSimulateAction extends WindowAction {
    private final Category2 channel;

    ChannelSimulateAction(SplitPane owner, Category2 channel) {
        super(owner, "channel.simulate");
        this.channel = channel;
    }
}
