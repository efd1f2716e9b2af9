/*
 * Holds Node4 objects for one AppContext, grouped by Category2 channel in insertion order, plus a
 * class-wide list of live panels. Each new panel registers itself in that list. Dispose empties
 * the panel's nodes and channels and unregisters it, while initCache drops any disposed panels
 * still listed. Additions after dispose are ignored.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Edition-two secondary context: the session's bindings (Node4) per channel, until disposed. */
public class SecondaryPanel {
    /**
     * Shared by all panels; every access locks on the list itself.
     */
    private static final List<SecondaryPanel> OPEN = new ArrayList<>();

    private final AppContext context;
    private final Map<Category2, List<Node4>> channels = new EnumMap<>(Category2.class);
    private final List<Node4> nodes = new ArrayList<>();
    private boolean disposed;

    public SecondaryPanel(AppContext context) {
        this.context = context;
        synchronized (OPEN) {
            OPEN.add(this);
        }
    }

    /** Drops the disposed panels from the cache of open ones. */
    public static void initCache() {
        synchronized (OPEN) {
            Iterator<SecondaryPanel> it = OPEN.iterator();
            while (it.hasNext()) {
                if (it.next().isDisposed()) {
                    it.remove();
                }
            }
        }
    }

    public AppContext getContext() {
        return this.context;
    }

    void add(Category2 channel, Node4 node) {
        // A node already held is ignored even under another channel, so each node lands in one
        // channel list only; null nodes are dropped.
        if (this.disposed || node == null || this.nodes.contains(node)) {
            return;
        }
        this.nodes.add(node);
        this.channels.computeIfAbsent(channel, c -> new ArrayList<>()).add(node);
    }

    public Node4[] getNodes() {
        return this.nodes.toArray(new Node4[0]);
    }

    public Node4[] getEntries() {
        return getNodes();
    }

    public Node4[] getLayers() {
        return getNodes();
    }

    public Node4[] getBindings() {
        return getNodes();
    }

    public Node4[] getSelectedNodes() {
        return getNodes();
    }

    public List<Node4> getChannel(Category2 channel) {
        List<Node4> list = this.channels.get(channel);
        // Returns a copy, so callers can change it without touching the panel; an unknown channel
        // gives an empty list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<CellState> collect(Category2 channel, Item2 layer, Asset role) {
        List<CellState> result = new ArrayList<>();
        for (Node4 node : getChannel(channel)) {
            // Layer and role are compared by identity; a null role accepts any role, and nodes
            // without a transform are skipped.
            if (node.getLayer() == layer && (role == null || node.getRole() == role)
                    && node.getTransform() != null) {
                result.add(node.getTransform());
            }
        }
        return result;
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    public void dispose() {
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        this.nodes.clear();
        this.channels.clear();
        synchronized (OPEN) {
            OPEN.remove(this);
        }
    }
}
