/*
 * Hands a window-close request to ExitPanel.exit for its owner panel, with no prompt or check
 * here.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        ExitPanel.exit(owner);
    }

    ExitWindowListener(ExitPanel owner2) {
        this.owner = owner2;
    }

    final ExitPanel owner;

}
