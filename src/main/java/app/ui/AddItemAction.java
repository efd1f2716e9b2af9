/*
 * Opens an edit dialog for a fresh layer. When the dialog reports success, it appends the layer to
 * the frame's list, selects it and marks the frame dirty.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new layer, lets the user edit it and appends it to the list of an {@link ItemListFrame2}.
 */
class AddItemAction extends AbstractAction {
    final ItemListFrame2 owner;

    AddItemAction(ItemListFrame2 owner) {
        this.owner = owner;
        Messages.register(this);
        // Enablement is fixed when the action is built, from the document's edit permission at
        // that moment.
        setEnabled(AppContext.isEditAllowed(ItemListFrame2.getContext(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame2.isRunning(owner)) {
            return;
        }
        final Layer layer = new Layer(ItemListFrame2.getContext(owner));
        // The running flag stays cleared while the dialog is open, so another click returns early
        // above until the callback sets it again. Result 0 is the only accepted outcome; any other
        // result drops the layer.
        ItemListFrame2.setRunning(owner, false);
        new ItemEditDialog(ItemListFrame2.getContext(owner), ItemListFrame2.getItemNamesOf(owner), layer,
                new Callback() {
                    @Override
                    public void onResult(int result) {
                        ItemListFrame2.setRunning(owner, true);
                        if (result == 0) {
                            ItemListFrame2.getListModel(owner).addElement(layer);
                            ItemListFrame2.getList(owner).setSelectedValue(layer, true);
                            ItemListFrame2.markDirtyOf(owner);
                        }
                    }
                }, ItemListFrame2.getFrame(owner), ItemListFrame2.getTitle(owner));
    }
}
