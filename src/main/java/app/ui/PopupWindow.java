/*
 * Builds, at construction, an old-value and a new-value submenu listing every record of the
 * project; picking one stores it as that reference's old or new record in the window's model and
 * refreshes the item of the reference's definition.
 */
package app.ui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Popup for one item/chapter reference of the browser window: sets its old and new record. */
class PopupWindow extends JPopupMenu {
    final BrowserWindow owner;
    private final UnitInstance ref;

    PopupWindow(BrowserWindow owner, UnitInstance ref) {
        this.owner = owner;
        this.ref = ref;
        add(buildMenu(Messages.localize("oldValue"), true));
        add(buildMenu(Messages.localize("newValue"), false));
    }

    private JMenu buildMenu(String title, boolean old) {
        Context2 model = BrowserWindow.model(owner);
        Record current = old ? model.getOldValue(ref) : model.getNewValue(ref);
        JMenu menu = new JMenu(title);
        for (Record record : BrowserWindow.project(owner).getCommandBinder().getRecords()) {
            JMenuItem item = new JMenuItem(record.getName());
            // The record already set is disabled, compared by identity; since the menus are built
            // once, this reflects the state when the popup was made.
            item.setEnabled(record != current);
            item.addActionListener(e -> choose(old, record));
            menu.add(item);
        }
        return menu;
    }

    private void choose(boolean old, Record record) {
        Context2 model = BrowserWindow.model(owner);
        if (old) {
            model.setOldValue(ref, record);
        } else {
            model.setNewValue(ref, record);
        }
        BrowserWindow.refreshItemOf(owner, ref.getDefinition());
    }
}
