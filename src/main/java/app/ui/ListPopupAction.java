package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Popup menu entry of the layer list of an {@link ItemListFrame2}: opens the editor of the layer the popup was opened on.
 */
class ListPopupAction extends AbstractAction {
    final ListMouseHandler handler;

    ListPopupAction(ListMouseHandler handler) {
        this.handler = handler;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final ItemListFrame2 owner = handler.owner;
        Layer layer = ListMouseHandler.getSelectedItem(handler);
        if (layer == null || !ItemListFrame2.isRunning(owner)) {
            return;
        }
        ItemListFrame2.setRunning(owner, false);
        JFrame frame = ItemListFrame2.getFrame(owner);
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
                }, frame, ItemListFrame2.getTitle(owner));
    }
}
