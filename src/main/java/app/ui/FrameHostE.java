package app.ui;

import javax.swing.JFrame;

/** Shows chart data in its own window and disposes that window when it is closed. */
class FrameHostE {
    private final DisposableHostA window;

    FrameHostE(AppContext context, ReportRow row, JFrame frame) {
        this.window = new DisposableHostA(context, row, true, frame == null ? null : frame.getGraphicsConfiguration());
        DisposableHostA.getFrame(window).addWindowListener(new FrameCloseHandlerE(this));
        window.showPaginatedView();
    }

    static void close(FrameHostE host) {
        DisposableHostA.getFrame(host.window).dispose();
    }
}
