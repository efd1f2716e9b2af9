/*
 * Shows a plain-text info dialog with the pressed item's key, names, depth, flags in hex and tags,
 * titled with the item's text. It works with either kind of tree-table mouse listener: both public
 * constructors funnel into one private constructor, and the run branches on the stored listener's
 * type to find the item and the dialog's parent table.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the internal data of the pressed item of a tree table: key, names, depth, flags and tags. */
class ItemAction8 extends AbstractAction {
    private final Object listener;

    ItemAction8(TableMouseListener3 listener) {
        this((Object) listener);
    }

    ItemAction8(TableMouseHandler listener) {
        this((Object) listener);
    }

    private ItemAction8(Object listener) {
        super();
        this.listener = listener;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Node2 item;
        Component parent;
        // The listener is held as Object, so its type is tested here. Any listener that is not a
        // TableMouseHandler is treated as a TableMouseListener3.
        if (listener instanceof TableMouseHandler) {
            item = TableMouseHandler.itemOf((TableMouseHandler) listener);
            parent = TreeTablePanel2.getTable(((TableMouseHandler) listener).table);
        } else {
            item = TableMouseListener3.itemOf((TableMouseListener3) listener);
            parent = TreeTablePanel3.getTable(((TableMouseListener3) listener).table);
        }
        if (item == null) {
            return;
        }
        // Fields are separated by newlines. Flags are printed in hex, so a value of 255 shows as
        // "ff".
        String text = item.getKey() + '\n' + item.getNames() + '\n' + item.getDepth() + '\n'
                + Integer.toHexString(item.getFlags()) + '\n' + item.getTags();
        MessageDialogs.showInfo(parent, item.getText(), text);
    }

    private static final String label = "details";
}
