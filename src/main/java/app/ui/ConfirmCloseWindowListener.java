package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConfirmCloseWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String[] dbg = CatalogItem.getSharedKeys();
        int choice = MessageDialogs.chooseOption(EditorPanel.getTitle(owner),
                EditorPanel.getFrame(owner).getGraphicsConfiguration());
        String[] dbg2 = dbg;
        if (choice == 0) {
            EditorPanel.save(owner);
            if (dbg2 == null) return;
        }
        if (choice == 1) {
            EditorPanel.cancel(owner);
        }
    }

    private ConfirmCloseWindowListener(EditorPanel owner2) {
        this.owner = owner2;
    }

    final EditorPanel owner;

}
