/*
 * Passes the option of the clicked node to the panel as its selection. The tree keeps its
 * selection, so the selected row stays highlighted.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Takes the option of the node selected in a choice panel's tree as the panel's selection. */
class ChoiceSelectionHandler implements TreeSelectionListener {
    final TreeChoicePanel panel;

    ChoiceSelectionHandler(TreeChoicePanel panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getNewLeadSelectionPath();
        if (path == null) {
            return;
        }
        Object node = path.getLastPathComponent();
        // Only item tree nodes holding a key-value pair change the panel; every other click just
        // repaints.
        if (node instanceof ItemTreeNode) {
            Object option = ((DefaultMutableTreeNode) node).getUserObject();
            if (option instanceof KeyValuePair) {
                TreeChoicePanel.setSelected(this.panel, (KeyValuePair) option);
            }
        }
        TreeChoicePanel.treeOf(this.panel).repaint();
    }
}
