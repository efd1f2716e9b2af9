package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Choosing an item in an ItemTreePanel3's tree makes it the panel's selection.
class ItemTreeSelectionListener implements TreeSelectionListener {
    final ItemTreePanel3 panel;

    // the second argument is not used
    ItemTreeSelectionListener(ItemTreePanel3 panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (userObject instanceof Item2) {
            ItemTreePanel3.setSelection(panel, (Item2) userObject);
        }
        ItemTreePanel3.treeOf(panel).repaint();
    }
}
