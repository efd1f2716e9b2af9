/*
 * Empties the whole list model of an ItemListFrame and marks the frame modified, but only while
 * the frame is active. Whether it is enabled is fixed at construction from the store's edit
 * permission.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/**
 * Removes all items from the list of an {@link ItemListFrame}.
 */
class ActionThree extends AbstractAction {
    final ItemListFrame owner;

    ActionThree(ItemListFrame owner) {
        this.owner = owner;
        Messages.register(this);
        setEnabled(AppContext.isEditAllowed(ItemListFrame.getStore(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame.isActive(owner)) {
            return;
        }
        DefaultListModel model = ItemListFrame.getModel(owner);
        // An empty list returns early, so the frame is not marked modified when nothing was
        // removed.
        if (model.isEmpty()) {
            return;
        }
        model.clear();
        ItemListFrame.markModifiedOf(owner);
    }
}
