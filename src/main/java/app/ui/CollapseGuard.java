/*
 * Keeps the root of a tree from collapsing by vetoing any collapse whose path has fewer than two
 * elements; expansion is never vetoed.
 */
package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class CollapseGuard implements TreeWillExpandListener {
    public void treeWillExpand(TreeExpansionEvent event) {
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
        try {
            TreePath path = event.getPath();
            // A path count of 1 is the root alone, so only the root's collapse is refused; every
            // deeper node collapses normally.
            if(path.getPathCount() < 2) {
                throw new ExpandVetoException(event);
            }
        } catch (ExpandVetoException e) {
            throw e;
        }
    }
}
