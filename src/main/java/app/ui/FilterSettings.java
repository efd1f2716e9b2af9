package app.ui;

import java.util.BitSet;
import java.util.LinkedHashSet;
import java.util.Set;

/** The filter a table or report applies to nodes: accepted types and labels, numbered options and a depth level. */
public class FilterSettings {
    public static final int OPTION_LIMIT = 5;

    private final AppContext context;
    private final Set<Item2> selectableItems = new LinkedHashSet<>();
    private final Set<Asset> labelItems = new LinkedHashSet<>();
    private final BitSet options = new BitSet();
    private int level = 20;

    public FilterSettings(AppContext context) {
        this.context = context;
    }

    public AppContext getContext() {
        return context;
    }

    public Set<Item2> getSelectableItems() {
        return selectableItems;
    }

    public boolean isSetFiltered() {
        return !selectableItems.isEmpty();
    }

    public Set<Asset> getLabelItems() {
        return labelItems;
    }

    public boolean isLabelFiltered() {
        return !labelItems.isEmpty();
    }

    public void setOption(int option, boolean on) {
        options.set(option, on);
    }

    public boolean getOption(int option) {
        return options.get(option);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** Whether a node's type and label pass the type and label sets. */
    public boolean accepts(Node4 node) {
        return (!isSetFiltered() || selectableItems.contains(node.getLayer()))
                && (!isLabelFiltered() || labelItems.contains(node.getRole()));
    }
}
