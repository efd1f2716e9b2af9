/*
 * Turns clicks in an ElementTreePanel tree into toggles on the panel's selected collection. Each
 * newly added path whose node holds an Item adds or removes that item. A LayerList node clears the
 * collection when it already holds every item of the panel, and otherwise adds all of them. The
 * tree selection is then emptied and the tree repainted, so the renderer's check boxes show the
 * new state and the same node can be clicked again.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler5 implements TreeSelectionListener {

    private final LayerList layer;

    final ElementTreePanel panel;

    private TreeSelectionHandler5(ElementTreePanel panel, AppContext project) {
        this.panel = panel;
        layer = project.layerFor(ElementTreePanel.getCategory(panel));
    }

    /**
     * Delegates to the private constructor.
     */
    TreeSelectionHandler5(ElementTreePanel panel, AppContext project, AccessTag tag) {
        this(panel, project);
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        Messages[] messages = WindowUtils.messages();
        TreePath[] paths = e.getPaths();
        if (paths == null) {
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            try {
                if (messages != null) {
                    return;
                }
                // Only paths that were added count. The removal event fired by
                // removeSelectionPaths at the end of this method therefore changes nothing.
                if (!e.isAddedPath(i)) {
                    continue;
                }
                DefaultMutableTreeNode changedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
                Object userObject = changedNode.getUserObject();
                if (userObject instanceof Item item) {
                    if (ElementTreePanel.getSelected(panel).contains(item)) {
                        ElementTreePanel.getSelected(panel).remove(item);
                    } else {
                        ElementTreePanel.getSelected(panel).add(item);
                    }
                } else if (userObject instanceof LayerList && ElementTreePanel.getSelected(panel).containsAll(ElementTreePanel.getItems(panel))) {
                    ElementTreePanel.getSelected(panel).clear();
                } else if (userObject instanceof LayerList) {
                    ElementTreePanel.getSelected(panel).addAll(ElementTreePanel.getItems(panel));
                }
            } catch (Exception ex) {
                Log.log(ex);
            }
            if (messages != null) {
                break;
            }
        }
        // Emptying the selection means the next click on the same row registers as an added path
        // again, which lets a row toggle repeatedly.
        ElementTreePanel.getTree(panel).removeSelectionPaths(ElementTreePanel.getTree(panel).getSelectionPaths());
        ElementTreePanel.getTree(panel).repaint();
    }
}
