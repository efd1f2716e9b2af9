/*
 * A catalog item that wraps one option node: its tooltip, icon and anchor come from the option,
 * and it is scored by asking the permission's evaluator about that option for a record. Item sets
 * live in the group's slot for this item, so evaluate and bind read and replace them there. Depth,
 * acceptance, score adjustment and estimate are handed up the parent chain, with fixed answers at
 * the top. It has no children, and its layout, reload and invalidate steps do nothing.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

/** A catalog item that stands for one option node of the node tree; it is rated through that option. */
public class ConditionalNode extends CatalogItem {
    private final Report report;
    private final Node2 option;
    /**
     * Display text set through setText or rename; while set it takes precedence over the title in
     * toString and getTooltip.
     */
    private String text;
    private TagKind kind = TagKind.Reference;
    /**
     * Created lazily by getStyle, so setAlignment works even before a style was assigned.
     */
    private AttributeSet style;
    /**
     * A single instance handed out by both createHandler and createVerifier, so the two share the
     * same state.
     */
    private final ThreatSet threats = new ThreatSet();

    public ConditionalNode(Report report, String title, Node2 option) {
        this.report = report;
        this.option = option;
        // A null title leaves the inherited title as it was.
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public Node2 getOption() {
        return option;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Report getRegistry() {
        return report;
    }

    @Override
    public TagKind getKind() {
        return kind;
    }

    @Override
    public void setKind(TagKind kind) {
        this.kind = kind;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public void rename(String title) {
        // Rename changes only the display text, never the title; a null name is ignored.
        if (title != null) {
            text = title;
        }
    }

    @Override
    public String getTooltip() {
        // Tooltip order: explicit text, then the option's tooltip, and the title only when there
        // is no option.
        if (text != null) {
            return text;
        }
        return option == null ? getTitle() : option.getTooltip();
    }

    @Override
    public String toString() {
        return text != null ? text : getTitle();
    }

    @Override
    public void reload() {
    }

    @Override
    public void applyStyle(XmlStreamWriter writer, String role) {
        if (role != null) {
            writer.attribute(role, getTitle());
        }
    }

    @Override
    public void render(GroupNode group, Record record, Verdict verdict, PermissionNode permission) {
        group.getOwner().getCounter().setRank(group, record, this, verdict);
    }

    @Override
    public int measure() {
        // Depth in the parent chain: 0 with no parent, otherwise one more than the parent's value,
        // so a parent measuring 2 gives 3.
        return getParent() == null ? 0 : getParent().measure() + 1;
    }

    @Override
    public boolean isRendered() {
        return false;
    }

    @Override
    public boolean canDrop(GroupNode group) {
        // Any access level other than NO allows the drop.
        return group.getPolicy().getAccess(this) != AccessLevel.NO;
    }

    @Override
    public Icon getIcon() {
        return option == null ? Icons.getIconY() : option.getIcon();
    }

    @Override
    public ItemSet evaluate(GroupNode group) {
        SiteSlot slot = group.getMethodEntry(this);
        if (slot == null) {
            // Without a slot for this item a fresh ItemSet for the group's owner is returned
            // instead of null.
            return new ItemSet(group.owner);
        }
        return slot.getItemSet();
    }

    @Override
    public void bind(GroupNode group, ItemSet items) {
        // Null items and a missing slot are both ignored, leaving the slot unchanged.
        if (items == null) {
            return;
        }
        SiteSlot slot = group.getMethodEntry(this);
        if (slot != null) {
            slot.setItems(items);
        }
    }

    @Override
    public double measureCost(PermissionNode permission, Record first, Record second) {
        if (option == null) {
            // -2.0 is the result whenever there is no option to compare.
            return -2.0;
        }
        return permission.getSelectionState().compareLevels(option, first, second);
    }

    @Override
    public List<CatalogItem> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public List<CatalogItem> collectChildren(boolean expandDraggable, boolean renderIfEmpty, boolean childrenMayBeRequired, boolean verify) {
        return Collections.emptyList();
    }

    @Override
    public void setStyle(AttributeSet style) {
        this.style = style;
    }

    @Override
    public void setAlignment(ElementKind kind) {
        // Goes through getStyle so the style set is created when needed.
        getStyle().add(kind);
    }

    @Override
    public AttributeSet getStyle() {
        if (style == null) {
            style = new AttributeSet();
        }
        return style;
    }

    @Override
    public Alignment2 getAnchor() {
        // Falls back to PREV when there is no option.
        return option == null ? Alignment2.PREV : option.getAlignment();
    }

    @Override
    public CommentParser createEditor() {
        return null;
    }

    @Override
    public boolean accepts(Asset asset) {
        // With no parent every asset is accepted.
        return getParent() == null || getParent().accepts(asset);
    }

    @Override
    public double scoreFor(double score, Context context) {
        // At the top of the chain the score passes through unchanged.
        return getParent() == null ? score : getParent().scoreFor(score, context);
    }

    @Override
    public BaseRating getCandidate(PermissionNode permission, Record record) {
        // Uses the permission's key as the group for the probe.
        return probeCandidate(permission.getKey(), record, permission);
    }

    // The option's score under the permission's evaluator.
    @Override
    public BaseRating probeCandidate(GroupNode group, Record record, PermissionNode permission) {
        // Any missing input, or a missing evaluator below, yields the shared EMPTY rating instead
        // of a score.
        if (record == null || option == null || permission == null) {
            return BaseRating.EMPTY;
        }
        RuleEvaluator evaluator = permission.getSelectionState();
        if (evaluator == null) {
            return BaseRating.EMPTY;
        }
        return new BaseRating(null, evaluator.scoreOf(option, record));
    }

    @Override
    public void relayout(PermissionNode permission, Record record, boolean precise, boolean list) {
    }

    @Override
    public double estimate(GroupNode group, Record record) {
        // Returns -2.0 at the top of the chain, the same value measureCost uses when there is no
        // option.
        return getParent() == null ? -2.0 : getParent().estimate(group, record);
    }

    @Override
    ThreatSet createHandler() {
        return threats;
    }

    @Override
    public ThreatSet createVerifier() {
        return threats;
    }

    @Override
    public void invalidate() {
    }

    @Override
    protected void bindHandler(ThreatSet context) {
    }

    @Override
    public void layout() {
    }
}
