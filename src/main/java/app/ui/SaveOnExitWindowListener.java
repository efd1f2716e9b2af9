/*
 * Decides what happens when a RecordDialog's window is being closed. With no changes (hasChangesOf
 * false), it cancels at once. Otherwise it prompts, titled with the dialog's path: choice 0 saves
 * and choice 1 cancels.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveOnExitWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        if (!RecordDialog.hasChangesOf(owner)) {
            RecordDialog.triggerCancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(RecordDialog.getPath(owner),
                RecordDialog.getFrame(owner).getGraphicsConfiguration());
        // After triggerSave, choice is still 0, so the cancel test below fails.
        if (choice == 0) {
            RecordDialog.triggerSave(owner);
            if (dbg != null) return;
        }
        if (choice == 1) {
            RecordDialog.triggerCancel(owner);
        }
    }

    SaveOnExitWindowListener(RecordDialog owner2) {
        this.owner = owner2;
    }

    final RecordDialog owner;

}
