/*
 * Adds a new Tag to an ItemListFrame. It deactivates the frame and opens an EditItemDialog with
 * the store, the names already in the list and the fresh tag. The dialog's callback reactivates
 * the frame. On result 0 it also appends the tag, selects and scrolls to it, and marks the frame
 * modified. Whether the action is enabled is fixed at construction from the store's edit
 * permission.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new item, lets the user edit it and appends it to the list of an {@link ItemListFrame}.
 */
class ActionOne extends AbstractAction {
    final ItemListFrame owner;

    ActionOne(ItemListFrame owner) {
        this.owner = owner;
        Messages.register(this);
        setEnabled(AppContext.isEditAllowed(ItemListFrame.getStore(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The frame stays inactive until the callback runs, so this check stops a second click
        // from opening a second dialog.
        if (!ItemListFrame.isActive(owner)) {
            return;
        }
        final Tag tag = new Tag(ItemListFrame.getStore(owner));
        ItemListFrame.setActive(owner, false);
        new EditItemDialog(ItemListFrame.getStore(owner), ItemListFrame.collectNamesOf(owner), tag,
                new Callback() {
                    @Override
                    public void onResult(int result) {
                        // The frame is reactivated for every result, so a cancelled dialog also
                        // frees it.
                        ItemListFrame.setActive(owner, true);
                        // Only result 0 adds the tag; any other result leaves the list as it was.
                        if (result == 0) {
                            ItemListFrame.getModel(owner).addElement(tag);
                            ItemListFrame.getList(owner).setSelectedValue(tag, true);
                            ItemListFrame.markModifiedOf(owner);
                        }
                    }
                }, ItemListFrame.getFrame(owner), ItemListFrame.getTitle(owner));
    }
}
