package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ValidateAndCloseWindowListener extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        String scope = GroupNode.getScope();
        if (!ValidateCloseDialog.hasChanges(owner)) {
            ValidateCloseDialog.cancel(owner);
            return;
        }
        int choice = MessageDialogs.chooseOption(
                ValidateCloseDialog.getTitle(owner),
                ValidateCloseDialog.getFrame(owner).getGraphicsConfiguration());
        if (choice == 0) {
            ValidateCloseDialog.save(owner);
            if (scope == null) return;
        }
        if (choice == 1) {
            ValidateCloseDialog.cancel(owner);
        }
    }

    private ValidateAndCloseWindowListener(ValidateCloseDialog owner2) {
        this.owner = owner2;
    }

    final ValidateCloseDialog owner;

}
