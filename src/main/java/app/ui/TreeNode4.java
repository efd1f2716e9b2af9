package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

// A tree item that holds child nodes, carries their shared threat filters
// and rates records through its children.
public class TreeNode4 extends CatalogItem {

    private static final String KEY_PRIMARY;

    private static final String KEY_SECONDARY;

    public static final String KEY_TERTIARY;

    private final Report owner2;

    private TagKind kind;

    private String label2;

    private AttributeSet attributes2;

    private List<OptionPath> ruleSets = new ArrayList<OptionPath>();

    // Cached result of toString, cleared whenever the label changes.
    private String cachedDescription;

    private final List<CatalogItem> children = new ArrayList<CatalogItem>(0);
    // Children that pass the context's dirty tracker, rebuilt lazily by getChildren.
    private final List<CatalogItem> visibleChildren = new ArrayList<CatalogItem>(0);

    private PairList exclusions = null;

    private CommentParser constraint = null;

    private String description;

    private String notes;

    private int depth2;

    private String bundleName;

    private Node2 pattern;

    private static final TreeNode4[] NO_NODES;
    private TreeNode4[] ancestors;

    private ThreatSet localFilters = new ThreatSet();
    private ThreatSet effectiveFilters = new ThreatSet();

    private String levelLabel = "";

    private boolean resolved;

    private Map<String, String> properties;

    private static final String[] STRINGS;

    public static CatalogItem lookupNode(Report registry, String name) {
        return registry.getOrCreateItem(name);
    }

    // Creates an item named `label` of the given kind and registers it with `owner`.
    public TreeNode4(Report owner, String label, TagKind kind) {
        this.owner2 = owner;
        setTitle(label);
        this.kind = kind;
        owner.putItem(label, this);
    }

    // Copies `other` into `report`, recreating each of its children there.
    public TreeNode4(AppContext context, Report report, TreeNode4 other) {
        this(report, other.getTitle(), other.kind);
        String[] keys = getSharedKeys();
        rename(other.label2);
        setDepth(other.getDepthLimit());
        setWeight(other.getWeight());
        label = other.label;
        setExpanded(other.isExpanded());
        setImportance(other.getImportance());
        attributes2 = other.attributes2;
        exclusions = other.exclusions;
        constraint = other.constraint;
        description = other.description;
        notes = other.notes;
        depth2 = other.depth2;
        bundleName = other.bundleName;
        pattern = other.pattern;
        localFilters = other.localFilters;
        effectiveFilters = other.effectiveFilters;
        levelLabel = other.getLevelLabel();
        resolved = other.resolved;
        Assertions.assertTrue(STRINGS[28], other.isReadOnly());
        if (!Assertions.assertNull(STRINGS[0], other.properties)) {
            properties = new HashMap<String, String>(other.properties);
        }
        ruleSets = other.ruleSets;
        for (CatalogItem child : other.children) {
            copy: {
                if (child instanceof TreeNode4) {
                    report.addChild(this, new TreeNode4(context, report, child.asBody()));
                    if (keys != null) {
                        break copy;
                    }
                }
                if (child instanceof ReferenceLink) {
                    copyLink(report, (ReferenceLink) child);
                    if (keys != null) {
                        break copy;
                    }
                }
                if (child instanceof ConditionalNode) {
                    copyConditional(report, (ConditionalNode) child);
                    if (keys != null) {
                        break copy;
                    }
                }
                if (child instanceof LabelWrapper) {
                    copyForeignNode(context, report, child);
                    if (keys == null) {
                        Log.logPair(STRINGS[20], (Object) child.getTitle());
                    }
                } else {
                    Log.logPair(STRINGS[20], (Object) child.getTitle());
                }
            }
            if (keys == null) {
                break;
            }
        }
    }

    // Recreates a reference link to the same target, keeping its ready flag.
    private void copyLink(Report report, ReferenceLink link) {
        TreeNode4 pointee = link.asBody();
        if (pointee == null) {
            return;
        }
        ReferenceLink copy = new ReferenceLink(report, pointee.getTitle());
        copy.setReady(link.getReady());
        report.addChild(this, copy);
    }

    // Recreates a conditional child; with rule sets present its pattern is
    // cloned and each rule set's path is merged into the clone.
    private void copyConditional(Report report, ConditionalNode node) {
        String[] keys = CatalogItem.getSharedKeys();
        Node2 option = node.getPattern();
        if (option == null) {
            return;
        }
        if (ruleSets.isEmpty()) {
            report.addChild(this, new ConditionalNode(report, node.getTitle(), option));
            return;
        }
        Node2 clone = Node2.copyOf(option);
        for (OptionPath ruleSet : ruleSets) {
            mergePath(new ArrayList(ruleSet.getPath()), clone);
            if (keys == null) {
                break;
            }
        }
        report.addChild(this, new ConditionalNode(report, node.getTitle(), clone));
    }

    // Follows `suffix` down from `node` by title; when one element is left,
    // it becomes the name of the node reached.
    private void mergePath(List<Node2> suffix, Node2 node) {
        String[] keys = CatalogItem.getSharedKeys();
        if (suffix.isEmpty()) {
            return;
        }
        if (!suffix.get(0).getTitle().equals(node.getTitle())) {
            return;
        }
        suffix.remove(0);
        if (suffix.size() == 1) {
            node.setDisplayName(suffix.get(0).getTitle());
            return;
        }
        for (Node2 child : node.getChildren()) {
            mergePath(suffix, child);
            if (keys == null) {
                break;
            }
        }
    }

    // Re-resolves a wrapped node through the context and wraps the result again.
    private void copyForeignNode(AppContext context, Report report, CatalogItem node) {
        TreeNode4 source = node.asBody();
        String name = source.getTitle();
        CatalogItem registered = context.registerResource(source.getRegistry())
            .setItemKind(name, source.kind);
        report.addChild(this, new LabelWrapper(name, registered));
    }

