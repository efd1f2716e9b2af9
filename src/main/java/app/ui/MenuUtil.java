package app.ui;

import java.io.File;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/** Fills an item's notes submenu: one entry per record under which the item carries a note of the group. */
final class MenuUtil {

    private MenuUtil() {
    }

    static void populate(JMenu menu, TreeNode3 node, GroupNode group) {
        menu.removeAll();
        if (node == null || group == null) {
            menu.setEnabled(false);
            return;
        }
        FilterApplier notes = group.owner.getFilterApplier();
        KeyRowSet rows = notes.buildKeyRows(group, node);
        List<Record> records = rows.getKeys();
        for (Record record : records) {
            String text = rows.lookup(record);
            if (text == null || text.isEmpty()) {
                continue;
            }
            JMenuItem entry = new JMenuItem(record.getTitle() + ": " + text);
            entry.setEnabled(false);
            menu.add(entry);
        }
        menu.setEnabled(menu.getItemCount() > 0);
    }

    /** Removes a file left over beside a data set (one whose name has the leftover prefix). */
    static void cleanup(File file) {
        if (!file.delete()) {
            AppLogger.log(LogLevel.INFO, file.getAbsolutePath());
        }
    }
}
