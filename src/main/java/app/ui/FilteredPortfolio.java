/*
 * Keeps a working list of nodes, which starts as all the given nodes and is rebuilt by each filter
 * call. The nodes the settings accept are kept in input order. When the limit option is on, they
 * are then sorted by weight for the record, heaviest first, and cut to the settings' level.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The nodes of a portfolio that pass a filter for one record; with the limit option, only the heaviest ones up to the level. */
public class FilteredPortfolio {
    private final AppContext context;
    private final List<Node4> nodes;
    private final FilterSettings settings;
    private final List<Node4> selected = new ArrayList<>();

    public FilteredPortfolio(AppContext context, Node4[] nodes, FilterSettings settings) {
        this.context = context;
        // A null array gives an empty list; otherwise the list is a fixed-size view over the
        // caller's array.
        this.nodes = nodes == null ? Collections.emptyList() : Arrays.asList(nodes);
        this.settings = settings;
        this.selected.addAll(this.nodes);
    }

    public AppContext getContext() {
        return context;
    }

    public FilterSettings getSettings() {
        return settings;
    }

    public void filter(Record record) {
        selected.clear();
        for (Node4 node : nodes) {
            if (settings == null || settings.accepts(node)) {
                selected.add(node);
            }
        }
        if (settings != null && settings.getOption(FilterSettings.OPTION_LIMIT)) {
            final Record set = record == null ? Record.NONE : record;
            selected.sort((a, b) -> Double.compare(b.weightFor(set), a.weightFor(set)));
            // A negative level keeps nothing. For example, 5 accepted nodes with level 3 keep the
            // 3 heaviest, and tied weights keep their input order because List.sort is stable.
            int limit = Math.max(0, settings.getLevel());
            if (selected.size() > limit) {
                selected.subList(limit, selected.size()).clear();
            }
        }
    }

    public List<Node4> getSelected() {
        return selected;
    }
}
