package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stores the fields of a {@link RecordDialog} into its record and closes it.
 */
class SaveAction2 extends AbstractAction {
    final RecordDialog owner;

    SaveAction2(RecordDialog owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RecordDialog.triggerSave(owner);
    }
}
