/*
 * Swing action bound to a NodeTreeFrame whose every action event calls NodeTreeFrame.runAccept on
 * that frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction2 extends AbstractAction {
    final NodeTreeFrame dialog;

    CancelAction2(NodeTreeFrame dialog) {
        this.dialog = dialog;
        Messages.apply(this);
    }

    public void actionPerformed(ActionEvent event) {
        NodeTreeFrame.runAccept(dialog);
    }
}
