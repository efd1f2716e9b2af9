package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Links every selected leaf of the left tree with every selected leaf of the right tree.
class LinkAction extends AbstractAction {
    final TreeWindow owner;
    private SplitPane pane;

    LinkAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    LinkAction(SplitPane owner) {
        this((TreeWindow) null);
        this.pane = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (pane != null) {
            WindowAction.bringToFront(pane, e);
            return;
        }
        TreeWindow.triggerUpdateLeftSelection(owner);
        TreeWindow.triggerUpdateRightSelection(owner);
        for (Object left : TreeWindow.getLeftSelection(owner)) {
            for (Object right : TreeWindow.getRightSelection(owner)) {
                owner.connectNodes((Item2) left, (Item2) right);
            }
        }
        owner.reloadLeft();
        TreeWindow.triggerSelectNodes(owner);
    }

    private static final String label = "link";
}
