package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * File menu entry of the {@link MainWindow}: closes the window keeping its changes.
 */
class MainMenuAction extends AbstractAction {
    final MainWindow owner;

    MainMenuAction(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.requestClose(owner);
    }

    private static final String label = "close";
}
