/*
 * Either forwards to the dual-tree frame or, for a TreeWindow, recolours the right tree: it
 * refreshes the left selection, clears earlier highlights, colours every session item that any
 * selected left item links to, and repaints.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/** Marks in the right tree of the link window the items an item selected in the left tree links to. */
class RightToolAction extends AbstractAction {
    final TreeWindow owner;
    private DualTreeFrame dual;

    RightToolAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    RightToolAction(DualTreeFrame owner) {
        // Leaves owner null, so actionPerformed must take the dual branch.
        this((TreeWindow) null);
        this.dual = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dual != null) {
            DualTreeFrame.selectLinkedOf(dual);
            return;
        }
        // Brings the left selection up to date before it is read.
        TreeWindow.triggerUpdateLeftSelection(owner);
        Set<?> sources = TreeWindow.getLeftSelection(owner);
        TreeNodeRenderer8 renderer = TreeWindow.getRightRenderer(owner);
        renderer.clearHighlights();
        for (Item2 item : TreeWindow.getSession(owner).getAllItems()) {
            for (Object source : sources) {
                if (((Item2) source).findLink(item) != null) {
                    renderer.setNodeColor(item, HighlightColors.leftSelection);
                    // One matching source is enough; further sources are not checked.
                    break;
                }
            }
        }
        TreeWindow.getRightTree(owner).repaint();
    }

    private static final String label = "markLinked";
}
