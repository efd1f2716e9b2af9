/*
 * Decides what happens when a NodeEditDialog is being closed. With no changes, it cancels at once.
 * Otherwise it prompts with the dialog's title on the dialog's graphics configuration: choice 0
 * saves, choice 1 cancels, and other choices do nothing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveAndCloseWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String scope = GroupNode.getScope();
        if (!NodeEditDialog.hasChanges(owner)) {
            NodeEditDialog.cancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(
                NodeEditDialog.getTitle(owner),
                NodeEditDialog.getDialog(owner).getGraphicsConfiguration());
        // A save can't also be followed by the cancel below, because choice stays 0.
        if (choice == 0) {
            NodeEditDialog.save(owner);
            if (scope == null) return;
        }
        if (choice == 1) {
            NodeEditDialog.cancel(owner);
        }
    }

    private SaveAndCloseWindowListener(NodeEditDialog owner2) {
        this.owner = owner2;
    }

    final NodeEditDialog owner;

}
