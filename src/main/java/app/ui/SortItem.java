package app.ui;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import javax.swing.AbstractAction;

/** Tools menu item of a list window: sorts the window's items by name for its item menus. */
class SortItem extends AbstractAction {
    final ListOwner owner;

    SortItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "sort");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ListOwner.getItems(owner).sort(Comparator.comparing(item -> String.valueOf(item.getName()),
                String.CASE_INSENSITIVE_ORDER));
    }
}
