/*
 * Acts on mouse press rather than click. It finds the row under the pointer and, when that row
 * holds a ToggleNode, changes its toggle and repaints the tree.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A click on a row of a MappingSelectTree toggles its check box (source record) or chooses its radio button
 * (target match).
 */
class TreeMouseAdapter extends MouseAdapter {
    final MappingSelectTree owner;
    final JTree tree;

    TreeMouseAdapter(MappingSelectTree owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object payload = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (payload instanceof ToggleNode) {
            ToggleNode node = (ToggleNode) payload;
            if (node.toggle instanceof JCheckBox) {
                node.toggle.setSelected(!node.toggle.isSelected());
            } else {
                // A toggle that is not a JCheckBox is only ever set selected, so pressing it again
                // leaves it selected.
                node.toggle.setSelected(true);
            }
            tree.repaint();
        }
    }
}
