package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmCloseWindowListenerB extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        int choice = MessageDialogs.chooseOption(HelpWindow.getTitle(owner),
                HelpWindow.getFrame(owner).getGraphicsConfiguration());
        String[] dbg2 = dbg;
        if (choice == 0) {
            HelpWindow.closeWindowOf(owner);
            if (dbg2 == null) return;
        }
        if (choice == 1) {
            HelpWindow.cancelOf(owner);
        }
    }

    private ConfirmCloseWindowListenerB(HelpWindow owner2) {
        this.owner = owner2;
    }

    final HelpWindow owner;

}
