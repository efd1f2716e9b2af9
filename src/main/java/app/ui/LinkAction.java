/*
 * Runs a link command in one of three modes, chosen by which constructor built it. For a dual tree
 * frame it links each selected left item with each selected right asset and repaints the left
 * tree. For a split pane it only passes the pane and event to WindowAction.bringToFront. Otherwise
 * it connects every left selection with every right selection of the tree window, then reloads the
 * left side and reselects nodes.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

// Links every selected leaf of the left tree with every selected leaf of the right tree.
class LinkAction extends AbstractAction {
    final TreeWindow owner;
    private SplitPane pane;
    private DualTreeFrame dual;

    LinkAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    LinkAction(SplitPane owner) {
        this((TreeWindow) null);
        this.pane = owner;
    }

    LinkAction(DualTreeFrame owner) {
        this((TreeWindow) null);
        this.dual = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dual != null) {
            Set<Asset> assets = DualTreeFrame.collectRightSelectionOf(dual);
            for (Item2 item : DualTreeFrame.collectLeftSelectionOf(dual)) {
                for (Asset asset : assets) {
                    DualTreeFrame.linkItemOf(dual, item, asset);
                }
            }
            DualTreeFrame.getLeftTree(dual).repaint();
            return;
        }
        if (pane != null) {
            WindowAction.bringToFront(pane, e);
            return;
        }
        // The selections are refreshed before they are read, so the loops see the current picks.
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
