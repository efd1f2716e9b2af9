package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Cell popup item of a tree table that removes the verdict of the pressed cell for the pressed column's record. */
class ClearMenuItem extends JMenuItem {
    private final TableMouseHandler handler;

    ClearMenuItem(TableMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Verdict.ANY.getLabel()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        });
    }

    private void clear() {
        TreeTablePanel2 table = handler.table;
        TreeNode3 ref = TableMouseHandler.refOf(handler);
        if (ref == null || TreeTablePanel2.isEditable(table) || TreeTablePanel2.matchesSecondaryOwner(table, ref)) {
            return;
        }
        Record record = TreeTablePanel2.getTableModel(table).recordAt(TableMouseHandler.columnOf(handler));
        if (record == null) {
            return;
        }
        PolicyScope editor = TreeTablePanel2.getSecondaryProvider(table);
        ref.paint(editor, record, false, true);
        editor.reset();
        TreeTablePanel2.getTableModel(table).fireTableDataChanged();
    }
}
