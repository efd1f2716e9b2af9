/*
 * Collects the string attributes of a tree option into four lists that keep insertion order and
 * drop duplicates and empty values, then resolves them on demand. getFlags turns source names into
 * assets, and resolve turns target names into a rating model for a context.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extra data of a tree option read from its element: tags, the assets it applies to, labels and the options whose rating it takes in.
 */
public class ItemInfo {

    private final List<String> tags = new ArrayList<String>();
    private final List<String> sources = new ArrayList<String>();
    private final List<String> labels = new ArrayList<String>();
    private final List<String> targets = new ArrayList<String>();

    public void setTag(String tag) {
        add(this.tags, tag);
    }

    public void setSource(String source) {
        add(this.sources, source);
    }

    public void setLabel(String label) {
        add(this.labels, label);
    }

    public void setTarget(String target) {
        add(this.targets, target);
    }

    public List<String> getTags() {
        return Collections.unmodifiableList(this.tags);
    }

    public List<String> getSources() {
        return Collections.unmodifiableList(this.sources);
    }

    public List<String> getLabels() {
        return Collections.unmodifiableList(this.labels);
    }

    public List<String> getTargets() {
        return Collections.unmodifiableList(this.targets);
    }

    /**
     * Returns null when no sources were set, but an empty set when sources exist and none resolves
     * to an asset. Names that do not resolve are skipped.
     */
    public FlagSet getFlags() {
        if (this.sources.isEmpty()) {
            return null;
        }
        FlagSet flags = new FlagSet();
        for (String name : this.sources) {
            Asset asset = AssetRegistry.find(name);
            if (asset != null) {
                flags.add(asset);
            }
        }
        return flags;
    }

    public RateModel resolve(Context context) {
        List<Node2> options = new ArrayList<Node2>();
        for (String name : this.targets) {
            Node2 option = Registry.findNode(name);
            // Target names are looked up in order. Unknown names are skipped, and two names that
            // resolve to the same option count once.
            if (option != null && !options.contains(option)) {
                options.add(option);
            }
        }
        // Null is returned when no target resolved or the context or its project is missing. The
        // lookups above run before this check.
        if (options.isEmpty() || context == null || context.getProject() == null) {
            return null;
        }
        return CoreModel.buildFromList(options, context);
    }

    /**
     * Null, empty and already-present values are ignored, so each list holds distinct, non-empty
     * strings in first-seen order.
     */
    private static void add(List<String> list, String value) {
        if (value != null && !value.isEmpty() && !list.contains(value)) {
            list.add(value);
        }
    }

    @Override
    public String toString() {
        return "tags=" + this.tags + " sources=" + this.sources + " labels=" + this.labels + " targets=" + this.targets;
    }
}
