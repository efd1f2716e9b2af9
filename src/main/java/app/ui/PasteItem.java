package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Links the node copied last in a graph to the graph's node under the popup, through the link window. */
class PasteItem extends AbstractAction {
    final GraphMouseHandler handler;

    PasteItem(GraphMouseHandler handler) {
        super();
        this.handler = handler;
        Messages.setupAction(this, label);
        setEnabled(GraphPanel.getWindow(handler.owner) != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        TreeWindow window = GraphPanel.getWindow(handler.owner);
        Item2 source = SelectedNodeAction.getCopied();
        Item2 target = GraphMouseHandler.getSelection(handler);
        if (window == null || TreeWindow.isReadOnly(window) || source == null || target == null || source == target) {
            return;
        }
        window.connectNodes(source, target);
        window.reloadLeft();
        handler.owner.redraw();
    }

    private static final String label = "paste";
}
