/*
 * Built once for the left and once for the right tree, from either a diagram or a graph handler,
 * and enabled at construction only if the view has a tree window. On action it looks up the window
 * and selected node again, makes that node the only selection in the chosen ModelTree, scrolls to
 * it, and notifies the window for that side.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Selects the graph's node under the popup in the left or the right tree of the link window. */
class SelectedNodeToggleAction extends AbstractAction {
    private final DiagramMouseHandler handler;
    private final GraphMouseHandler graphHandler;
    private final boolean left;

    SelectedNodeToggleAction(DiagramMouseHandler handler, boolean left) {
        super();
        this.handler = handler;
        this.graphHandler = null;
        this.left = left;
        Messages.setupAction(this, left ? leftLabel : rightLabel);
        setEnabled(GraphView.getWindow(handler.panel) != null);
    }

    SelectedNodeToggleAction(GraphMouseHandler handler, boolean left) {
        super();
        this.handler = null;
        this.graphHandler = handler;
        this.left = left;
        Messages.setupAction(this, left ? leftLabel : rightLabel);
        setEnabled(GraphPanel.getWindow(handler.owner) != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWindow window;
        Item2 node;
        if (handler != null) {
            window = GraphView.getWindow(handler.panel);
            node = DiagramMouseHandler.getSelectedNode(handler);
        } else {
            window = GraphPanel.getWindow(graphHandler.owner);
            node = GraphMouseHandler.getSelection(graphHandler);
        }
        // Window and node are fetched again here rather than kept from construction; if either is
        // missing, nothing happens.
        if (window == null || node == null) {
            return;
        }
        ModelTree tree = left ? TreeWindow.getLeftTree(window) : TreeWindow.getRightTree(window);
        // Clearing first leaves the node as the only selection; if selectObject finds no match,
        // the path stays null and scrolling is skipped.
        tree.clearSelection();
        tree.selectObject(node);
        if (tree.getSelectionPath() != null) {
            tree.scrollPathToVisible(tree.getSelectionPath());
        }
        // The window is notified only after the tree's selection has changed, so it reads the new
        // selection.
        if (left) {
            TreeWindow.triggerUpdateLeftSelection(window);
        } else {
            TreeWindow.triggerUpdateRightSelection(window);
        }
    }

    private static final String leftLabel = "selectLeft";
    private static final String rightLabel = "selectRight";
}
