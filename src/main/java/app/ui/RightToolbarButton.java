package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes every reference to the chapters selected in the browser window's chapter tree. */
class RightToolbarButton extends AbstractAction {
    final BrowserWindow owner;

    RightToolbarButton(BrowserWindow owner) {
        this.owner = owner;
        Messages.setupAction(this, "remove");
        setEnabled(!BrowserWindow.isLockedOf(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (BrowserWindow.isLockedOf(owner)) {
            return;
        }
        BrowserWindow.deleteChaptersOf(owner);
        BrowserWindow.refreshTreesOf(owner);
    }
}
