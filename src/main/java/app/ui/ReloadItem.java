package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu item of a list window: builds the current item's panel anew from the project. */
class ReloadItem extends AbstractAction {
    final ListOwner owner;

    ReloadItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "reload");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ListOwner.reload(owner);
    }
}
