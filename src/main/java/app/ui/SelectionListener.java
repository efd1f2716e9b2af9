package app.ui;

import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the report clicked in a selection tree panel and makes it the current one. With a maximum of one the
 * click replaces the selection; with a larger maximum the earliest chosen reports give way to the new ones.
 */
class SelectionListener implements TreeSelectionListener {
    final SelectionTreePanel owner;

    SelectionListener(SelectionTreePanel owner, ConstructorMarker marker) {
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        Set<Report> selected = SelectionTreePanel.selectedOf(owner);
        List<Report> chosen = SelectionTreePanel.chosenOf(owner);
        int max = SelectionTreePanel.getMaxSelect(owner);
        for (int i = 0; i < paths.length; i++) {
            if (!e.isAddedPath(i)) {
                continue;
            }
            Object o = ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
            if (!(o instanceof Report)) {
                continue;
            }
            Report report = (Report) o;
            if (selected.remove(report)) {
                if (chosen != null) {
                    chosen.remove(report);
                }
                continue;
            }
            if (max == 1) {
                selected.clear();
            }
            selected.add(report);
            SelectionTreePanel.setCurrent(owner, report);
            if (chosen != null) {
                chosen.add(report);
                while (chosen.size() > max) {
                    selected.remove(chosen.remove(0));
                }
            }
        }
        SelectionTreePanel.treeOf(owner).removeSelectionPaths(SelectionTreePanel.treeOf(owner).getSelectionPaths());
        SelectionTreePanel.treeOf(owner).repaint();
    }
}
