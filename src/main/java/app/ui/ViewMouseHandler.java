package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Selects the node clicked in a node graph view, colors the nodes related to it and shows node tool tips. */
class ViewMouseHandler extends MouseAdapter {

    final NodeGraphView view;

    ViewMouseHandler(NodeGraphView view, ConstructorMarker marker) {
        this.view = view;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        DiagramNode2 node = NodeGraphView.nodeAt(view, event.getX(), event.getY());
        NodeGraphView.selectNode(view, node == null ? null : node.getNode());
        NodeGraphView.recolorAll(view);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        DiagramNode2 node = NodeGraphView.nodeAt(view, event.getX(), event.getY());
        view.setToolTipText(node == null || node.getNode() == null ? null : node.getNode().getQualifiedText());
    }
}
