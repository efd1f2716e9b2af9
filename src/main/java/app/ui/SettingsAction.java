package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens (or shows again) the window's settings dialog for the selected groups.
class SettingsAction extends AbstractAction {
    final TreeWindow owner;

    SettingsAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TreeWindow.getMiddleHandler(owner) == null) {
            TreeWindow.setMiddleHandler(owner, new SettingsDialog3(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner)));
        } else {
            TreeWindow.getMiddleHandler(owner).setDialogVisible(true);
        }
        TreeWindow.triggerNotifyGroup(owner);
    }

    private static final String label = "settings";
}
