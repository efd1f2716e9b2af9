/*
 * Reloads the tree model of a MainWindow2 and expands the visible rows again; the action is
 * disabled for read-only windows.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction5 extends AbstractAction {
    final MainWindow2 owner;

    RefreshAction5(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        setEnabled(!MainWindow2.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow2.getTreeModel(owner).reload();
        // The reload can collapse the tree, so the visible rows are expanded again.
        MainWindow2.getTree(owner).expandVisibleRows();
    }

    private static final String label = "refresh";
}
