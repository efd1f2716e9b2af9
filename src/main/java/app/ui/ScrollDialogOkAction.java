/*
 * Stores the result in the owning scroll dialog before disposing its window, so the result is
 * already set when the dialog closes.
 */
package app.ui;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

// Closes the scroll dialog with result 0 (accepted).
class ScrollDialogOkAction extends AbstractAction {
    final ScrollDialog owner;

    ScrollDialogOkAction(ScrollDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "ok");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ScrollDialog.setResult(owner, 0);
        ScrollDialog.getDialog(owner).dispose();
    }
}
