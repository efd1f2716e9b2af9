package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** Closes the item edit dialog without keeping its changes. */
class CancelDialogAction extends AbstractAction {
    final ItemEditDialog owner;

    CancelDialogAction(ItemEditDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "cancel");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
