/*
 * Prompts the user each time a PropertyDialog's window is being closed, using the dialog's title.
 * Choice 0 runs closeWindowOf, choice 1 runs cancelOf, and other choices do nothing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmCloseWindowListenerB extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        int choice = MessageDialogs.chooseOption(PropertyDialog.getTitle(owner),
                PropertyDialog.getFrame(owner).getGraphicsConfiguration());
        String[] dbg2 = dbg;
        // Even when this branch doesn't return, the choice == 1 test below fails, so only
        // closeWindowOf runs for choice 0.
        if (choice == 0) {
            PropertyDialog.closeWindowOf(owner);
            if (dbg2 == null) return;
        }
        if (choice == 1) {
            PropertyDialog.cancelOf(owner);
        }
    }

    ConfirmCloseWindowListenerB(PropertyDialog owner2) {
        this.owner = owner2;
    }

    final PropertyDialog owner;

}
