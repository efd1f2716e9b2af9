package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers nodes into {@link SeriesAggregate}s: a node joins the first aggregate whose first node shares the fields
 * named by the key letters (L layer, R role, G group); with no letters given, layer and role.
 */
class ReportBuffer {
    private final AppContext context;
    private final List<SeriesAggregate> aggregates = new ArrayList<>();
    private boolean byLayer;
    private boolean byRole;
    private boolean byGroup;

    ReportBuffer(AppContext context, char[] keys) {
        this.context = context;
        for (char key : keys) {
            if (key == 'L')
                byLayer = true;
            if (key == 'R')
                byRole = true;
            if (key == 'G')
                byGroup = true;
        }
        if (!byLayer && !byRole && !byGroup) {
            byLayer = true;
            byRole = true;
        }
    }

    public void add(Node4 node) {
        for (SeriesAggregate aggregate : aggregates) {
            if (matches(aggregate.first(), node)) {
                aggregate.add(node);
                return;
            }
        }
        aggregates.add(new SeriesAggregate(context, node));
    }

    private boolean matches(Node4 first, Node4 node) {
        if (byLayer && first.getLayer() != node.getLayer())
            return false;
        if (byRole && first.getRole() != node.getRole())
            return false;
        return !byGroup || first.getGroup() == node.getGroup();
    }

    public List<SeriesAggregate> build() {
        return aggregates;
    }
}
