/*
 * Selects every visible row of a tree: MainWindow2's own tree, or else the tree ExpandAction finds
 * for the owner and event.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

class SelectAllAction extends AbstractAction {
    final Object owner;

    SelectAllAction(MainWindow2 owner) {
        this((Object) owner);
    }

    SelectAllAction(SplitPane owner) {
        this((Object) owner);
    }

    private SelectAllAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTree tree = owner instanceof MainWindow2 ? MainWindow2.getTree((MainWindow2) owner)
                : ExpandAction.treeOf(owner, e);
        // With no tree or no rows nothing happens, since the interval would otherwise run from 0
        // to -1.
        if (tree != null && tree.getRowCount() > 0) {
            tree.setSelectionInterval(0, tree.getRowCount() - 1);
        }
    }

    private static final String label = "selectAll";
}
