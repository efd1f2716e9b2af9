package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Cell popup item of a tree table that sets one verdict on the pressed cell for the pressed column's record. */
class LevelMenuItem extends JMenuItem {
    private final TableMouseHandler handler;
    private final Verdict verdict;

    LevelMenuItem(TableMouseHandler handler, Verdict verdict) {
        this.handler = handler;
        this.verdict = verdict;
        setAction(new AbstractAction(verdict.getLabel()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
    }

    Verdict getVerdict() {
        return verdict;
    }

    private void apply() {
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
        ref.paintWith(editor, record, verdict);
        editor.reset();
        TreeTablePanel2.getTableModel(table).fireTableDataChanged();
    }
}
