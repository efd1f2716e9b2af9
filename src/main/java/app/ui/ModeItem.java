package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** View menu item of a list window: expands the current item's tree to the given depth. */
class ModeItem extends AbstractAction {
    final ListOwner owner;
    private final int depth;

    ModeItem(ListOwner owner, int depth) {
        this.owner = owner;
        this.depth = depth;
        Messages.setupAction(this, "expandLevel" + depth);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemPanel panel = owner.currentPanel();
        if (panel != null) {
            panel.getTree().clearSelection();
            panel.apply(depth, null);
        }
    }
}
