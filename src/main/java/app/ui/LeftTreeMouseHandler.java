/*
 * Mouse handler for the browser window's left tree: on a right-button or popup-trigger press over
 * a row of an unlocked window, it selects that row, looks up the reference behind its node and,
 * when there is one, stores a new PopupWindow in the window and shows it at the click point.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Right click on a reference in the browser window's item tree opens the popup setting its records. */
class LeftTreeMouseHandler extends MouseAdapter {
    final BrowserWindow owner;

    LeftTreeMouseHandler(BrowserWindow owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // A press counts if it is the platform's popup trigger or uses button 3.
        if (!e.isPopupTrigger() && e.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        SelectableTree2 tree = BrowserWindow.leftTree(owner);
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // A click beside every row, or any click while the window is locked, does nothing.
        if (path == null || BrowserWindow.isLockedOf(owner)) {
            return;
        }
        // The row is selected before the lookup, so the popup belongs to the clicked row.
        tree.setSelectionPath(path);
        UnitInstance ref = BrowserWindow.refAtOf(owner, (DefaultMutableTreeNode) path.getLastPathComponent());
        if (ref == null) {
            return;
        }
        PopupWindow popup = new PopupWindow(owner, ref);
        // The popup is stored in the window before it is shown.
        BrowserWindow.setPopupOf(owner, popup);
        popup.show(tree, e.getX(), e.getY());
    }
}
