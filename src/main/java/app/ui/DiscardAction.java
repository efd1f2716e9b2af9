/*
 * Holds its record dialog and, when fired, passes it to RecordDialog.triggerCancel. The
 * constructor registers the action with Messages.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes a {@link RecordDialog} without storing its fields.
 */
class DiscardAction extends AbstractAction {
    final RecordDialog owner;

    DiscardAction(RecordDialog owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RecordDialog.triggerCancel(owner);
    }
}
