package app.ui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.datatransfer.StringSelection;

import javax.swing.AbstractAction;

/** Copies the graph's node under the popup: its name goes to the system clipboard, the node is kept for a paste. */
class SelectedNodeAction extends AbstractAction {
    private static Item2 copied;
    private final DiagramMouseHandler handler;
    private final GraphMouseHandler graphHandler;

    SelectedNodeAction(DiagramMouseHandler handler) {
        super();
        this.handler = handler;
        this.graphHandler = null;
        Messages.setupAction(this, label);
    }

    SelectedNodeAction(GraphMouseHandler handler) {
        super();
        this.handler = null;
        this.graphHandler = handler;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item2 node = handler != null ? DiagramMouseHandler.getSelectedNode(handler)
                : GraphMouseHandler.getSelection(graphHandler);
        if (node == null) {
            return;
        }
        copied = node;
        StringSelection selection = new StringSelection(node.getQualifiedText());
        try {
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
