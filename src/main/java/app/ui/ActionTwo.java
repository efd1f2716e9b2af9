/*
 * Closes the owning item list frame through its static dismiss helper whenever the action fires;
 * the action registers itself with Messages when it is built.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes an {@link ItemListFrame} without storing its changes.
 */
class ActionTwo extends AbstractAction {
    final ItemListFrame owner;

    ActionTwo(ItemListFrame owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemListFrame.dismissOf(owner);
    }
}
