package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Toolbar accept button: stores the changes and closes the window.
class HelpAction3 extends AbstractAction {
    final ProjectFrame owner;

    HelpAction3(ProjectFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ProjectFrame.callSave(owner);
    }

    private static final String label = "ok";
}
