/*
 * Swing action bound to a SettingsDialog2 whose every action event calls
 * SettingsDialog2.triggerSave on that dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction2 extends AbstractAction {
    final SettingsDialog2 dialog;

    ResetAction2(SettingsDialog2 dialog) {
        this.dialog = dialog;
        Messages.apply(this);
    }

    public void actionPerformed(ActionEvent event) {
        SettingsDialog2.triggerSave(dialog);
    }
}
