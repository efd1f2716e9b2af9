package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

// Closes the scroll dialog with result -1 (cancelled), as closing the window does.
class ScrollDialogCancelAction extends AbstractAction {
    final ScrollDialog owner;

    ScrollDialogCancelAction(ScrollDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "cancel");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ScrollDialog.setResult(owner, -1);
        ScrollDialog.getDialog(owner).dispose();
    }
}
