/*
 * Acts only while the frame is running and marks the frame dirty after a move; the enabled state
 * is set once, at construction, from the context's edit permission.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Moves the selected layer of an {@link ItemListFrame2} one place down.
 */
class MoveItemDownAction extends AbstractAction {
    final ItemListFrame2 owner;

    MoveItemDownAction(ItemListFrame2 owner) {
        this.owner = owner;
        Messages.register(this);
        setEnabled(AppContext.isEditAllowed(ItemListFrame2.getContext(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame2.isRunning(owner)) {
            return;
        }
        JList<Layer> list = ItemListFrame2.getList(owner);
        DefaultListModel<Layer> model = ItemListFrame2.getListModel(owner);
        int index = list.getSelectedIndex();
        int target = index + (1);
        if (index < 0 || target < 0 || target >= model.size()) {
            return;
        }
        // Removing first and reinserting at index + 1 swaps the layer with the next one: [A,B,C]
        // with A selected becomes [B,A,C], while the last layer (target equals size) is left
        // alone.
        Layer layer = model.remove(index);
        model.add(target, layer);
        list.setSelectedIndex(target);
        list.ensureIndexIsVisible(target);
        ItemListFrame2.markDirtyOf(owner);
    }
}
