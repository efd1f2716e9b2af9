/*
 * Selection listener that works in one of two modes, chosen by the constructor. With a TreeWindow,
 * it fires that window's left, right and group notifications, then hands the value of the newly
 * selected TreeEntry to the detail handler. With a CopyModel, each newly added path toggles its
 * ClassNode in the model's tree and marks the node changed, then the whole selection is cleared.
 * The package-visible constructors take a marker argument and delegate to the private ones.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener
{

    /**
     * Null in window mode; window is null in model mode.
     */
    final CopyModel owner;

    /**
     * {@link TreeWindow} that owns the tree.
     */
    final TreeWindow window;

    private TreeSelectionHandler(CopyModel model)
    {
        super();
        owner = model;
        window = null;
    }

    private TreeSelectionHandler(final TreeWindow owner) {
        super();
        this.owner = null;
        this.window = owner;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        // Window mode is checked first, so the CopyModel path never runs for a window-bound
        // handler.
        if (window != null) {
            valueChangedInWindow(e);
            return;
        }
        Messages aamessage[] = TypeRegistry.getSharedArrays();
        TreePath paths[] = e.getPaths();
        if (paths == null)
        {
            return;
        }
        for (int i = 0; i < paths.length; i++)
        {
            try
            {
                // Returns before the selection is cleared, so when shared arrays are missing the
                // selection stays as it is.
                if (aamessage == null)
                {
                    return;
                }
                // Removed paths are skipped. This includes the event fired when the selection is
                // cleared below, so that event toggles nothing again.
                if (!e.isAddedPath(i))
                {
                    continue;
                }
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
                Object userObject = treeNode.getUserObject();
                if (userObject instanceof ClassNode)
                {
                    CopyModel.treeOf(owner).toggle((ClassNode)userObject);
                }
                CopyModel.modelOf(owner).nodeChanged(treeNode);
            }
            catch (Exception exception)
            {
                // A failure on one path is logged, and the remaining paths are still processed.
                Log.log((Object)exception);
            }
            if (aamessage == null)
            {
                break;
            }
        }

        // Clearing the selection lets the same row be clicked again to toggle it back.
        CopyModel.treeOf(owner).removeSelectionPaths(CopyModel.treeOf(owner).getSelectionPaths());
        CopyModel.treeOf(owner).repaint();
    }

    TreeSelectionHandler(CopyModel model, AccessMarker marker)
    {
        this(model);
    }

    private void valueChangedInWindow(final TreeSelectionEvent e) {
        // All three notifications fire even when there is no detail handler.
        TreeWindow.triggerNotifyLeft(window);
        TreeWindow.triggerNotifyRight(window);
        TreeWindow.triggerNotifyGroup(window);

        if (TreeWindow.getDetailHandler(window) != null) {
            final TreePath lastPath = e.getPath();
            if (lastPath == null) return;

            // Assumes the tree's path components are TreeEntry objects.
            final Object value = ((TreeEntry)lastPath.getLastPathComponent()).getValue();
            TreeWindow.getDetailHandler(window).setObject(value);
        }
    }

    TreeSelectionHandler(final TreeWindow owner, final AccessMarker2 marker) {
        this(owner);
    }
}
