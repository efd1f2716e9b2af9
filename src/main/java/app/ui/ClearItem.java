package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Panel menu item of a list window: clears the selection of the current item's tree and collapses it. */
class ClearItem extends AbstractAction {
    final ListOwner owner;

    ClearItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "clear");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemPanel panel = owner.currentPanel();
        if (panel != null) {
            panel.getTree().clearSelection();
            owner.refreshPanel();
        }
    }
}
