/*
 * Swing action that tells the owner's cache to reload each time it fires; apart from calling
 * reload instead of flush, it matches the flush action.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReloadAction extends AbstractAction {

    public ReloadAction(ActionOwner owner) {
        this.owner = owner;
        Messages.register(this, label);
    }

    final ActionOwner owner;

    @Override
    public void actionPerformed(ActionEvent ae) {
        ActionOwner.getCache(owner).reload();
    }

    static final private String label = "";

}
