package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Row popup item of a tree table that removes the verdict of the pressed entry for the pressed column's record. */
class ClearVerdictItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    ClearVerdictItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Verdict.ANY.getLabel()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        });
    }

    private void clear() {
        TreeTablePanel2 panel = handler.panel;
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || TreeTablePanel2.isEditable(panel)) {
            return;
        }
        Record record = TreeTablePanel2.getTableModel(panel).recordAt(TableRowMouseHandler.getColumn(handler));
        if (record == null) {
            return;
        }
        PolicyScope editor = TreeTablePanel2.getSecondaryProvider(panel);
        entry.paint(editor, record, false, true);
        editor.reset();
        TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
    }
}
