package app.ui;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Hands the clicked node's object to the subclass to choose and clears the tree selection.
 */
abstract class ChoiceTreeSelectionListener implements TreeSelectionListener {

    abstract void choose(Object payload);

    abstract JTree tree();

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        choose(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
        tree().clearSelection();
        tree().repaint();
    }
}
