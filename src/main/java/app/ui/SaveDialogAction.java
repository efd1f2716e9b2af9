package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/** Keeps the changes of the item edit dialog and closes it. */
class SaveDialogAction extends AbstractAction {
    final ItemEditDialog owner;

    SaveDialogAction(ItemEditDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "save");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.save();
    }
}