    // Registers this item under another name.
    void registerName(String s) {
        owner2.putItem(s, this);
    }

    @Override
    public Report getRegistry() {
        return owner2;
    }

    String ownerName() {
        return owner2.getName();
    }

    @Override
    public void rename(String s) {
        if (s == null) {
            return;
        }
        this.label2 = s;
        onTitleChanged();
    }

    // A new label invalidates the cached description.
    @Override
    void onTitleChanged() {
        cachedDescription = null;
    }

    @Override
    public String getTooltip() {
        return label2;
    }

    @Override
    public String toString() {
        if (isDropTarget()) {
            return label2;
        }
        if (cachedDescription == null) {
            StringBuilder sb = new StringBuilder();
            sb.append('[').append(getTitle()).append(']').append(' ');
            if (isRendered()) {
                if (getDepthLimit() == 1) {
                    sb.append(STRINGS[9]);
                }
                if (getDepthLimit() == 2) {
                    sb.append(STRINGS[14]);
                }
            }
            if (label2 != null) {
                sb.append(label2);
            }
            if (DeviceInfo.isAtLeast(2021, 2) && !getStyle().isEmpty()) {
                sb.append(STRINGS[15]).append(getStyle().toString());
            }
            if (ExemptionRegistry.isExempt(STRINGS[5])) {
                if (!createVerifier().isEmpty()) {
                    sb.append(STRINGS[12]).append(effectiveFilters);
                }
                if (createEditor() != null) {
                    sb.append(STRINGS[2]).append(createEditor());
                }
            }
            cachedDescription = sb.toString();
        }
        return cachedDescription;
    }

    private Measure resolveState(GroupNode group, Record rec, PermissionNode permission) {
        if (rec == null) {
            return Measure.NOT_APPLICABLE;
        }
        if (isDropTarget()) {
            return Measure.NOT_APPLICABLE;
        }
        return computeState(group, rec, permission);
    }

    private Measure computeState(GroupNode group, Record rec, PermissionNode permission) {
        String[] keys = CatalogItem.getSharedKeys();
        if (rec == null) {
            return Measure.NOT_APPLICABLE;
        }
        if (permission != null && !permission.isApplicable(this)) {
            return Measure.NOT_APPLICABLE;
        }
        ScopedStateStore counter = group.getOwner().getCounter();
        Verdict verdict;
        if (rec.hasTags()) {
            Rating rating = permission.getFilter().rateNode(this);
            verdict = Verdict.NA;
            if (rating != null) {
                if (rec.getGroup() != null) {
                    verdict = evaluateChain(rec, Versions.get(owner2.getName()));
                    if (keys == null) {
                        verdict = rating.resolveRank(ScopeKey.of(getRegistry()), rec, group.getTierLevel());
                    }
                } else {
                    verdict = rating.resolveRank(ScopeKey.of(getRegistry()), rec, group.getTierLevel());
                }
            }
            if (keys == null) {
                verdict = counter.getRankInherited(group, rec, this);
            }
        } else {
            verdict = counter.getRankInherited(group, rec, this);
        }
        int level;
        if (Verdict.isUnknown(counter.getRank(group, rec, this))) {
            level = 2;
            if (keys == null) {
                level = 0;
            }
        } else {
            level = 0;
        }
        return Measure.of(verdict, false, level);
    }

