/*
 * Abstract base for editors over TreeNode3 trees. Subclasses supply the model accessors, rating,
 * attach/detach, rendering, filling and the start/stop/dispose lifecycle. This class routes status
 * queries by node type and returns zero weights by default. It also records at construction
 * whether the context's mode state held no entries. A static Messages array is installed at class
 * load when none is set and is shared by every class that calls getCache.
 */
package app.ui;

public abstract class EditorBase {
    public abstract AppContext getModel();
    public abstract GroupNode getKey();
    public abstract void reset();
    public abstract Rating rate(TreeNode3 n);
    public abstract ItemSet createEditor(TreeNode3 n);
    public abstract void detach(TreeNode3 n);
    public abstract void attach(TreeNode3 n);
    public abstract boolean canHandle(TreeNode3 n);
    public abstract PermissionNode getChildren();


    public abstract RuleEvaluator getSelectionState();
    public abstract BaseFilter getModelOps();

    public abstract void render(Applier applier, TreeNode3 n, boolean selected);

    public abstract void renderDefault(Applier applier, TreeNode3 n);

    public abstract void update(Node2 node, Record stat);

    public abstract NamedValue fill(NamedValue v, TreeNode3 type, Record record, FilterSpec filter);

    public abstract void start();

    public abstract void stop();


    public abstract void visit(Node4 provider);

    public abstract void dispose();

    /** dispatches to the node or leaf status; anything else has none */
    public final CellStatus getStatus(TreeNode3 node) {
        // Node2 is tested before CatalogItem, so an object that is both gets the node status.
        if (node instanceof Node2) return getNodeStatus((Node2) node); else
        if (node instanceof CatalogItem) return getLeafStatus((CatalogItem) node);
        return CellStatus.NONE;
    }

    /**
     * Default is NONE; subclasses override this or getLeafStatus to report a real status.
     */
    public CellStatus getNodeStatus(Node2 node) {
        return CellStatus.NONE;
    }

    public CellStatus getLeafStatus(CatalogItem node) {
        return CellStatus.NONE;
    }


    /**
     * ==========================
     *
     * Weight methods
     * <p>
     * ==========================
     */
    public double getNodeWeight(Node2 node, Record record, Record filter) {
        return 0.0;
    }

    /**
     * Like getNodeWeight, this contributes nothing unless a subclass overrides it.
     */
    public double getLeafWeight(CatalogItem node, Record record, Record filter) {
        return 0.0;
    }


    protected EditorBase(AppContext context) {
        model = context;
        // Computed once here; later changes to the mode state do not alter what isEmpty reports.
        this.empty = context.getModeState().count() == 0;
    }

    public final boolean isEmpty() {
        return empty;
    }

    protected final AppContext model;
    protected final boolean  empty;

    // static methods
    public static void setCache(Messages[] value) {
        cache = value;
    }

    public static Messages[] getCache() {
        return cache;
    }

    // fields
    private static Messages[] cache;

    // static initializer
    static {
        // Runs once at class load and keeps any array set earlier; otherwise installs five empty
        // slots.
        if (EditorBase.getCache() == null) EditorBase.setCache(new Messages[5]);
    }
}
