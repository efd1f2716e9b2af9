/*
 * Toggles the marked state of the item under the pointer in a tree table and redraws the table.
 * Either of two owner kinds can build it, but both end up in the same Object field. That field
 * goes through TableMouseListener3.itemOf and panelOf to find the item and panel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Marks or unmarks the pressed item of a tree table. */
class MarkAction extends AbstractAction {
    /**
     * Kept as Object so both owner kinds share one field; the static helpers resolve it.
     */
    private final Object owner;

    MarkAction(TableMouseListener3 owner) {
        this((Object) owner);
    }

    MarkAction(RowMouseHandler owner) {
        this((Object) owner);
    }

    private MarkAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Node2 item = TableMouseListener3.itemOf(owner);
        TreeTablePanel3 panel = TableMouseListener3.panelOf(owner);
        // Nothing is toggled when no item was pressed or when the panel is read-only.
        if (item == null || TreeTablePanel3.isReadOnly(panel)) {
            return;
        }
        ColumnModel model = TreeTablePanel3.getTableModel(panel);
        // Sets the item's mark to the opposite of its current one, then fires a full data change
        // so every row repaints.
        model.selectNode(item, !model.isMarked(item));
        model.fireTableDataChanged();
    }

    private static final String label = "mark";
}
