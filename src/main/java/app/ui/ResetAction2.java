package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction2 extends AbstractAction {
    final TaskDialog dialog;

    ResetAction2(TaskDialog dialog) {
        this.dialog = dialog;
        Messages.apply(this);
    }

    public void actionPerformed(ActionEvent event) {
        TaskDialog.triggerSave(dialog);
    }
}
