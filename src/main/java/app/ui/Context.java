package app.ui;

import java.util.List;

/**
 * What a rating model is built for and criteria are matched against: one allocation (its item, column, cell and asset)
 * under the group node of the item's definition, with the node layout of the report being rated.
 */
public class Context {

    private final AbstractLeg leg;
    private final GroupNode node;
    private PolicyScope layout;
    private OptionScope scope;

    public Context(AbstractLeg leg, GroupNode node) {
        this.leg = leg;
        this.node = node;
    }

    public AbstractLeg getLeg() {
        return leg;
    }

    public Item2 getItem() {
        return leg.getLayer();
    }

    public AppContext getProject() {
        Item2 item = getItem();
        return item == null ? null : item.project;
    }

    public GroupNode getNode() {
        if (node != null) {
            return node;
        }
        Item2 item = getItem();
        return item == null ? null : item.getDefinition();
    }

    public Column getColumn() {
        return leg.getGroup();
    }

    public CellState getGroup() {
        return leg.getTransform();
    }

    public Asset getAsset() {
        return leg.getRole();
    }

    public ColorLevel getColor() {
        return leg.getColor();
    }

    public OptionScope getScope() {
        if (scope == null && getNode() != null) {
            scope = new OptionScope(getNode());
        }
        return scope;
    }

    /** The node layout of the report whose items are rated next. */
    public void attach(PolicyScope layout) {
        this.layout = layout;
    }

    public PolicyScope getLayout() {
        return layout;
    }

    /** The rating uses the alternative risk method of the asset. */
    public boolean isSimple() {
        Asset asset = getAsset();
        return asset != null && asset.getRiskMethod() == RiskMethod.X;
    }

    /** Misuse entries are registered for the asset. */
    public boolean isComposite() {
        Asset asset = getAsset();
        if (asset == null) {
            return false;
        }
        List<?> entries = EntryRegistry.lookup(asset.getName());
        return entries != null && !entries.isEmpty();
    }

    /** Kind 1 options are rated as a table of their children. */
    public boolean supports(int kind) {
        return kind == 1;
    }

    public boolean allows(CatalogItem item) {
        if (item == null || !item.accepts(getAsset())) {
            return false;
        }
        GroupNode group = getNode();
        return group == null || group.allowsMethod(item);
    }

    public boolean isAllowed(Node2 option) {
        if (option == null || option.isHidden() || !option.accepts(getAsset())) {
            return false;
        }
        Asset asset = getAsset();
        if (asset != null && !asset.isAllowed(option)) {
            return false;
        }
        Criterion extra = option.getExtra();
        return extra == null || extra.matches(this);
    }

    /** The item's rating for the record, from 0 to 1, or -2 when it has none. */
    public double getScore(CatalogItem item, Record record) {
        GroupNode group = getNode();
        if (item == null || group == null) {
            return -2.0;
        }
        BaseRating rating = item.probeCandidate(group, record, layoutFor(item));
        if (rating == null || rating.measure() == null) {
            return -2.0;
        }
        return rating.getScore();
    }

    /** The option's measure for the record, from 0 to 1, or -2 when it has none. */
    public double getWeight(Node2 option, Record record) {
        GroupNode group = getNode();
        if (option == null || group == null) {
            return -2.0;
        }
        Measure measure = option.resolve(group, record);
        return measure == null ? -2.0 : measure.getValue();
    }

    /** The child of the item chosen for the record. */
    public CatalogItem resolveItem(CatalogItem item, Record record) {
        GroupNode group = getNode();
        if (item == null || group == null) {
            return null;
        }
        return item.findTarget(group, record, layoutFor(item));
    }

    /** The first allowed child of the option that has a measure for the record. */
    public Node2 findOption(Node2 option, Record record) {
        GroupNode group = getNode();
        if (option == null || group == null) {
            return null;
        }
        for (Node2 child : option.getChildren()) {
            if (isAllowed(child) && child.resolve(group, record) != null) {
                return child;
            }
        }
        return null;
    }

    /** Registers the node with the allocation, so that its changes reset the allocation. */
    public void markVisited(TreeNode3 node) {
        leg.attach(node);
    }

    private PermissionNode layoutFor(CatalogItem item) {
        if (layout != null) {
            return layout;
        }
        Report report = item.getRegistry();
        AppContext project = getProject();
        if (report == null || project == null || getNode() == null) {
            return null;
        }
        return project.getOrCreateNodeLayout(report, getNode());
    }

    @Override
    public String toString() {
        return String.valueOf(leg);
    }
}
