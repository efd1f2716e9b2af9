/*
 * Action that removes the links between each pair of selected leaves across a tree window's two
 * trees, then reloads the left tree and reselects nodes.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Unlinks every selected leaf of the left tree from every selected leaf of the right tree.
class UnlinkAction extends AbstractAction {
    final TreeWindow owner;

    UnlinkAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWindow.triggerUpdateLeftSelection(owner);
        TreeWindow.triggerUpdateRightSelection(owner);
        // The loops pair every left item with every right item, so 2 left and 3 right selections
        // give 6 disconnectAll calls. Each entry is cast to Item2.
        for (Object left : TreeWindow.getLeftSelection(owner)) {
            for (Object right : TreeWindow.getRightSelection(owner)) {
                owner.disconnectAll((Item2) left, (Item2) right);
            }
        }
        owner.reloadLeft();
        TreeWindow.triggerSelectNodes(owner);
    }

    private static final String label = "unlink";
}
