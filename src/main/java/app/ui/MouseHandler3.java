package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Selects the node clicked in a graph panel, colors the nodes related to it and shows node tool tips. */
class MouseHandler3 extends MouseAdapter {

    final GraphPanel2 panel;

    MouseHandler3(GraphPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        DiagramNode node = GraphPanel2.nodeAtOf(panel, event.getX(), event.getY());
        GraphPanel2.setSelected(panel, node == null ? null : node.getItem());
        GraphPanel2.refreshColorsOf(panel);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        DiagramNode node = GraphPanel2.nodeAtOf(panel, event.getX(), event.getY());
        panel.setToolTipText(node == null ? null : node.getTitle());
    }
}
