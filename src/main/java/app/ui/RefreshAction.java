/*
 * Swing action that hands each trigger to ActionOwner.refresh for its owner, keeping no state
 * besides that owner.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {

    RefreshAction(ActionOwner owner) {
        this.owner = owner;
        Messages.register(this);
    }

    final ActionOwner owner;

    @Override
    public void actionPerformed(ActionEvent ae) {
        ActionOwner.refresh(owner);
    }
}
