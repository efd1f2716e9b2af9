package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The OK button of a {@link ConfirmDialog} (closes it confirmed when the input is valid)
 * or of a {@link GroupAssignmentWindow} (closes the window keeping the changes).
 */
class OkAction extends AbstractAction {

    private final ConfirmDialog dialog;
    private final GroupAssignmentWindow window;

    OkAction(ConfirmDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
        this.window = null;
    }

    OkAction(GroupAssignmentWindow window) {
        Messages.setupAction(this, "ok");
        this.dialog = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            GroupAssignmentWindow.doClose(window);
            return;
        }
        if (!dialog.isInputValid()) {
            return;
        }
        ConfirmDialog.setConfirmed(dialog, true);
        dialog.dispose();
    }
}
