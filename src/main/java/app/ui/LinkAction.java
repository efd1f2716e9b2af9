package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Links every selected leaf of the left tree with every selected leaf of the right tree.
class LinkAction extends AbstractAction {
    final TreeWindow owner;

    LinkAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWindow.triggerUpdateLeftSelection(owner);
        TreeWindow.triggerUpdateRightSelection(owner);
        for (Object left : TreeWindow.getLeftSelection(owner)) {
            for (Object right : TreeWindow.getRightSelection(owner)) {
                owner.connectNodes((Node3) left, (Node3) right);
            }
        }
        owner.reloadLeft();
        TreeWindow.triggerSelectNodes(owner);
    }

    private static final String label = "link";
}
