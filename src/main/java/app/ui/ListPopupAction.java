/*
 * Serves two popup menus. Built with a list handler, it opens an edit dialog on the layer under
 * the popup, and when the dialog ends with result 0 it marks the owner changed and repaints its
 * list. Built with a ranked list listener, kind 0 shows the selected item's details and any other
 * kind copies the whole ranking to the system clipboard.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Popup menu entry of the layer list of an {@link ItemListFrame2}: opens the editor of the layer the popup was opened on.
 * In the ranked list of a tree table it shows the selected item's data (kind 0) or copies the ranking (kind 1).
 */
class ListPopupAction extends AbstractAction {
    final ListMouseHandler handler;
    private final ListMouseListener listener;
    private final int kind;

    ListPopupAction(ListMouseHandler handler) {
        this.handler = handler;
        this.listener = null;
        this.kind = -1;
        Messages.register(this);
    }

    ListPopupAction(ListMouseListener listener, int kind) {
        this.handler = null;
        this.listener = listener;
        this.kind = kind;
        Messages.setupAction(this, kind == 0 ? "details" : "copy");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (listener != null) {
            runOnRanking();
            return;
        }
        final ItemListFrame2 owner = handler.owner;
        Layer layer = ListMouseHandler.getSelectedItem(handler);
        // While a dialog from this list is open the owner is not running, so a second press does
        // nothing until the callback sets it running again.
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

    private void runOnRanking() {
        javax.swing.JList<Node2> list = ListMouseListener.listOf(listener);
        if (kind == 0) {
            Node2 item = list.getSelectedValue();
            if (item != null) {
                // One line each for key, names, depth, flags in hex (255 shows as ff) and tags.
                String text = item.getKey() + '\n' + item.getNames() + '\n' + item.getDepth() + '\n'
                        + Integer.toHexString(item.getFlags()) + '\n' + item.getTags();
                MessageDialogs.showInfo(list, item.getText(), text);
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Each line is the one-based rank, a tab and the item text, so the first item gives a
            // line starting with 1 and a tab.
            text.append(i + 1).append('\t').append(list.getModel().getElementAt(i).getText()).append('\n');
        }
        java.awt.datatransfer.StringSelection selection = new java.awt.datatransfer.StringSelection(text.toString());
        // The selection is passed as its own clipboard owner.
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
