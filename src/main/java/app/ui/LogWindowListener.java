package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Forgets the log window when it is closed, so the next message opens a new one. */
class LogWindowListener extends WindowAdapter {

    @Override
    public void windowClosed(WindowEvent e) {
        AppLogger.setFrame(null);
    }
}
