/*
 * Discards the pending changes of the owner window, choosing how by the owner's type: a TreeWindow
 * undoes all its changes, and a DualTreeFrame or BrowserFrame has its changes discarded.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Closes the window and drops its changes.
class ExitAction extends AbstractAction {
    final Object owner;

    ExitAction(TreeWindow owner) { this((Object) owner); }

    ExitAction(BrowserFrame owner) { this((Object) owner); }

    ExitAction(DualTreeFrame owner) { this((Object) owner); }

    private ExitAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof TreeWindow) {
            TreeWindow.triggerUndoAll((TreeWindow) owner);
            return;
        }
        if (owner instanceof DualTreeFrame) {
            DualTreeFrame.discardChangesOf((DualTreeFrame) owner);
            return;
        }
        // Only the three typed constructors set the owner, so an owner that is neither a
        // TreeWindow nor a DualTreeFrame is a BrowserFrame.
        BrowserFrame.discardChangesOf((BrowserFrame) owner);
    }

    private static final String label = "exit";
}
