/*
 * Hands a window-close request to WindowManager.dismiss, passing the AppContext rather than the
 * ShutdownPanel.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ShutdownWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        WindowManager.dismiss(owner);
    }

    ShutdownWindowListener(ShutdownPanel panel2, AppContext owner2) {
        this.panel = panel2;
        this.owner = owner2;
    }

    final ShutdownPanel panel;

    final AppContext owner;

}
