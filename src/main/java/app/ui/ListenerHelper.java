package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Refreshes the toggle menu of a {@link TreeOwnerA} window when it is shown. */
class ListenerHelper extends ComponentAdapter {
    final TreeOwnerA owner;

    ListenerHelper(TreeOwnerA owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        ToggleMenuBuilder menu = TreeOwnerA.getToggleMenu(owner);
        if (menu != null) {
            menu.refresh();
        }
    }
}
