/*
 * Action that colors, in the left tree's renderer, every session item that has a link to any item
 * selected in the right tree, after clearing earlier marks, and then repaints the left tree.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/** Marks in the left tree of the link window the items linked to an item selected in the right tree. */
class LeftToolAction extends AbstractAction {
    final TreeWindow owner;

    LeftToolAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The right selection is refreshed first, so the marks follow what is selected now.
        TreeWindow.triggerUpdateRightSelection(owner);
        Set<?> targets = TreeWindow.getRightSelection(owner);
        TreeNodeRenderer8 renderer = TreeWindow.getLeftRenderer(owner);
        // Clearing first means only items linked at this run stay colored.
        renderer.clearHighlights();
        for (Item2 item : TreeWindow.getSession(owner).getAllItems()) {
            for (Object target : targets) {
                // One link to any selected target is enough; the break skips the remaining targets
                // for this item.
                if (item.findLink((Item2) target) != null) {
                    renderer.setNodeColor(item, HighlightColors.rightSelection);
                    break;
                }
            }
        }
        TreeWindow.getLeftTree(owner).repaint();
    }

    private static final String label = "markLinked";
}
