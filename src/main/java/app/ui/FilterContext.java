/*
 * Reads node selection and display options from one XML options element and resolves node labels
 * against a NodeTree. The four select methods share one private helper, which merges a
 * comma-separated attribute with child elements of the same name, so a key can be given either way
 * or both. Results keep first-seen order and hold each node once. When the options element is
 * null, every getter falls back: empty sets, -1 limits, the first ValueMode, a null comparison, or
 * the caller's default.
 */
package app.ui;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Reads a report element's node selection options: required, excluded, included and extra nodes, and the limits. */
public class FilterContext {
    private final ReportContext context;
    private final XmlNode options;

    public FilterContext(ReportContext context, XmlNode options) {
        this.context = context;
        this.options = options;
    }

    public ReportContext getContext() {
        return context;
    }

    public Set<Node2> selectRequired(NodeTree tree) {
        return select(tree, "required");
    }

    public Set<Node2> selectExcluded(NodeTree tree) {
        return select(tree, "excluded");
    }

    public Set<Node2> selectIncluded(NodeTree tree) {
        return select(tree, "include");
    }

    public Set<Node2> selectExtra() {
        // Resolves labels against the tree from Registry rather than against a tree passed in by
        // the caller.
        return select(Registry.getNodeTree(), "extra");
    }

    public int getLimit() {
        return options == null ? -1 : options.getAttributeInt("limit", -1);
    }

    public int getBreadthLimit() {
        return options == null ? -1 : options.getAttributeInt("breadth", -1);
    }

    public ValueMode getFormatter() {
        String name = options == null ? null : options.getAttribute("format");
        // A missing attribute gives a null name, and equalsIgnoreCase never matches null, so a
        // missing format and an unknown format both fall back to the first declared constant;
        // matching ignores case.
        for (ValueMode formatter : ValueMode.values()) {
            if (formatter.name().equalsIgnoreCase(name)) {
                return formatter;
            }
        }
        return ValueMode.values()[0];
    }

    public RecordPair getComparison() {
        if (options == null || context.getProject() == null) {
            return null;
        }
        String first = options.getAttribute("compare");
        String second = options.getAttribute("with");
        // Both the compare and with attributes must be present; each record is then looked up by
        // name, and a pair is built only when both are found.
        if (first == null || second == null) {
            return null;
        }
        ColumnSet records = context.getProject().getCommandBinder();
        Record a = records.findRecord(first);
        Record b = records.findRecord(second);
        return a == null || b == null ? null : new RecordPair(a, b);
    }

    public boolean getBoolean(String key, boolean def) {
        return options == null ? def : options.getBooleanAttribute(key, def);
    }

    private Set<Node2> select(NodeTree tree, String key) {
        Set<Node2> result = new LinkedHashSet<>();
        if (options == null || tree == null) {
            return result;
        }
        String names = options.getAttribute(key);
        if (names != null) {
            for (String name : names.split(",")) {
                add(result, tree, name);
            }
        }
        List<XmlNode> children = options.getChildElements(key);
        for (XmlNode child : children) {
            add(result, tree, child.getText());
        }
        return result;
    }

    private static void add(Set<Node2> result, NodeTree tree, String name) {
        // Blank pieces, such as the middle of "a, ,b", are skipped, and labels the tree cannot
        // find are dropped silently.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        Node2 node = tree.findNodeByLabel(name.trim());
        if (node != null) {
            result.add(node);
        }
    }
}
