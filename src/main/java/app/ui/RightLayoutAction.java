/*
 * Works on the owner only through TreeWindow's static accessors: it creates the right-hand
 * LayoutDialog, with a GraphView, the first time it runs and reuses it afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens the layout dialog for the selection of the right tree.
class RightLayoutAction extends AbstractAction {
    final TreeWindow owner;

    RightLayoutAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TreeWindow.getRightHandler(owner) == null) {
            TreeWindow.setRightHandler(owner, new LayoutDialog(TreeWindow.getContext(owner),
                    String.valueOf(getValue(NAME)), TreeWindow.getFrame(owner),
                    new GraphView(TreeWindow.getContext(owner), owner, 1)));
        }
        // Runs on every action, including the one that created the dialog.
        TreeWindow.triggerNotifyRight(owner);
    }

    private static final String label = "rightLayout";
}
