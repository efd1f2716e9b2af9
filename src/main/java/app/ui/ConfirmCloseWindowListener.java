/*
 * Prompts the user each time an ActionHost's window is being closed, using the host's title,
 * without checking first for changes. Choice 0 saves through ActionHost.save, choice 1 cancels,
 * and other choices do nothing.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmCloseWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        int choice = MessageDialogs.chooseOption(ActionHost.getTitle(owner),
                ActionHost.getFrame(owner).getGraphicsConfiguration());
        String[] dbg2 = dbg;
        // Whether or not the save branch returns, the choice == 1 test that follows can't match,
        // so save and cancel never both run.
        if (choice == 0) {
            ActionHost.save(owner);
            if (dbg2 == null) return;
        }
        if (choice == 1) {
            ActionHost.cancel(owner);
        }
    }

    private ConfirmCloseWindowListener(ActionHost owner2) {
        this.owner = owner2;
    }

    final ActionHost owner;

}
