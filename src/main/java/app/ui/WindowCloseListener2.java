package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a {@link ConfirmDialog} with the window's close box cancels it.
 */
class WindowCloseListener2 extends WindowAdapter {

    private final ConfirmDialog dialog;

    WindowCloseListener2(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ConfirmDialog.setConfirmed(dialog, false);
        dialog.dispose();
    }
}
