/*
 * Decides what happens when a MainWindow2 is being closed. With no changes, it runs doExitApp
 * directly. Otherwise it prompts with the window's title: choice 0 runs doClose and choice 1 runs
 * doExitApp.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValidatingWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        if (!owner.hasChanges()) {
            MainWindow2.doExitApp(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(MainWindow2.getTitle(owner),
                MainWindow2.getFrame(owner).getGraphicsConfiguration());
        // After doClose, choice is still 0, so doExitApp below isn't reached for this choice.
        if (choice == 0) {
            MainWindow2.doClose(owner);
            if (dbg != null) return;
        }
        if (choice == 1) {
            MainWindow2.doExitApp(owner);
        }
    }

    ValidatingWindowListener(MainWindow2 owner2) {
        this.owner = owner2;
    }

    final MainWindow2 owner;

}
