package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Second paste entry of the edit menu; runs the window's paste action.
class PasteAction2 extends AbstractAction {
    final MainWindow2 owner;

    PasteAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.getPreviewAction(owner).actionPerformed(e);
    }

    private static final String label = "paste";
}
