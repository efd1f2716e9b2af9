/*
 * Expands the whole left tree of a TreeWindow. getRowCount is read again on each pass, so rows
 * revealed by an expansion are reached and expanded as the loop moves down, opening every level.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Expands every row of the left tree.
class ExpandAllAction extends AbstractAction {
    final TreeWindow owner;

    ExpandAllAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ModelTree tree = TreeWindow.getLeftTree(owner);
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    private static final String label = "expandAll";
}
