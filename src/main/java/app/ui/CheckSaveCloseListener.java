/*
 * Decides what happens when a NodeEditorDialog's window is being closed. If invokeCanEdit reports
 * false, the dialog is cancelled at once. Otherwise the user is asked to choose an option: choice
 * 0 saves and choice 1 cancels, and any other choice does nothing here.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CheckSaveCloseListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        boolean dbg = CellFormatter2.isDebugEnabled();
        if (!NodeEditorDialog.invokeCanEdit(owner)) {
            NodeEditorDialog.invokeCancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(
                NodeEditorDialog.getTitle(owner),
                NodeEditorDialog.getFrame(owner).getGraphicsConfiguration());
        // After a save, choice is still 0, so the cancel branch below can't match whichever way
        // dbg goes.
        if (choice == 0) {
            NodeEditorDialog.invokeSave(owner);
            if (dbg) return;
        }
        if (choice == 1) {
            NodeEditorDialog.invokeCancel(owner);
        }
    }

    private CheckSaveCloseListener(NodeEditorDialog owner2) {
        this.owner = owner2;
    }

    final NodeEditorDialog owner;

}
