package app.ui;

/** Brings the main window forward to import into a channel. */
class ChannelImportAction extends WindowAction {
    private final Category2 channel;

    ChannelImportAction(SplitPane owner, Category2 channel) {
        super(owner, "channel.import");
        this.channel = channel;
    }
}
