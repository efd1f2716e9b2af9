/*
 * Swing action that opens the item edit dialog for the layer selected in its owner's list. It
 * blocks further openings until the dialog answers through its callback, which re-enables the
 * owner and, on result 0, marks it dirty and repaints the list.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the editor of the layer selected in an {@link ItemListFrame2}.
 */
class EditItemAction extends AbstractAction {
    final ItemListFrame2 owner;

    EditItemAction(ItemListFrame2 owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!ItemListFrame2.isRunning(owner)) {
            return;
        }
        Layer layer = ItemListFrame2.getList(owner).getSelectedValue();
        if (layer == null) {
            return;
        }
        // Clearing the running flag before the dialog opens makes later calls stop at the first
        // check until the callback sets the flag again.
        ItemListFrame2.setRunning(owner, false);
        new ItemEditDialog(ItemListFrame2.getContext(owner), ItemListFrame2.getItemNamesOf(owner), layer,
                new Callback() {
                    @Override
                    public void onResult(int result) {
                        ItemListFrame2.setRunning(owner, true);
                        if (result == 0) {
                            ItemListFrame2.markDirtyOf(owner);
                            ItemListFrame2.getList(owner).repaint();
                        }
                    }
                }, ItemListFrame2.getFrame(owner), ItemListFrame2.getTitle(owner));
    }
}
