/*
 * Marks or unmarks the item pressed in a tree table and, recursively, every descendant, then tells
 * the table model to redraw all its data. The boolean given at construction picks both the
 * direction and the message key of the action.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Marks (or unmarks) the pressed item of a tree table together with all items below it. */
class ItemAction7 extends AbstractAction {
    private final TableMouseListener3 listener;
    private final boolean marked;

    ItemAction7(TableMouseListener3 listener, boolean marked) {
        super();
        this.listener = listener;
        this.marked = marked;
        Messages.setupAction(this, marked ? "markAll" : "unmarkAll");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Node2 item = TableMouseListener3.itemOf(listener);
        // Nothing happens when no item was pressed or the table is read-only.
        if (item == null || TreeTablePanel3.isReadOnly(listener.table)) {
            return;
        }
        ColumnModel model = TreeTablePanel3.getTableModel(listener.table);
        mark(model, item);
        // One data-changed event is fired after the whole subtree is set, rather than one per
        // node.
        model.fireTableDataChanged();
    }

    /**
     * Depth-first recursion: the node is set before its children, and the recursion is as deep as
     * the subtree.
     */
    private void mark(ColumnModel model, Node2 node) {
        model.selectNode(node, marked);
        for (Node2 child : node.getChildren()) {
            mark(model, child);
        }
    }
}
