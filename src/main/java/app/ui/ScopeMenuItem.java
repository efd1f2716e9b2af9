/*
 * A cell popup item whose action reads the pressed cell through the table's mouse handler, gives
 * the record and catalogue item to the panel's session-wide apply, and then refreshes the table
 * model.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Cell popup item of a tree table that applies the pressed item and its ancestors across the session for the pressed column's record. */
class ScopeMenuItem extends JMenuItem {
    private final TableMouseHandler handler;

    ScopeMenuItem(TableMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("scope")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyAcross();
            }
        });
    }

    /**
     * Each of the three lookups returns quietly when it finds nothing, so a click with no row
     * reference, column record or cell body does nothing, and the model is refreshed only after an
     * apply.
     */
    private void applyAcross() {
        TreeTablePanel2 table = handler.table;
        TreeNode3 ref = TableMouseHandler.refOf(handler);
        if (ref == null) {
            return;
        }
        Record record = TreeTablePanel2.getTableModel(table).recordAt(TableMouseHandler.columnOf(handler));
        if (record == null) {
            return;
        }
        CatalogItem target = TableMouseHandler.cellBodyOf(handler);
        if (target == null) {
            return;
        }
        TreeTablePanel2.applyAcrossOf(table, TreeTablePanel2.getSession(table), record, target);
        TreeTablePanel2.getTableModel(table).fireTableDataChanged();
    }
}
