/*
 * Removes links when the action fires. With a dual tree frame it hands the whole job to that
 * frame. Otherwise, unless the tree window is read-only, it disconnects both ends of each selected
 * link and then reloads the left tree.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Removes the links selected in the left tree of the link window. */
class RemoveLinkAction extends AbstractAction {
    final TreeWindow owner;
    private DualTreeFrame dual;

    RemoveLinkAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    RemoveLinkAction(DualTreeFrame owner) {
        // Delegates with a null window so the shared label setup still runs; when the action
        // fires, the dual frame check comes before the window is used.
        this((TreeWindow) null);
        this.dual = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dual != null) {
            DualTreeFrame.removeSelectedLinksOf(dual);
            return;
        }
        if (TreeWindow.isReadOnly(owner)) {
            return;
        }
        // Runs before the selection is read, so the list taken below reflects this update.
        TreeWindow.triggerUpdateLeftSelection(owner);
        // Copied into an array first, so disconnecting links does not alter the collection being
        // looped over.
        Object[] links = TreeWindow.getSelectedItems(owner).toArray();
        if (links.length == 0) {
            return;
        }
        for (Object link : links) {
            NodeRef ref = (NodeRef) link;
            owner.disconnectAll(ref.getFirst(), ref.getSecond());
        }
        // Reloads once after all links are disconnected rather than once per link.
        owner.reloadLeft();
    }

    private static final String label = "removeLink";
}
