package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

class SelectAllAction extends AbstractAction {
    final MainWindow2 owner;

    SelectAllAction(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree tree = MainWindow2.getTree(owner);
        if (tree.getRowCount() > 0) {
            tree.setSelectionInterval(0, tree.getRowCount() - 1);
        }
    }

    private static final String label = "selectAll";
}