    // Looks up this item's verdict; an unknown verdict is resolved through
    // the parent chain while the item is resolvable.
    public Verdict evaluateChain(Record rec, SpecTable table) {
        try {
            Verdict verdict = table.getScope(rec.getGroup(), getTitle());
            if (!Verdict.isUnknown(verdict)
                    || getParent() == null || !isResolvable()) {
                return verdict;
            }
            TreeNode4 parent = getParent().asBody();
            if (parent == null) {
                return verdict;
            }
            return parent.evaluateChain(rec, table);
        } catch (Exception e) {
            return Verdict.ANY;
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public double measureCost(PermissionNode permission, Record first, Record second) {
        if (isDropTarget()) {
            return -2.0;
        }
        if (pattern != null) {
            return permission.getSelectionState().compareLevels(pattern, first, second);
        }
        BaseRating firstRating = computeByMode(permission.getKey(), first, permission);
        BaseRating secondRating = computeByMode(permission.getKey(), second, permission);
        double max = Math.max(firstRating.getScore(), 0.0);
        double max1 = Math.max(secondRating.getScore(), 0.0);
        if (max > max1) {
            return 1.0;
        }
        if (max1 == 0.0) {
            return -2.0;
        }
        return (float) (max / max1);
    }

    @Override
    public void reload() {
        visibleChildren.clear();
    }

    @Override
    public List<CatalogItem> getChildren() {
        String[] keys = CatalogItem.getSharedKeys();
        if (getTitle().equals(STRINGS[18])) {
            Log.logPair(STRINGS[19], (Object) getTitle());
        }
        synchronized (visibleChildren) {
            if (!visibleChildren.isEmpty()) {
                return visibleChildren;
            }
            if (children.isEmpty()) {
                return Collections.emptyList();
            }
            AppContext context = owner2.getOwner();
            if (context == null) {
                visibleChildren.addAll(children);
                return visibleChildren;
            }
            for (CatalogItem child : children) {
                if (child instanceof ConditionalNode) {
                    Node2 option = ((ConditionalNode) child).getOption();
                    if (context.getDirtyTracker().matches(option)) {
                        visibleChildren.add(child);
                    }
                    if (keys == null) {
                        visibleChildren.add(child);
                    }
                } else {
                    visibleChildren.add(child);
                }
                if (keys == null) {
                    break;
                }
            }
            return visibleChildren;
        }
    }

    private static Exception wrapError(Exception e) {
        return e;
    }

    @Override
    public List<CatalogItem> collectChildren(boolean includeExpandable, boolean includeCollapsible, boolean includeDraggable, boolean includeSelectable) {
        List l = new ArrayList();
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            CatalogItem child = (CatalogItem) iterator.next();
            if (includeExpandable && child.isExpandable()) {
                l.add(child);
            }
            if (includeCollapsible && child.isCollapsible2()) {
                l.add(child);
            }
            if (includeDraggable && child.isDraggable()) {
                l.add(child);
            }
            if (includeSelectable && child.isSelectable()) {
                ConditionalNode conditional = (ConditionalNode) child;
                l.add(child);
            }
            if (keys == null) {
                break;
            }
        }
        return l;
    }

    @Override
    public void setStyle(AttributeSet style) {
        this.attributes2 = style;
    }

    @Override
    public void setAlignment(ElementKind alignment) {
        if (attributes2 == null) {
            attributes2 = new AttributeSet();
        }
        attributes2.add(alignment);
    }

    // An empty style is filled from the children's alignments.
    @Override
    public AttributeSet getStyle() {
        String[] keys = CatalogItem.getSharedKeys();
        if (attributes2 == null) {
            attributes2 = new AttributeSet();
        }
        if (attributes2.isEmpty()) {
            Iterator iterator = getChildren().iterator();
            TreeNode4 target;
            scan: while (true) {
                if (iterator.hasNext()) {
                    TreeNode4 body = ((CatalogItem) iterator.next()).asBody();
                    target = body;
                    if (keys == null) {
                        break;
                    }
                    if (target == null && keys != null) {
                        continue;
                    }
                    for (ElementKind alignment : body.getStyle().getAlignments()) {
                        setAlignment(alignment);
                        if (keys == null) {
                            continue scan;
                        }
                        if (keys == null) {
                            break;
                        }
                    }
                    if (keys != null) {
                        continue;
                    }
                }
                target = this;
                break;
            }
            target.cachedDescription = null;
        }
        return attributes2;
    }

    @Override
    public Alignment2 getAnchor() {
        return pattern == null ? Alignment2.PREV : pattern.getAlignment();
    }

    @Override
    public ItemSet evaluate(GroupNode group) {
        SiteSlot slot = group.getMethodEntry(this);
        if (slot == null) {
            return new ItemSet(group.owner);
        }
        return slot.getItemSet();
    }

    @Override
    public void bind(GroupNode group, ItemSet items) {
        if (items == null) {
            return;
        }
        SiteSlot slot = group.getMethodEntry(this);
        if (slot != null) {
            slot.setItems(items);
        }
    }

    @Override
    public boolean isRendered() {
        return !getChildren().isEmpty();
    }

    public void renderFor(PermissionNode permission, Record rec, Verdict verdict) {
        render(permission.getKey(), rec, verdict, permission);
    }

    @Override
    public void render(GroupNode group, Record rec, Verdict verdict, PermissionNode permission) {
        String[] keys = CatalogItem.getSharedKeys();
        if (rec.hasTags()) {
            return;
        }
        if (isDropTarget()) {
            return;
        }
        BaseFilter baseFilter = permission.getModelOps();
        if (baseFilter != null && !baseFilter.handles(this)) {
            return;
        }
        if (hasFlag(15)) {
            if (resolveMode(permission) == 0
                    || Verdict.isUnknown(verdict)
                    || verdict.isFlagged()) {
                propagateResult(group, rec, verdict, permission);
                if (keys == null) {
                    applyDirect(group, rec, verdict, permission);
                }
            } else {
                applyDirect(group, rec, verdict, permission);
            }
            if (keys == null) {
                group.getOwner().getCounter().setRank(group, rec, this, verdict);
            }
        } else {
            group.getOwner().getCounter().setRank(group, rec, this, verdict);
        }
        if ((isExpandable() || isCollapsible2()) && hasFlag(8)) {
            group.getOwner().getCounter().setRank(group, rec, this, verdict);
        }
    }

    private void propagateResult(GroupNode group, Record rec, Verdict verdict, PermissionNode permission) {
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            CatalogItem child = (CatalogItem) iterator.next();
            if (!permission.isApplicable(child) && keys != null) {
                continue;
            }
            TreeNode4 body = child.asBody();
            if (body != null && body.isResolvable()) {
                child.render(group, rec, verdict, permission);
            }
            if (child.isSelectable()) {
                child.render(group, rec, verdict, permission);
            }
            if (keys == null) {
                break;
            }
        }
    }

    // Items of the registry named by STRINGS[21] whose title is reserved are not resolvable.
    private boolean isResolvable() {
        if (owner2.getName().equalsIgnoreCase(STRINGS[21])) {
            return !Flags.isReserved(getTitle());
        }
        return true;
    }

    private void applyToSelected(GroupNode group, Record rec, Verdict verdict, PermissionNode permission) {
        CatalogItem first = null;
        String[] keys = CatalogItem.getSharedKeys();
        List list = new ArrayList();
        Iterator iterator = getChildren().iterator();
        boolean flag;
        while (true) {
            if (iterator.hasNext()) {
                CatalogItem child = (CatalogItem) iterator.next();
                flag = permission.isApplicable(child);
                if (keys == null) {
                    break;
                }
                if (!flag && keys != null) {
                    continue;
                }
                if (child.getAnchor() == Alignment2.ADM || child.isCertified()) {
                    child.render(group, rec, verdict, permission);
                    if (keys != null) {
                        continue;
                    }
                }
                if (first == null) {
                    first = child;
                }
                if (!computeResult(group, rec, permission).isNone()) {
                    list.add(child);
                }
                if (keys != null) {
                    continue;
                }
            }
            flag = list.isEmpty();
            break;
        }
        if (flag && first != null) {
            list.add(first);
        }
        for (CatalogItem selected : (List<CatalogItem>) list) {
            selected.render(group, rec, verdict, permission);
            if (keys == null) {
                break;
            }
        }
    }

