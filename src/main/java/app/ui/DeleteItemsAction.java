/*
 * Removes the selected list entries when the frame is running and editing was allowed at
 * construction, then marks the frame dirty.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/**
 * Removes the selected layers from the list of an {@link ItemListFrame2}.
 */
class DeleteItemsAction extends AbstractAction {
    final ItemListFrame2 owner;

    DeleteItemsAction(ItemListFrame2 owner) {
        this.owner = owner;
        Messages.register(this);
        setEnabled(AppContext.isEditAllowed(ItemListFrame2.getContext(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame2.isRunning(owner)) {
            return;
        }
        int[] selected = ItemListFrame2.getList(owner).getSelectedIndices();
        if (selected.length == 0) {
            return;
        }
        DefaultListModel<Layer> model = ItemListFrame2.getListModel(owner);
        // getSelectedIndices is ascending, so removing from the end keeps the lower indexes valid;
        // for a selection of [1, 3], index 3 goes first, then 1.
        for (int i = selected.length - 1; i >= 0; i--) {
            model.remove(selected[i]);
        }
        ItemListFrame2.markDirtyOf(owner);
    }
}
