/*
 * Opens an EditItemDialog for the Tag selected in the owner's list and marks the frame inactive
 * while the dialog is open. The callback reactivates the frame for every result, and on result 0
 * it marks the data modified and repaints the list.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the editor of the item selected in an {@link ItemListFrame}.
 */
class FirstAction extends AbstractAction {
    final ItemListFrame owner;

    FirstAction(ItemListFrame owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An inactive frame means an edit is already open, so further triggers are ignored until
        // the callback runs.
        if (!ItemListFrame.isActive(owner)) {
            return;
        }
        final Tag tag = (Tag) ItemListFrame.getList(owner).getSelectedValue();
        if (tag == null) {
            return;
        }
        ItemListFrame.setActive(owner, false);
        new EditItemDialog(ItemListFrame.getStore(owner), ItemListFrame.collectNamesOf(owner), tag,
                new Callback() {
                    @Override
                    public void onResult(int result) {
                        ItemListFrame.setActive(owner, true);
                        if (result == 0) {
                            ItemListFrame.markModifiedOf(owner);
                            ItemListFrame.getList(owner).repaint();
                        }
                    }
                }, ItemListFrame.getFrame(owner), ItemListFrame.getTitle(owner));
    }
}
