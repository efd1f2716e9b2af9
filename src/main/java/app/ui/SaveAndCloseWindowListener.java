package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveAndCloseWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String scope = GroupNode.getScope();
        if (!SaveCloseDialog.hasChanges(owner)) {
            SaveCloseDialog.cancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(
                SaveCloseDialog.getTitle(owner),
                SaveCloseDialog.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            SaveCloseDialog.save(owner);
            if (scope == null) return;
        }
        if (choice == 1) {
            SaveCloseDialog.cancel(owner);
        }
    }

    private SaveAndCloseWindowListener(SaveCloseDialog owner2) {
        this.owner = owner2;
    }

    final SaveCloseDialog owner;

}
