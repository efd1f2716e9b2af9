/*
 * Forwards a window-close request to ControlWindow.closeOf for its owner, with no prompt or check
 * here.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseDelegate extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        ControlWindow.closeOf(owner);
    }

    WindowCloseDelegate(ControlWindow owner2) {
        this.owner = owner2;
    }

    final ControlWindow owner;

}
