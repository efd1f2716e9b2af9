package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Row popup item of a tree table that sets one verdict on the pressed entry for the pressed column's record. */
class VerdictItem extends JMenuItem {
    private final TableRowMouseHandler handler;
    private final Verdict verdict;

    VerdictItem(TableRowMouseHandler handler, Verdict verdict) {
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
        entry.paintWith(editor, record, verdict);
        editor.reset();
        TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
    }
}
