package app.ui;

/** Brings the main window forward to edit a channel. */
class ChannelEditAction extends WindowAction {
    private final Category2 channel;

    ChannelEditAction(SplitPane owner, Category2 channel) {
        super(owner, "channel.edit");
        this.channel = channel;
    }
}
