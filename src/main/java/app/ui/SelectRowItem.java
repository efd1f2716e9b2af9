package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Entry popup item of a tree table that adds the pressed entry to the panel's selection. */
class SelectRowItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    SelectRowItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("selectRow")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                select();
            }
        });
    }

    private void select() {
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || entry.getBody() == null) {
            return;
        }
        TreeTablePanel2.getExpandedKeys(handler.panel).add(entry.getBody());
        TreeTablePanel2.getTableModel(handler.panel).fireTableDataChanged();
    }
}
