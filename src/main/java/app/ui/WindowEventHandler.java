/*
 * Decides what the close box does to an entry edit dialog. An unmodified entry is cancelled at
 * once, and a modified one asks the user first.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing an entry edit dialog: asks to save a modified entry, else cancels. */
class WindowEventHandler extends WindowAdapter {
    final EntryEditDialog owner;

    WindowEventHandler(EntryEditDialog owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!EntryEditDialog.checkModified(owner)) {
            EntryEditDialog.triggerCancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(EntryEditDialog.getTitle(owner),
                EntryEditDialog.getDialog(owner).getGraphicsConfiguration());
        // Answer 0 saves and answer 1 cancels. Any other answer does nothing here.
        if (choice == 0) {
            EntryEditDialog.triggerSave(owner);
        } else if (choice == 1) {
            EntryEditDialog.triggerCancel(owner);
        }
    }
}
