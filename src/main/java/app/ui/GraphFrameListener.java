package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Hides the graph window of a group graph when the window is closed, so that it can be shown again. */
class GraphFrameListener extends WindowAdapter {

    private final GraphView2 owner;

    GraphFrameListener(GraphView2 owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        owner.setShown(false);
    }
}
