/*
 * Handles two gestures on the chapter tree, both ignored while the window is locked: a double
 * click on an ActionHolder node opens its entry editor and refreshes the trees only when the
 * editor reports a change, and a right press shows a menu with the bulk-assign and remove actions.
 * The second constructor argument is not kept.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Right click in the browser window's chapter tree offers assigning or removing the selected chapters; a double click edits one. */
class RightTreeMouseHandler extends MouseAdapter {
    final BrowserWindow owner;

    RightTreeMouseHandler(BrowserWindow owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        SelectableTree2 tree = BrowserWindow.rightTree(owner);
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (e.getClickCount() != 2 || path == null || BrowserWindow.isLockedOf(owner)) {
            return;
        }
        Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (value instanceof ActionHolder && EntryEditor.editEntry(BrowserWindow.project(owner),
                ActionHolder.getValue((ActionHolder) value), tree.getGraphicsConfiguration())) {
            BrowserWindow.refreshTreesOf(owner);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // isPopupTrigger is true on press only on some platforms, so a right-button press is also
        // accepted.
        if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        SelectableTree2 tree = BrowserWindow.rightTree(owner);
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null || BrowserWindow.isLockedOf(owner)) {
            return;
        }
        // A press inside an existing selection keeps it, so the menu acts on every selected row;
        // elsewhere the clicked row alone is selected.
        if (!tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
        JPopupMenu popup = new JPopupMenu();
        popup.add(new BulkAssignAction(owner));
        popup.add(new RightToolbarButton(owner));
        popup.show(tree, e.getX(), e.getY());
    }
}
