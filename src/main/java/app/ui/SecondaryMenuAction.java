package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Second menu entry of the {@link MainWindow}: reads the window's entries again from the session.
 */
class SecondaryMenuAction extends AbstractAction {
    final MainWindow owner;

    SecondaryMenuAction(MainWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow.getMainPanel(owner).reload();
    }

    private static final String label = "refresh";
}
