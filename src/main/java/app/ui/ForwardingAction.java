/*
 * Swing action that hands each trigger to TableOwner.forward for the owner it was built with,
 * keeping no other state.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ForwardingAction extends AbstractAction {

    ForwardingAction(TableOwner owner) {
        this.owner = owner;
        Messages.register(this);
    }

    final TableOwner owner;

    @Override
    public void actionPerformed(ActionEvent ae) {
        TableOwner.forward(owner);
    }
}