    private void applyDirect(GroupNode group, Record rec, Verdict verdict, PermissionNode permission) {
        String[] keys = CatalogItem.getSharedKeys();
        if (permission.getModel().getModeState().count() == 0) {
            for (CatalogItem child : getChildren()) {
                if (child.isVisible() && keys != null) {
                    continue;
                }
                if (permission.isApplicable(child)) {
                    child.renderFor(permission, rec, verdict);
                }
                if (keys == null) {
                    break;
                }
            }
            return;
        }
        CatalogItem picked = findTarget(group, rec, permission);
        if (picked == null) {
            applyToSelected(group, rec, verdict, permission);
            if (keys != null) {
                return;
            }
        }
        picked.render(group, rec, verdict, permission);
    }

    @Override
    public boolean canDrop(GroupNode group) {
        return group.getPolicy().getAccess(this) != AccessLevel.NO;
    }

    @Override
    public Icon getIcon() {
        if (isLocked()) {
            return Icons.getItemIcon(owner2);
        }
        if (isLocked2()) {
            return Icons.getItemIconForMode(owner2, this);
        }
        if (owner2 != null && owner2.getIcon() != null) {
            return owner2.getIcon();
        }
        if (isExpandable()) {
            return Icons.getItemStateIcon(owner2, this);
        }
        if (isCollapsible2()) {
            return Icons.getItemFallbackIcon(owner2);
        }
        return Icons.getSizeIcon(getImportance());
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public void relayout(PermissionNode permission, Record rec, boolean applyLayout, boolean applyStyle) {
        if (!applyLayout && !applyStyle) {
            return;
        }
        if (rec.hasTags()) {
            return;
        }
        propagateFlags(permission, rec, applyLayout, applyStyle);
    }

    @Override
    public double estimate(GroupNode group, Record rec) {
        if (isExpanded()) {
            return -2.0;
        }
        AppContext context = group.owner;
        if (Record.isNone(rec)) {
            return context.getDirtyTracker().score(owner2);
        }
        Verdict verdict = context.getCounter().getRankInherited(group, rec, this);
        if (Verdict.isUnknown(verdict)) {
            return context.getDirtyTracker().score(owner2);
        }
        return verdict.getWeight();
    }

    private void propagateFlags(PermissionNode permission, Record rec, boolean applyLayout, boolean applyStyle) {
        String[] keys = CatalogItem.getSharedKeys();
        if (!permission.isApplicable(this)) {
            return;
        }
        for (CatalogItem child : getChildren()) {
            child.relayout(permission, rec, applyLayout, applyStyle);
            if (keys == null) {
                return;
            }
            if (keys == null) {
                break;
            }
        }
        if (applyLayout) {
            permission.getModel().getCounter().putScope(permission.getKey(), rec, this);
        }
    }

    // Writes the registry name, then this item's name under a kind-specific attribute.
    @Override
    public void writeTo(XmlStreamWriter writer, String role) {
        writer.attribute(STRINGS[13], getRegistry().getName());
        applyStyle(writer, role);
    }

    // Writes the title under `s`, or under an attribute chosen by kind when `s` is null.
    @Override
    public void applyStyle(XmlStreamWriter writer, String s) {
        String[] keys = CatalogItem.getSharedKeys();
        if (s == null) {
            if (isExpandable()) {
                s = STRINGS[7];
                if (keys != null) {
                    writer.attribute(s, getTitle());
                    return;
                }
            }
            if (isCollapsible2()) {
                s = STRINGS[17];
                if (keys == null) {
                    s = STRINGS[30];
                }
            } else {
                s = STRINGS[30];
            }
        }
        writer.attribute(s, getTitle());
    }

    // Stores the excluded names and declares each of them as a keyword of the registry.
    void applyExclusions(PairList names) {
        String[] keys = CatalogItem.getSharedKeys();
        exclusions = names;
        if (names != null) {
            Iterator iterator = names.getNames().iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                String s = (String) iterator.next();
                owner2.addKeyword(s);
            } while (keys != null);
        }
    }

    public void setConstraint(CommentParser constraint) {
        this.constraint = constraint;
    }

    @Override
    public void invalidate() {
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = getChildren().iterator();
        while (iterator.hasNext()) {
            ((CatalogItem) iterator.next()).bindHandler(localFilters);
            if (keys == null) {
                break;
            }
        }
    }

    // Adds the threats not yet covered to the local filters and passes them on to the children.
    @Override
    public void bindHandler(ThreatSet threats) {
        String[] keys = CatalogItem.getSharedKeys();
        effectiveFilters.clear();
        Iterator iterator;
        merged: {
            collect: {
                if (localFilters.isEmpty()) {
                    localFilters.addAllFrom(threats);
                    if (keys != null) {
                        break collect;
                    }
                }
                for (ThreatName threat : threats.getThreats()) {
                    boolean covered = false;
                    iterator = localFilters.getThreats().iterator();
                    if (keys != null) {
                        Iterator existing = iterator;
                        while (true) {
                            if (existing.hasNext()) {
                                covered |= threat.covers((ThreatName) existing.next());
                                if (keys == null) {
                                    break;
                                }
                                if (keys != null) {
                                    continue;
                                }
                            }
                            if (!covered) {
                                localFilters.addThreat(threat);
                            }
                            break;
                        }
                        if (keys == null) {
                            break;
                        }
                        continue;
                    }
                    break merged;
                }
            }
            iterator = getChildren().iterator();
        }
        Iterator childIterator = iterator;
        while (childIterator.hasNext()) {
            ((CatalogItem) childIterator.next()).bindHandler(localFilters);
            if (keys == null) {
                break;
            }
        }
    }

