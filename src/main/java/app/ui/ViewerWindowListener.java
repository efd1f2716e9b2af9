package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing a viewer window keeps the edits made in its table (they apply at once) and answers 1 to its callback. */
class ViewerWindowListener extends WindowAdapter {
    final ViewerWindow owner;

    ViewerWindowListener(ViewerWindow owner, AccessMarker marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!ViewerWindow.isClosed(owner)) {
            ViewerWindow.close(owner);
        }
    }
}
