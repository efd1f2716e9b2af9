/*
 * An action that re-runs the layout of the graph in the dialog that owns it.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lays the layout dialog's graph out again. */
class ApplyLayoutAction extends AbstractAction {

    private final LayoutDialog owner;

    ApplyLayoutAction(LayoutDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "applyLayout");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // All the work is done by the owning dialog.
        owner.applyLayout();
    }
}
