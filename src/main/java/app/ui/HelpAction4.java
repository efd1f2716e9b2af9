package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Toolbar cancel button: closes the window and drops the changes.
class HelpAction4 extends AbstractAction {
    final MainWindow2 owner;

    HelpAction4(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.doExitApp(owner);
    }

    private static final String label = "cancel";
}
