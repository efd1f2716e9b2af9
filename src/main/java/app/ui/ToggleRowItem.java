package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Entry popup item of a tree table that adds the pressed entry to the panel's selection or takes it out. */
class ToggleRowItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    ToggleRowItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("toggleRow")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggle();
            }
        });
    }

    private void toggle() {
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || entry.getBody() == null) {
            return;
        }
        Set selection = TreeTablePanel2.getExpandedKeys(handler.panel);
        TreeNode4 body = entry.getBody();
        if (!selection.remove(body)) {
            selection.add(body);
        }
        TreeTablePanel2.getTableModel(handler.panel).fireTableDataChanged();
    }
}
