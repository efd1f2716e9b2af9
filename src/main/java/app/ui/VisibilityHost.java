package app.ui;

import java.awt.Window;

/** Holder of a window that is hidden, not disposed, when the user closes it. */
class VisibilityHost {
    private final Window window;

    VisibilityHost(Window window) {
        this.window = window;
        window.addWindowListener(new VisibilityCloseHandler(this, null));
    }

    static void setVisible(VisibilityHost host, boolean visible) {
        host.window.setVisible(visible);
    }
}
