/*
 * Has one constructor per kind of source, and each sets exactly one handler field; actionPerformed
 * takes the node from whichever handler is set. The node goes into a static field shared by all
 * instances and read back by getCopied, and its qualified text is put on the system clipboard.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.datatransfer.StringSelection;

import javax.swing.AbstractAction;

/** Copies the graph's (or an item tree's) node under the popup: its name goes to the system clipboard, the node is kept for a paste. */
class SelectedNodeAction extends AbstractAction {
    /**
     * Static, so a copy from any diagram, graph or tree replaces the previous one.
     */
    private static Item2 copied;
    private final DiagramMouseHandler handler;
    private final GraphMouseHandler graphHandler;
    private final TreeContextMenuListener2 treeHandler;

    SelectedNodeAction(DiagramMouseHandler handler) {
        super();
        this.handler = handler;
        this.graphHandler = null;
        this.treeHandler = null;
        Messages.setupAction(this, label);
    }

    SelectedNodeAction(GraphMouseHandler handler) {
        super();
        this.handler = null;
        this.graphHandler = handler;
        this.treeHandler = null;
        Messages.setupAction(this, label);
    }

    SelectedNodeAction(TreeContextMenuListener2 handler) {
        super();
        this.handler = null;
        this.graphHandler = null;
        this.treeHandler = handler;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item2 node = handler != null ? DiagramMouseHandler.getSelectedNode(handler)
                : treeHandler != null ? TreeContextMenuListener2.getSelectedNode(treeHandler)
                : GraphMouseHandler.getSelection(graphHandler);
        if (node == null) {
            return;
        }
        // Stored before the clipboard call, so the node stays available for a paste even when the
        // clipboard cannot be reached; such failures are logged and not passed on.
        copied = node;
        StringSelection selection = new StringSelection(node.getQualifiedText());
        try {
            // The selection also serves as its own clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    /** The node copied last, or null. */
    static Item2 getCopied() {
        return copied;
    }

    private static final String label = "copy";
}
