package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Shows the tree down to the given depth (0: groups only).
class RecentFileAction extends AbstractAction {
    final MainWindow2 owner;
    private final int depth;

    RecentFileAction(MainWindow2 owner, int depth) {
        super();
        this.owner = owner;
        this.depth = depth;
        Messages.setupAction(this, labels[depth]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SelectableTree2 tree = MainWindow2.getTree(owner);
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        tree.expandToDepth(depth + 1);
    }

    private static final String[] labels = { "depth1", "depth2", "depth3" };
}
