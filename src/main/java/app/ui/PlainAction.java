/*
 * Swing action configured through Messages.configure that forwards every event to
 * ActionHost.performPlainAction for its owner and ignores the event itself.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PlainAction extends AbstractAction {
    final ActionHost owner;

    PlainAction(ActionHost owner) {
        this.owner = owner;
        Messages.configure(this);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ActionHost.performPlainAction(this.owner);
    }
}
