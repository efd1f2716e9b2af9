/*
 * Action that switches the layout dialog's controller to one LayoutKind; the constructor sets its
 * label through Messages with a key chosen by kind, and running it has effect only when the
 * controller is a GraphCanvas.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lays the layout dialog's channel graph out the given way. */
class LayoutKindAction extends AbstractAction {

    private final LayoutDialog owner;
    private final LayoutKind kind;

    LayoutKindAction(LayoutDialog owner, LayoutKind kind) {
        this.owner = owner;
        this.kind = kind;
        Messages.setupAction(this, label(kind));
    }

    /**
     * CIRCLE falls to the default branch, so it gets the circle key.
     */
    private static String label(LayoutKind kind) {
        switch (kind) {
            case LAYERS:
                return "layoutLayers";
            case VERT:
                return "layoutVertical";
            default:
                return "layoutCircle";
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Any other controller type makes the action do nothing.
        if (owner.controller instanceof GraphCanvas) {
            ((GraphCanvas) owner.controller).setLayoutKind(kind);
        }
    }
}
