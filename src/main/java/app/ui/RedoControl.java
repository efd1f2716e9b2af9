package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tool bar button of the {@link MainWindow}: redoes the last undone group of changes in the window's undo history.
 * The history enables and disables it.
 */
class RedoControl extends AbstractAction {
    final MainWindow owner;

    RedoControl(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.getButtonGroup(owner).redo();
    }

    private static final String label = "redo";
}
