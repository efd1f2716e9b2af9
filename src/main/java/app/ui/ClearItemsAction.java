/*
 * Empties the layer list of an item list frame and marks the frame as changed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/**
 * Removes all layers from the list of an {@link ItemListFrame2}.
 */
class ClearItemsAction extends AbstractAction {
    final ItemListFrame2 owner;

    ClearItemsAction(ItemListFrame2 owner) {
        this.owner = owner;
        Messages.register(this);
        // Whether editing is allowed is checked once, when the action is built.
        setEnabled(AppContext.isEditAllowed(ItemListFrame2.getContext(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame2.isRunning(owner)) {
            return;
        }
        DefaultListModel<Layer> model = ItemListFrame2.getListModel(owner);
        // An empty list is left as it is, so it is not marked dirty.
        if (model.isEmpty()) {
            return;
        }
        model.clear();
        ItemListFrame2.markDirtyOf(owner);
    }
}
