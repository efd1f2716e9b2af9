/*
 * Action that creates the tree window's left layout dialog on first use and then triggers the
 * window's left notification; the dialog is titled with this action's own name and holds a new
 * GraphView over the window's context.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens the layout dialog for the selection of the left tree.
class LeftLayoutAction extends AbstractAction {
    final TreeWindow owner;

    LeftLayoutAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog is created only while no left handler is set, so later runs reuse the same
        // dialog and only notify it.
        if (TreeWindow.getLeftHandler(owner) == null) {
            TreeWindow.setLeftHandler(owner, new LayoutDialog(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner),
                    new GraphView(TreeWindow.getContext(owner), owner, 0)));
        }
        TreeWindow.triggerNotifyLeft(owner);
    }

    private static final String label = "leftLayout";
}
