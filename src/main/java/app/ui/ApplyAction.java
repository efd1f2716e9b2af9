/*
 * Swing action that asks its owner to apply pending state. The apply step is skipped when the
 * owner reports changes and the continue-confirmation dialog, shown over the owner's window with
 * the owner's message, returns true.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction {

    ApplyAction(ActionOwner owner) {
        this.owner = owner;
        Messages.register(this, label);
    }

    final ActionOwner owner;

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Both conditions must hold to skip. When the owner has no changes the dialog is never
        // shown and apply always runs.
        if (ActionOwner.hasChanges(owner) && MessageDialogs.confirmContinue(ActionOwner.getWindow(owner),
                ActionOwner.getMessage(owner))) {
            return;
        }
        ActionOwner.apply(owner);
    }

    static final private String label = "";
}
