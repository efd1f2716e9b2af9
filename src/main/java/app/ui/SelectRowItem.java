package app.ui;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Entry popup item of a tree table that adds the pressed entry (as a group: and every item below it) to the panel's selection; as a toggle, takes them out when the entry is selected. */
class SelectRowItem extends RowPopupItem {
    private final boolean group;
    private final boolean toggle;

    SelectRowItem(TableRowMouseHandler handler) {
        this(handler, "selectRow", false, false);
    }

    SelectRowItem(TableRowMouseHandler handler, String key, boolean group, boolean toggle) {
        super(handler, Messages.text(key));
        this.group = group;
        this.toggle = toggle;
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

    @Override
    void run() {
        TreeNode3 entry = TableRowMouseHandler.getEntry(handler);
        if (entry == null || entry.getBody() == null) {
            return;
        }
        Set selection = TreeTablePanel2.getExpandedKeys(handler.panel);
        TreeNode4 body = entry.getBody();
        Set<TreeNode4> items = group ? groupOf(body) : Collections.singleton(body);
        if (toggle && selection.contains(body)) {
            selection.removeAll(items);
        } else {
            selection.addAll(items);
        }
        TreeTablePanel2.getTableModel(handler.panel).fireTableDataChanged();
    }
}
