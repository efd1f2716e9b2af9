package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Toolbar cancel button: closes the window and drops the changes.
class HelpAction2 extends AbstractAction {
    final TreeTableWindow owner;

    HelpAction2(TreeTableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeTableWindow.callDiscardAndClose(owner);
    }

    private static final String label = "cancel";
}