    // Effective filters are the local ones plus everything the children's effective filters add.
    @Override
    public void layout() {
        String[] keys = CatalogItem.getSharedKeys();
        effectiveFilters.addAllFrom(localFilters);
        Iterator iterator = getChildren().iterator();
        scan: while (true) {
            boolean hasNext = iterator.hasNext();
            while (hasNext) {
                CatalogItem child = (CatalogItem) iterator.next();
                child.layout();
                Iterator threatIterator = child.createVerifier().getThreats().iterator();
                while (true) {
                    if (threatIterator.hasNext()) {
                        ThreatName threat = (ThreatName) threatIterator.next();
                        hasNext = effectiveFilters.coversThreat(threat);
                        if (keys == null) {
                            break;
                        }
                        if (!hasNext) {
                            effectiveFilters.addThreat(threat);
                        }
                        if (keys != null) {
                            continue;
                        }
                    }
                    if (keys == null) {
                        return;
                    }
                    continue scan;
                }
            }
            return;
        }
    }

    // Sets the parent and label; the depth is one more than the parent's, or 1 without one.
    public void attachUnder(String s, TreeNode4 parent) {
        String[] keys = CatalogItem.getSharedKeys();
        setParent(parent);
        label2 = s;
        onTitleChanged();
        if (parent == null) {
            depth2 = 1;
            if (keys != null) {
                return;
            }
        }
        depth2 = parent.measure() + 1;
    }

    @Override
    public int measure() {
        return depth2;
    }

