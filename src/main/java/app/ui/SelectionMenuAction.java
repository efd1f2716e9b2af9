/*
 * A tree context-menu entry that adds items to the browser's selected-item collection for the tree
 * and then repaints the tree. The items come from the clicked item if there is one, else from the
 * clicked page, else from the whole graph of the tree.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

/** Context menu entry of a {@link Browser}: adds the items below the clicked page or item to the selection. */
class SelectionMenuAction extends AbstractAction {
    final TreeContextMenu menu;

    SelectionMenuAction(TreeContextMenu menu) {
        super(Messages.localize("Select"));
        this.menu = menu;
    }

    /**
     * Checks in priority order: an item under the menu wins over a folder, and with neither the
     * call falls back to Browser.graphItems for the whole tree.
     */
    static Collection<Item2> clickedItems(TreeContextMenu menu) {
        Item2 item = TreeContextMenu.getSelectedItem(menu);
        if (item != null) {
            return Browser.itemsFor(menu.tree, item);
        }
        NamedEntry page = TreeContextMenu.getSelectedFolder(menu);
        if (page != null) {
            return Browser.itemsFor(menu.tree, page);
        }
        return Browser.graphItems(menu.tree);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The tree is repainted after the collection grows so that it redraws with the new
        // selection.
        Browser.selectedItems(this.menu.tree).addAll(clickedItems(this.menu));
        this.menu.tree.repaint();
    }
}
