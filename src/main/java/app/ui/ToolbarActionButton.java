package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tool bar accept button of the {@link MainWindow}: closes the window keeping its changes.
 */
class ToolbarActionButton extends AbstractAction {
    final MainWindow owner;

    ToolbarActionButton(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.requestClose(owner);
    }

    private static final String label = "ok";
}
