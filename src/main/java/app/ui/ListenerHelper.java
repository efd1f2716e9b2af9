package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Refreshes the toggle menu of a {@link TreeOwnerA} window when it is shown. */
class ListenerHelper extends ComponentAdapter {
    final Object owner;

    ListenerHelper(TreeOwnerA owner) {
        this.owner = owner;
    }

    ListenerHelper(MainWindow3 owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent event) {
        ToggleMenuBuilder menu = owner instanceof MainWindow3 ? MainWindow3.getToggleMenu((MainWindow3) owner)
                : TreeOwnerA.getToggleMenu((TreeOwnerA) owner);
        if (menu != null) {
            menu.refresh();
        }
    }
}
