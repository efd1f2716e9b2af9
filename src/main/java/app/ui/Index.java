package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The nodes of a secondary panel grouped by their layer, built once; disposed with or apart from the panel. */
public class Index {
    private final SecondaryPanel panel;
    private final Map<Item2, List<Node4>> byLayer = new HashMap<>();
    private boolean disposed;

    public Index(SecondaryPanel panel) {
        this.panel = panel;
        for (Node4 node : panel.getNodes()) {
            byLayer.computeIfAbsent(node.getLayer(), layer -> new ArrayList<>()).add(node);
        }
    }

    public boolean isDisposed() {
        return disposed || panel.isDisposed();
    }

    public void dispose() {
        disposed = true;
        byLayer.clear();
    }
}