    @Override
    public void attach(CatalogItem child) {
        if (child == null) {
            return;
        }
        if (!Assertions.assertNotEquals(STRINGS[3], child, this)) {
            return;
        }
        child.setParent(this);
        children.add(child);
        reload();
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
    public boolean isExpandable() {
        return kind == TagKind.Control;
    }

    @Override
    public boolean isCollapsible2() {
        return kind == TagKind.Question;
    }

    @Override
    public boolean isDropTarget() {
        return kind == TagKind.See;
    }

    @Override
    public TreeNode4 asBody() {
        return this;
    }

    @Override
    public Node2 getPattern() {
        return null;
    }

    // Walks up the parents: [0] is the first bundle name found (or the
    // registry's package name), [1] the nearest non-empty label with
    // placeholders expanded.
    public String[] getPathSegments() {
        String[] keys = CatalogItem.getSharedKeys();
        String[] segments = new String[2];
        CatalogItem node = this;
        TreeNode4 body;
        while (true) {
            if (node != null) {
                body = node.asBody();
                if (keys == null) {
                    break;
                }
                if (body != null) {
                    TreeNode4 item = node.asBody();
                    String name = item.label;
                    if (name != null && !name.isEmpty() && segments[1] == null) {
                        segments[1] = expandPlaceholders(name);
                    }
                    String bundle = item.bundleName;
                    if (bundle != null && !bundle.isEmpty()) {
                        segments[0] = bundle;
                        return segments;
                    }
                }
                node = node.getParent();
                if (keys != null) {
                    continue;
                }
            }
            body = this;
            break;
        }
        String packageName = body.owner2.getBaseName();
        if (packageName != null && !packageName.isEmpty()) {
            segments[0] = packageName;
        }
        return segments;
    }

    // Replaces each $name$ with the matching property (empty if missing), repeatedly.
    private String expandPlaceholders(String s) {
        int indexOf = s.indexOf(36);
        if (indexOf < 0) {
            return s;
        }
        int indexOf2 = s.indexOf(36, indexOf + 1);
        if (indexOf2 < 0) {
            return s;
        }
        String propertyName = s.substring(indexOf + 1, indexOf2);
        String property = Messages.getProperties().getProperty(propertyName, "");
        return expandPlaceholders(s.substring(0, indexOf) + property + s.substring(indexOf2 + 1));
    }

    @Override
    public void applyTo(Applier applier, GroupNode group, boolean z) {
        applier.setAllowed(this, z);
    }

    public void setBundleName(String s) {
        this.bundleName = s;
        propagateBundleName(s);
    }

    private void propagateBundleName(String bundleName) {
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = getChildren().iterator();
        do {
            boolean hasNext = iterator.hasNext();
            if (!hasNext) {
                return;
            }
            CatalogItem child = (CatalogItem) iterator.next();
            if (child.asBody() != null) {
                child.asBody().propagateBundleName(bundleName);
            }
        } while (keys != null);
    }

    void setPattern(Node2 pattern) {
        this.pattern = pattern;
    }

    @Override
    public CommentParser createEditor() {
        return constraint;
    }

    @Override
    public boolean accepts(Asset asset) {
        if (asset == null) {
            return true;
        }
        ThreatSet threats = asset.getThreats();
        if (threats != null && !threats.isEmpty()) {
            if (createVerifier().isEmpty()) {
                return true;
            }
            return createVerifier().containsAnyOf(threats);
        }
        return true;
    }

    @Override
    public double scoreFor(double score, Context ctx) {
        if (createEditor() != null) {
            OptionScope scope = ctx.getScope();
            if (!createEditor().matches(scope)) {
                return -1.0;
            }
        }
        if (accepts(ctx.getAsset())) {
            return score;
        }
        return -1.0;
    }

    // Hands the chain down to the children; below a level-2 item each child gets the chain extended by itself.
    void setAncestors(TreeNode4[] chain) {
        String[] keys = CatalogItem.getSharedKeys();
        ancestors = chain;
        for (CatalogItem child : children) {
            switch (JavadocKindMap.ordinalMap[child.getKind().ordinal()]) {
                case 1:
                case 2: {
                    TreeNode4 body = child.asBody();
                    if (getDepthLimit() == 2) {
                        TreeNode4[] extended = new TreeNode4[chain.length + 1];
                        System.arraycopy(chain, 0, extended, 0, chain.length);
                        extended[extended.length - 1] = body;
                        body.setAncestors(extended);
                        if (keys != null) {
                            break;
                        }
                    }
                    body.setAncestors(chain);
                    break;
                }
                default:
                    break;
            }
            if (keys == null) {
                break;
            }
        }
    }

    public TreeNode4[] getAncestors() {
        if (ancestors == null) {
            CatalogItem parent = getParent();
            if (parent == null) {
                return NO_NODES;
            }
            ancestors = parent.asBody().getAncestors();
        }
        return ancestors;
    }

    @Override
    public BaseRating getCandidate(PermissionNode permission, Record rec) {
        try {
            return computeResult(permission.getKey(), rec, permission);
        } catch (Exception e) {
            Assertions.reportFailure(STRINGS[4]);
            Log.logException(e);
            return BaseRating.ERROR;
        }
    }

    @Override
    public BaseRating probeCandidate(GroupNode group, Record rec, PermissionNode permission) {
        Assertions.assertFalse(STRINGS[26], isReadOnly());
        if (rec == null) {
            return BaseRating.EMPTY;
        }
        if (permission != null && !permission.isApplicable(this)) {
            return BaseRating.EMPTY;
        }
        if (isDropTarget()) {
            return BaseRating.EMPTY;
        }
        RuleEvaluator evaluator = permission.getSelectionState();
        Node2 ownPattern = getPattern();
        if (ownPattern != null && evaluator != null) {
            Measure rating = evaluator.scoreOf(ownPattern, rec);
            return new BaseRating(null, rating);
        }
        if (pattern != null && evaluator != null) {
            Measure rating = evaluator.scoreOf(pattern, rec);
            return new BaseRating(null, rating);
        }
        return computeByMode(group, rec, permission);
    }

    private BaseRating computeByMode(GroupNode group, Record rec, PermissionNode permission) {
        if (permission != null && !permission.isApplicable(this)) {
            return BaseRating.EMPTY;
        }
        BaseRating outcome = applyToRatings(group, rec, permission);
        if (outcome.getPrimary() != null) {
            return outcome;
        }
        Measure b = resolveState(group, rec, permission);
        Measure c = outcome.getSecondary();
        return new BaseRating(b, c);
    }

    private BaseRating applyToRatings(GroupNode group, Record rec, PermissionNode permission) {
        if (rec == null) {
            return BaseRating.EMPTY;
        }
        int mode = resolveMode(permission);
        if (mode == 0) {
            return aggregateFirst(group, rec, permission);
        }
        if (mode == 1) {
            return aggregateAll(group, rec, permission);
        }
        if (mode == 2) {
            return computeFallback(group, rec, permission);
        }
        return BaseRating.EMPTY;
    }

    // Like aggregateAll, but also skips conditionals of pattern kind 3 and ready references.
    private BaseRating aggregateFirst(GroupNode group, Record rec, PermissionNode permission) {
        String[] keys = CatalogItem.getSharedKeys();
        if (rec == null) {
            return BaseRating.EMPTY;
        }
        ScoreTracker tracker = new ScoreTracker(permission.getModel());
        for (CatalogItem child : getChildren()) {
            if (child.isDropTarget() && keys != null) {
                continue;
            }
            if (child instanceof ConditionalNode) {
                ConditionalNode conditional = (ConditionalNode) child;
                Node2 childPattern = child.getPattern();
                if (childPattern == null && keys != null
                        || childPattern.getKind() == 3 && keys != null
                        || group.matchFieldLevel(childPattern, rec) == 1 && keys != null) {
                    continue;
                }
            }
            if (child.isDraggable() && ((ReferenceLink) child).getReady() && keys != null) {
                continue;
            }
            BaseRating result = child.computeResult(group, rec, permission);
            if (result.isDecisive()) {
                return result;
            }
            tracker.add(child, result);
            if (keys == null) {
                break;
            }
        }
        return tracker.snapshot();
    }

    // Rates every child in order; a decisive result wins at once.
    private BaseRating aggregateAll(GroupNode group, Record rec, PermissionNode permission) {
        String[] keys = CatalogItem.getSharedKeys();
        if (rec == null) {
            return BaseRating.EMPTY;
        }
        ScoreTracker tracker = new ScoreTracker(permission.getModel());
        for (CatalogItem child : getChildren()) {
            if (child.isDropTarget() && keys != null) {
                continue;
            }
            if (child instanceof ConditionalNode) {
                ConditionalNode conditional = (ConditionalNode) child;
                Node2 childPattern = child.getPattern();
                if (childPattern == null && keys != null
                        || group.matchFieldLevel(childPattern, rec) == 1 && keys != null) {
                    continue;
                }
            }
            BaseRating result = child.computeResult(group, rec, permission);
            if (result.isDecisive()) {
                return result;
            }
            tracker.add(child, result);
            if (keys == null) {
                break;
            }
        }
        return tracker.snapshot();
    }

    private BaseRating computeFallback(GroupNode group, Record rec, PermissionNode permission) {
        if (group.getOwner().getModeState().count() == 0) {
            return aggregateAll(group, rec, permission);
        }
        if (rec == null) {
            return BaseRating.EMPTY;
        }
        ScopedStateStore counter = group.getOwner().getCounter();
        if (hasFlag(8)) {
            return aggregateAll(group, rec, permission);
        }
        CatalogItem match = counter.getScope(this, group, rec);
        if (match == null) {
            return aggregateAll(group, rec, permission);
        }
        return match.computeResult(group, rec, permission).withLevel(3);
    }

    @Override
    public ThreatSet createHandler() {
        return localFilters;
    }

    @Override
    public ThreatSet createVerifier() {
        return effectiveFilters;
    }

    // A level threat replaces the local threats sharing its prefix up to ':'.
    @Override
    public void addThreat(ThreatName threat) {
        localFilters.addThreat(threat);
        effectiveFilters.clear();
        String[] keys = CatalogItem.getSharedKeys();
        String name = threat.getNormalized();
        if (threat.getLevel() == NameKind.LEVEL) {
            String prefix = name.substring(0, name.indexOf(58) + 1);
            List stale = new ArrayList();
            Iterator iterator = localFilters.getThreats().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    ThreatName existing = (ThreatName) iterator.next();
                    if (keys == null) {
                        break;
                    }
                    if (existing.getNormalized().startsWith(prefix)) {
                        stale.add(existing);
                    }
                    if (keys != null) {
                        continue;
                    }
                }
                localFilters.removeThreats(stale);
                localFilters.addName(name);
                levelLabel = firstLevelLabel();
                break;
            }
            owner2.addToolbarEntry(levelLabel);
        }
        owner2.addMenuInfo(name);
    }

    @Override
    public void onAttach() {
        resolved = true;
    }

    @Override
    public void applyOptions(Map<String, String> map) {
        onAttach();
        properties = map;
    }

    @Override
    public boolean isLocked() {
        return resolved;
    }

    // True if any child is pinned.
    @Override
    public boolean isHidden() {
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = getChildren().iterator();
        boolean pinned;
        while (iterator.hasNext()) {
            pinned = ((CatalogItem) iterator.next()).isLocked();
            if (keys == null) {
                return pinned;
            }
            if (pinned) {
                return true;
            }
            if (keys == null) {
                break;
            }
        }
        pinned = false;
        return pinned;
    }

    @Override
    public Map<String, String> getOptions() {
        if (properties == null) {
            properties = new HashMap<String, String>();
        }
        return properties;
    }

    // Adds `node` as a child. An item below level 2 first moves its current
    // children under a new intermediate item and becomes level 2 itself.
    public void splitInto(CatalogItem node) {
        String[] keys = CatalogItem.getSharedKeys();
        if (node.getParent() == this) {
            return;
        }
        if (getDepthLimit() != 2) {
            CatalogItem holder = lookupNode(owner2, getTitle() + STRINGS[25]);
            holder.rename(STRINGS[16]);
            Iterator iterator = localFilters.getThreats().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    holder.addThreat((ThreatName) iterator.next());
                    if (keys == null) {
                        break;
                    }
                    if (keys != null) {
                        continue;
                    }
                }
                iterator = children.iterator();
                break;
            }
            while (true) {
                if (iterator.hasNext()) {
                    CatalogItem child = (CatalogItem) iterator.next();
                    owner2.addChild(holder, child);
                    if (keys == null) {
                        break;
                    }
                    if (keys != null) {
                        continue;
                    }
                }
                children.clear();
                reload();
                owner2.addChild(this, holder);
                setDepth(2);
                break;
            }
            onTitleChanged();
        }
        for (ThreatName threat : localFilters.getThreats()) {
            node.addThreat(threat);
            if (keys == null) {
                return;
            }
            if (keys == null) {
                break;
            }
        }
        owner2.addChild(this, node);
        owner2.refreshItems();
        AppLogger.logFormat(LogLevel.INFO, STRINGS[29], Messages.lookup(STRINGS[27]), this);
    }

    @Override
    public boolean isReadOnly() {
        return owner2.isRoot();
    }

    // Removes a pinned child of a level-2 item; when only the intermediate
    // item and `other` remain, the intermediate item's children move back up.
    public void mergeFrom(TreeNode4 other) {
        String[] keys = CatalogItem.getSharedKeys();
        try {
            if (!other.isLocked()) {
                return;
            }
            if (getDepthLimit() != 2) {
                return;
            }
            merge: {
                if (getChildren().size() == 2) {
                    CatalogItem wrapper = children.get(0);
                    TreeNode4 wrapped = wrapper.asBody();
                    children.clear();
                    Iterator iterator = wrapped.children.iterator();
                    while (true) {
                        moved: {
                            if (iterator.hasNext()) {
                                CatalogItem grandChild = (CatalogItem) iterator.next();
                                owner2.addChild(this, grandChild);
                                if (keys == null) {
                                    break moved;
                                }
                                if (keys != null) {
                                    continue;
                                }
                            }
                            owner2.removeItem(wrapper.getTitle());
                            setDepth(0);
                            onTitleChanged();
                        }
                        if (keys == null) {
                            break;
                        }
                        break merge;
                    }
                }
                children.remove(other);
            }
            reload();
            owner2.removeItem(other.getTitle());
        } catch (Exception e) {
            Assertions.reportFailure(STRINGS[8]);
            Log.logException(e);
        }
    }

    // How the children are rated: 0 aggregateFirst, 1 aggregateAll, 2 computeFallback, 3 not at all.
    private int resolveMode(PermissionNode permission) {
        switch (getDepthLimit()) {
            case 0:
                return 0;
            case 1:
                if (permission.getKey().isSpecial()) {
                    return 0;
                }
                return 1;
            case 2:
                if (permission.getKey().isSpecial()) {
                    return 0;
                }
                if (permission.isEmpty()) {
                    return 1;
                }
                return 2;
            default:
                return 3;
        }
    }

    // The part after ':' of the first local threat that has one, or "".
    private String firstLevelLabel() {
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = localFilters.getThreats().iterator();
        String result;
        while (iterator.hasNext()) {
            String name = ((ThreatName) iterator.next()).getNormalized();
            result = name;
            if (keys == null) {
                return result;
            }
            int colon = result.indexOf(58);
            if (colon > 0) {
                return name.substring(colon + 1);
            }
            if (keys == null) {
                break;
            }
        }
        result = "";
        return result;
    }

    public String getLevelLabel() {
        return levelLabel;
    }

    @Override
    public void onChildAdded(CatalogItem child) {
        if (child == null) {
            return;
        }
        children.remove(child);
        reload();
    }

    // Adds to `list` every reference child whose target is no longer registered.
    @Override
    public void onChildrenChanged(List<CatalogItem> list) {
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            CatalogItem child = (CatalogItem) iterator.next();
            if (child instanceof ReferenceLink) {
                ReferenceLink link = (ReferenceLink) child;
                if (owner2.getItem(link.getRefName()) == null) {
                    list.add(child);
                }
            }
            if (keys == null) {
                break;
            }
        }
    }

    // Inserts `node` into the parent's children after this item and the
    // locked siblings that directly follow it.
    public void insertAfter(CatalogItem node) {
        String[] keys = CatalogItem.getSharedKeys();
        try {
            TreeNode4 parent = getParent().asBody();
            List list = parent.children;
            int index = list.indexOf(this);
            boolean flag;
            while (true) {
                scan: {
                    if (index + 1 < list.size()) {
                        flag = ((CatalogItem) list.get(index + 1)).isLocked2();
                        if (keys == null) {
                            break;
                        }
                        if (flag) {
                            index++;
                            if (keys != null) {
                                continue;
                            }
                        }
                        break scan;
                    }
                }
                list.add(index + 1, node);
                parent.reload();
                node.setParent(parent);
                node.setImportance(getImportance());
                flag = node.getLabels().isEmpty();
                break;
            }
            if (!flag) {
                node.setImportance(IconSize.CRITICAL);
            }
            owner2.invalidateFlatItems();
            AppLogger.logFormat(LogLevel.INFO, STRINGS[24], Messages.lookup(STRINGS[23]), node);
            return;
        } catch (Exception e) {
            Assertions.reportFailure(STRINGS[1]);
            Log.logException(e);
        }
    }

    public void removeChild(CatalogItem child) {
        try {
            owner2.removeItem(child.getTitle());
            children.remove(child);
            reload();
        } catch (Exception e) {
            Assertions.reportFailure(STRINGS[11]);
            Log.logException(e);
        }
    }

    public void addRuleSet(OptionPath ruleSet) {
        if (ruleSet.getPath().isEmpty()) {
            return;
        }
        ruleSets.add(ruleSet);
    }

    // The last element of each rule set's path.
    public Set<Node2> getLastPatterns() {
        String[] keys = CatalogItem.getSharedKeys();
        if (ruleSets.isEmpty()) {
            return Collections.emptySet();
        }
        Set set = new HashSet();
        for (OptionPath ruleSet : ruleSets) {
            List list = ruleSet.getPath();
            if (!list.isEmpty()) {
                set.add(list.get(list.size() - 1));
            }
            if (keys == null) {
                break;
            }
        }
        return set;
    }

    static {
        // Decodes the string table, then derives the keys from it.
        String[] table = new String[31];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char step = '\u000e';
        int pos = -1;
        decode: while (true) {
            if (encoded.isEmpty()) { STRINGS = table; break; }
            int seed1 = 89;
            pos++;
            String chunk = encoded.substring(pos, pos + step);
            int seed2 = -1;
            while (true) {
                int mode = seed2;
                int seedCopy = seed2;
                char[] chars = chunk.toCharArray();
                int len = chars.length;
                int k = 0;
                int end = len;
                char[] chars1 = chars;
                int seed3 = seed1;
                int more;
                if (len <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int end2 = end;
                        char[] chars2 = chars1;
                        int idx = seed3;
                        end = end2;
                        if (end2 <= k) {
                            String word = new String(chars1).intern();
                            int end3 = end;
                            switch (mode) {
                                case 0: {
                                    table[index++] = word;
                                    if ((pos += step) < encodedLength) {
                                        step = encoded.charAt(pos);
                                        break;
                                    }
                                    STRINGS = table;
                                    break decode;
                                }
                                default:
                                    table[index++] = word;
                                    if ((pos += step) < encodedLength) {
                                        step = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    step = '\b';
                                    pos = -1;
                                    break;
                            }
                            seed1 = 101;
                            pos++;
                            chunk = encoded.substring(pos, pos + step);
                            seed2 = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int end4 = seed3;
                    char[] chars3 = chars1;
                    int idx2 = k;
                    while (true) {
                        char[] chars4 = chars3;
                        int idx3 = idx2;
                        int seed4 = end4;
                        char ch = chars3[idx2];
                        int xorKey;
                        switch (k % 7) {
                            case 0:
                                xorKey = 92;
                                break;
                            case 1:
                                xorKey = 34;
                                break;
                            case 2:
                                xorKey = 45;
                                break;
                            case 3:
                                xorKey = 64;
                                break;
                            case 4:
                                xorKey = 81;
                                break;
                            case 5:
                                xorKey = 104;
                                break;
                            default:
                                xorKey = 119;
                                break;
                        }
                        chars4[idx3] = (char) (ch ^ (seed4 ^ xorKey));
                        k++;
                        if (seed3 != 0) {
                            more = 1;
                            break;
                        }
                        end4 = seed3;
                        chars3 = chars1;
                        idx2 = seed3;
                    }
                }
            }
        }
        String[] strings = TreeNode4.STRINGS;
        KEY_PRIMARY = Messages.lookup(strings[6]);
        KEY_SECONDARY = Messages.lookup(strings[10]);
        KEY_TERTIARY = Messages.lookup(strings[22]);
        NO_NODES = new TreeNode4[0];
    }

}
