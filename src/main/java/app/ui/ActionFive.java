/*
 * Moves the selected entry of an ItemListFrame's list model one row down, keeps it selected and
 * scrolled into view, and marks the frame modified. Whether it is enabled is fixed at construction
 * from the store's edit permission.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Moves the selected item of an {@link ItemListFrame} one place down.
 */
class ActionFive extends AbstractAction {
    final ItemListFrame owner;

    ActionFive(ItemListFrame owner) {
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
        int index = list.getSelectedIndex();
        int target = index + (1);
        // With five rows and the last one (index 4) selected, the target is 5, which is not below
        // the size 5, so nothing moves.
        if (index < 0 || target < 0 || target >= model.size()) {
            return;
        }
        // Removing first shrinks the model by one. Inserting at index+1 then places the entry
        // after the row that followed it. Example: index 1 is removed and reinserted at 2.
        Object item = model.remove(index);
        model.add(target, item);
        list.setSelectedIndex(target);
        list.ensureIndexIsVisible(target);
        ItemListFrame.markModifiedOf(owner);
    }
}
