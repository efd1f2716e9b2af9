package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionHandler implements TreeSelectionListener {

    /**
     * {@link TreeWindow} that owns the tree.
     */
    final TreeWindow owner;

    private TreeSelectionHandler(final TreeWindow owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void valueChanged(final TreeSelectionEvent e) {
        TreeWindow.triggerNotifyLeft(owner);
        TreeWindow.triggerNotifyRight(owner);
        TreeWindow.triggerNotifyGroup(owner);

        if (TreeWindow.getDetailHandler(owner) != null) {
            final TreePath lastPath = e.getPath();
            if (lastPath == null) return;

            final Object value = ((TreeEntry)lastPath.getLastPathComponent()).getValue();
            TreeWindow.getDetailHandler(owner).setObject(value);
        }
    }

    TreeSelectionHandler(final TreeWindow owner, final AccessMarker2 marker) {
        this(owner);
    }

}
