package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction2 extends AbstractAction {
    final SettingsDialog dialog;

    CancelAction2(SettingsDialog dialog) {
        this.dialog = dialog;
        Messages.apply(this);
    }

    public void actionPerformed(ActionEvent event) {
        SettingsDialog.accept(dialog);
    }
}
