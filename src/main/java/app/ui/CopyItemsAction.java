/*
 * Replaces the owner window's shared selection list with the items collected from each selected
 * tree node. Each item appears once, in the order it is first reached.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

// Copies the selected items together with all their descendants to the window's clipboard list.
class CopyItemsAction extends AbstractAction {
    final MainWindow2 owner;

    CopyItemsAction(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        // The enabled state is set once here from the read-only flag and is not re-checked on
        // later changes.
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List clipboard = MainWindow2.getSelectedItems(owner);
        // The list is the window's own list, so clearing it drops whatever was copied before.
        clipboard.clear();
        for (Object entry : MainWindow2.selectedNodesOf(owner)) {
            Object value = ((DefaultMutableTreeNode) entry).getUserObject();
            for (Object item : MainWindow2.collectItemsOf(owner, value)) {
                // An item reached from two selected nodes is added only once.
                if (!clipboard.contains(item)) {
                    clipboard.add(item);
                }
            }
        }
    }

    private static final String label = "copyItems";
}
