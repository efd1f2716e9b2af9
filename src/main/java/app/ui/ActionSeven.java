package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stores the edited list of an {@link ItemListFrame} and closes the frame.
 */
class ActionSeven extends AbstractAction {
    final ItemListFrame owner;

    ActionSeven(ItemListFrame owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemListFrame.commitOf(owner);
    }
}
