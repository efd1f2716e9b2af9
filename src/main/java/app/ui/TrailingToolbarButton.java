package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Last tool bar button of the {@link MainWindow}: closes the window dropping its changes.
 */
class TrailingToolbarButton extends AbstractAction {
    final MainWindow owner;

    TrailingToolbarButton(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.requestCancel(owner);
    }

    private static final String label = "cancel";
}
