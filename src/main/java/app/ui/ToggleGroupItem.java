package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Entry popup item of a tree table that takes the pressed entry and every item below it out of the panel's selection, or adds them when the entry is not selected. */
class ToggleGroupItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    ToggleGroupItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("toggleGroup")) {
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
        Set<TreeNode4> group = SelectGroupItem.groupOf(entry.getBody());
        if (selection.contains(entry.getBody())) {
            selection.removeAll(group);
        } else {
            selection.addAll(group);
        }
        TreeTablePanel2.getTableModel(handler.panel).fireTableDataChanged();
    }
}
