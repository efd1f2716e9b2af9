package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Row popup item of a tree table that removes the verdicts of the pressed entry for every record column. */
class ClearAllItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    ClearAllItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("clearAll")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearAll();
            }
        });
    }

    private void clearAll() {
        TreeTablePanel2 panel = handler.panel;
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || TreeTablePanel2.isEditable(panel)) {
            return;
        }
        RowModel model = TreeTablePanel2.getTableModel(panel);
        PolicyScope editor = TreeTablePanel2.getSecondaryProvider(panel);
        for (int col = 0; col < model.getColumnCount(); col++) {
            Record record = model.recordAt(col);
            if (record != null) {
                entry.paint(editor, record, false, true);
            }
        }
        editor.reset();
        model.fireTableDataChanged();
    }
}
