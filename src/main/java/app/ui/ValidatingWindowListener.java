package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValidatingWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        if (!owner.isValid()) {
            ValidatedWindow.cancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(ValidatedWindow.getTitle(owner),
                ValidatedWindow.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            ValidatedWindow.save(owner);
            if (dbg != null) return;
        }
        if (choice == 1) {
            ValidatedWindow.cancel(owner);
        }
    }

    private ValidatingWindowListener(ValidatedWindow owner2) {
        this.owner = owner2;
    }

    final ValidatedWindow owner;

}
