/*
 * Shows a popup menu when the right mouse button is pressed over a node of the Browser tree. It
 * records the node's user object as the selected folder or item, which the menu actions read
 * through the static getters. Each action receives this listener; the edition action is added only
 * when Edition.isSupported().
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeContextMenu extends MouseAdapter {

    final Browser tree;

    private final JPopupMenu menu;

    private NamedEntry selectedFolder;

    private Item2 selectedItem;

    TreeContextMenu(final Browser tree) {
        menu = new JPopupMenu();
        this.tree = tree;
        menu.add(new SelectionMenuAction(this));
        if (Edition.isSupported()) {
            menu.add(new EditionMenuAction(this));
        }
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int mouseX = event.getX();
        int mouseY = event.getY();

        int row = tree.getRowForLocation(mouseX, mouseY);
        TreePath path = tree.getPathForRow(row);
        // A press away from any row yields no path, so nothing is selected and no menu appears.
        if (path == null) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        if (event.getButton() != MouseEvent.BUTTON3) return;

        Object selection = node.getUserObject();
        // Neither field is cleared, so after a folder is right-clicked, getSelectedItem still
        // returns the item chosen earlier.
        if (selection instanceof NamedEntry) {
            selectedFolder = (NamedEntry) selection;
        }
        if (selection instanceof Item2) {
            selectedItem = (Item2) selection;
        }

        menu.show(tree, mouseX, mouseY);
    }

    static NamedEntry getSelectedFolder(TreeContextMenu menu) {
        return menu.selectedFolder;
    }

    static Item2 getSelectedItem(TreeContextMenu menu) {
        return menu.selectedItem;
    }

}
