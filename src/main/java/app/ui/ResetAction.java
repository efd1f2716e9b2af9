/*
 * Each package-visible constructor takes one owner type and passes it on as a plain object to the
 * private constructor, which stores it and sets up the action's text from the "reset" key;
 * actionPerformed then picks the owner's behaviour by checking its runtime type.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Closes the link (or unit browser) window keeping its changes and resets the project's views; in the connection dialog, empties the fields. */
class ResetAction extends AbstractAction {
    final Object owner;

    ResetAction(TreeWindow owner) {
        this((Object) owner);
    }

    ResetAction(DualTreeFrame owner) {
        this((Object) owner);
    }

    ResetAction(BrowserFrame2 owner) {
        this((Object) owner);
    }

    ResetAction(ConnectionDialog owner) {
        this((Object) owner);
    }

    private ResetAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The checks run in order and each match returns at once, so only one owner's behaviour
        // runs per event.
        if (owner instanceof TreeWindow) {
            TreeWindow.triggerReset((TreeWindow) owner);
            return;
        }
        if (owner instanceof DualTreeFrame) {
            DualTreeFrame.commitChangesOf((DualTreeFrame) owner);
            return;
        }
        if (owner instanceof BrowserFrame2) {
            BrowserFrame2.doConfirm((BrowserFrame2) owner);
            return;
        }
        // The only constructors take the four owner types, so a non-null owner that matched none
        // of the checks above is a connection dialog.
        ConnectionDialog dialog = (ConnectionDialog) owner;
        ConnectionDialog.getNameField(dialog).setText("");
        ConnectionDialog.getUrlField(dialog).setText("");
        ConnectionDialog.getHostField(dialog).setText("");
        ConnectionDialog.getPortField(dialog).setText("");
        ConnectionDialog.getDatabaseField(dialog).setText("");
        ConnectionDialog.getUserField(dialog).setText("");
        ConnectionDialog.getOptionsField(dialog).setText("");
    }

    private static final String label = "reset";
}
