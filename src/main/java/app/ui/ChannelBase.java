package app.ui;

public class ChannelBase {
}
