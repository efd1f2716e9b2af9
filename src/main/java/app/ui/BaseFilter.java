package app.ui;

import java.util.Set;

/**
 * Selects the catalog items of one report that a group node (the program) works on.
 * Subclasses decide which items are kept; this class holds the program, the report and the node tree.
 */
public abstract class BaseFilter {
    protected final GroupNode program;
    protected final Report model;
    protected final NodeTree tree;
    private boolean active;
    private boolean shared;

    protected BaseFilter(GroupNode program, Report model, NodeTree tree) {
        this.program = program;
        this.model = model;
        this.tree = tree;
    }

    public static BaseFilter create(GroupNode program, Report model) {
        return create(program, model, Registry.getNodeTree());
    }

    public static BaseFilter create(GroupNode program, Report model, NodeTree tree) {
        return new RuleFilter(program, model, tree);
    }

    /** The usage filter over the node tree for the same program and sources; null for no filter. */
    public static UsageFilter toUsage(BaseFilter filter) {
        if (filter == null) {
            return null;
        }
        UsageFilter usage = UsageFilter.create(filter.program, filter.tree != null ? filter.tree : new NodeTree());
        usage.setSources(filter.getSources());
        return usage;
    }

    public abstract void reset();

    public abstract Set<Tag> getSources();

    public abstract void attach(Set<Tag> sources);

    public abstract boolean isKept(CatalogItem item);

    public abstract boolean isReachable(CatalogItem item);

    public boolean accepts(CatalogItem item) {
        return isKept(item);
    }

    public boolean handles(TreeNode4 node) {
        return isReachable(node) && isKept(node);
    }

    public GroupNode getProgram() {
        return program;
    }

    public Report getReport() {
        return model;
    }

    public AppContext getContext() {
        return program.getOwner();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
