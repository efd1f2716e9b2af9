package app.ui;

import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Entry popup item of a tree table that adds the pressed entry and every item below it to the panel's selection. */
class SelectGroupItem extends JMenuItem {
    private final TableRowMouseHandler handler;

    SelectGroupItem(TableRowMouseHandler handler) {
        this.handler = handler;
        setAction(new AbstractAction(Messages.text("selectGroup")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                select();
            }
        });
    }

    /** The item and the bodies of all items below it. */
    static Set<TreeNode4> groupOf(TreeNode4 body) {
        Set<TreeNode4> group = new LinkedHashSet<TreeNode4>();
        collect(body, group);
        return group;
    }

    private static void collect(TreeNode4 body, Set<TreeNode4> group) {
        if (body == null || !group.add(body)) {
            return;
        }
        for (CatalogItem child : body.getChildren()) {
            collect(child.asBody(), group);
        }
    }

    private void select() {
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || entry.getBody() == null) {
            return;
        }
        TreeTablePanel2.getExpandedKeys(handler.panel).addAll(groupOf(entry.getBody()));
        TreeTablePanel2.getTableModel(handler.panel).fireTableDataChanged();
    }
}
