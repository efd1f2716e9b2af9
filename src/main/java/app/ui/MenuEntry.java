package app.ui;

import javax.swing.Action;
import javax.swing.JMenuItem;

/** A menu item that remembers the group item it was made for. */
class MenuEntry extends JMenuItem {
    private final Object groupItem;

    MenuEntry(Action action, Object groupItem) {
        super(action);
        this.groupItem = groupItem;
    }

    Object getGroupItem() {
        return groupItem;
    }

    @Override
    public String toString() {
        return getText() == null ? "" : getText();
    }
}
