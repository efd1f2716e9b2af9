package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tool bar button of the {@link MainWindow}: undoes the last group of changes in the window's undo history.
 * The history enables and disables it.
 */
class UndoControl extends AbstractAction {
    final MainWindow owner;

    UndoControl(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.getButtonGroup(owner).undo();
    }

    private static final String label = "undo";
}
