package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Popup action on a leaf item of the link window's left tree: kind 0 links it to the periods selected in the right
 * tree, kind 1 removes those links, kind 2 brings its links in line with the session.
 */
class LeafLinkAction extends AbstractAction {
    final TreeMouseHandler2 handler;
    private final Item2 item;
    private final int kind;

    LeafLinkAction(TreeMouseHandler2 handler, Item2 item, int kind) {
        super();
        this.handler = handler;
        this.item = item;
        this.kind = kind;
        Messages.setupAction(this, labels[kind]);
        setEnabled(kind == 2 || !DualTreeFrame.isViewOnly(handler.owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        DualTreeFrame owner = handler.owner;
        if (kind == 2) {
            DualTreeFrame.updateLinksOf(owner, item);
        } else {
            for (Asset asset : DualTreeFrame.collectRightSelectionOf(owner)) {
                if (kind == 0) {
                    DualTreeFrame.linkItemOf(owner, item, asset);
                } else {
                    DualTreeFrame.deleteLinkOf(owner, item, asset);
                }
            }
        }
        DualTreeFrame.getLeftTree(owner).repaint();
    }

    private static final String[] labels = {"linkItem", "unlinkItem", "updateLinks"};
}
