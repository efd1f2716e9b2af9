/*
 * Listener for a button or similar source that hides its dialog and then disposes it.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the given dialog.
 */
class DialogCloseAction implements ActionListener {

    private final JDialog dialog;

    DialogCloseAction(JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        // Disposing after hiding releases the window's native resources, so the dialog cannot
        // simply be shown again afterwards.
        dialog.dispose();
    }
}
