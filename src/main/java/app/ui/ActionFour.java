/*
 * Deletes every selected entry from an ItemListFrame's list model and marks the frame modified. It
 * does nothing while the frame is inactive or nothing is selected. Whether it is enabled is fixed
 * at construction from the store's edit permission.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Removes the selected items from the list of an {@link ItemListFrame}.
 */
class ActionFour extends AbstractAction {
    final ItemListFrame owner;

    ActionFour(ItemListFrame owner) {
        this.owner = owner;
        Messages.register(this);
        setEnabled(AppContext.isEditAllowed(ItemListFrame.getStore(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame.isActive(owner)) {
            return;
        }
        JList list = ItemListFrame.getList(owner);
        DefaultListModel model = ItemListFrame.getModel(owner);
        int[] selected = list.getSelectedIndices();
        if (selected.length == 0) {
            return;
        }
        // Removes from the highest index down, so each removal leaves the remaining lower indices
        // valid. Example: with {1, 3} selected, removing 1 first would shift the old row 3 to 2.
        for (int i = selected.length - 1; i >= 0; i--) {
            model.remove(selected[i]);
        }
        ItemListFrame.markModifiedOf(owner);
    }
}
