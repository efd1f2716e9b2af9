package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Toolbar entry for a new item; runs the window's create-item action.
class NewAction2 extends AbstractAction {
    final MainWindow2 owner;

    NewAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.getZoomOutAction(owner).actionPerformed(e);
    }

    private static final String label = "new";
}
