/*
 * Swing action that flushes the owner's cache each time it fires; it stores nothing but the owner
 * passed to the constructor.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class FlushAction extends AbstractAction {

    public FlushAction(ActionOwner owner) {
        this.owner = owner;
        Messages.register(this, label);
    }

    final ActionOwner owner;

    @Override
    public void actionPerformed(ActionEvent ae) {
        ActionOwner.getCache(owner).flush();
    }

    static final private String label = "";

}
