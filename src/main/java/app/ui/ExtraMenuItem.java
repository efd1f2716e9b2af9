/*
 * Popup menu item that acts only when exactly one tree node is selected. It expands that node and
 * adds each of its direct children to the tree selection, so the node itself stays selected along
 * with them.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Group popup entry that selects all items of the selected group.
class ExtraMenuItem extends JMenuItem implements ActionListener {
    final MainWindow2 owner;

    ExtraMenuItem(MainWindow2 owner) {
        super(Messages.get(label));
        this.owner = owner;
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        List nodes = MainWindow2.selectedNodesOf(owner);
        // No selection or a multiple selection does nothing.
        if (nodes.size() != 1) {
            return;
        }
        DefaultMutableTreeNode group = (DefaultMutableTreeNode) nodes.get(0);
        MainWindow2.getTree(owner).expandPath(new TreePath(group.getPath()));
        for (int i = 0; i < group.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) group.getChildAt(i);
            MainWindow2.getTree(owner).addSelectionPath(new TreePath(child.getPath()));
        }
    }

    /**
     * Message key for the item's text; as a compile-time constant it is already set when the
     * constructor reads it.
     */
    private static final String label = "selectItems";
}
