package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The Cancel button of a {@link ConfirmDialog}: closes it not confirmed.
 */
class CancelAction3 extends AbstractAction {

    private final ConfirmDialog dialog;

    CancelAction3(ConfirmDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ConfirmDialog.setConfirmed(dialog, false);
        dialog.dispose();
    }
}
