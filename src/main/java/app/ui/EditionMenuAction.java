package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Context menu entry of a {@link Browser}: makes the items below the clicked page or item the whole selection. */
class EditionMenuAction extends AbstractAction {
    final TreeContextMenu menu;

    EditionMenuAction(TreeContextMenu menu) {
        super(Messages.localize("SelectOnly"));
        this.menu = menu;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Browser.selectedItems(this.menu.tree).clear();
        Browser.selectedItems(this.menu.tree).addAll(SelectionMenuAction.clickedItems(this.menu));
        this.menu.tree.repaint();
    }
}
