/*
 * Rebuilds the owner's visible-row graph whenever a tree node expands or collapses, because the
 * set of shown rows changes either way.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class TreeExpansionHandler implements TreeExpansionListener {

    /**
     * {@link TreeWindow} that owns the tree.
     */
    final TreeWindow owner;

    private TreeExpansionHandler(final TreeWindow owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void treeExpanded(final TreeExpansionEvent e) {
        TreeWindow.triggerNotifyRows(owner);
    }

    @Override
    public void treeCollapsed(final TreeExpansionEvent e) {
        TreeWindow.triggerNotifyRows(owner);
    }

    /**
     * The marker is ignored and callers pass null.
     */
    TreeExpansionHandler(final TreeWindow owner, final AccessMarker2 marker) {
        this(owner);
    }

}
