package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

// Copy: puts the selected items into the owner's clipboard list.
class SaveAsAction extends AbstractAction {
    final MainWindow2 owner;

    SaveAsAction(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List clipboard = MainWindow2.getSelectedItems(owner);
        clipboard.clear();
        for (Object entry : MainWindow2.selectedNodesOf(owner)) {
            Object value = ((DefaultMutableTreeNode) entry).getUserObject();
            if (value instanceof Item2) {
                clipboard.add(value);
            }
        }
    }

    private static final String label = "copy";
}
