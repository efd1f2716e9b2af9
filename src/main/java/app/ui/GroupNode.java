package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupNode {

    private static int instanceCount = 0;
    private final int serial = instanceCount++;

    private boolean enabled = false;

    public final AppContext owner;

    private final Item2 primaryLink;
    private final Item2 secondaryLink;

    private String name;
    private String code;
    private String note="";


    private final ItemSet properties;
    private final NodeTree2 tags = new NodeTree2(Registry.getTypeRegistry());


    private String cachedString = null;
    private String cachedPath = null;

    private final List<GroupNode> children = new ArrayList<>();
    private List<GroupNode> pendingChildren;

    private GroupNode parent = null;

    private EnvironmentDescriptor appearance;
    private EnvironmentDescriptor savedAppearance;
    private NodeKind priority = NodeKind.SYSTEM_HIGH;

    private final Set<ClassNode> ruleTags = new HashSet<>();
    private final Set<ClassNode> derivedTags = new HashSet<>();
    private final Map<Integer, BranchSlot> fieldCache = new HashMap<>();
    private final Map<Integer, SiteSlot> methodCache = new HashMap<>();
    private  Tier tier;

    private CellFormatter2 lastLinkSet;
    private SecondaryPanel lastEnv;

    private NodeEvaluator helper = null;
    private final Map<Report, NameMapper> bindings = new HashMap<>();

    private final List<Item2> links = new ArrayList<>();
    private NumberValue[] scores;
    private final BitSet computedFlags = new BitSet();
    private final Map<ClassNode, Item2> linksByTag =
            new HashMap<>();

    public GroupNode(AppContext owner, String name, String code) {
        this.owner = owner;
        this.name = name;
        this.code = code;
        properties = new ItemSet(owner);
        primaryLink = new Item2(this);
        secondaryLink = new Item2(this);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(boolean v) {
        if (name.equalsIgnoreCase(STRINGS[5])) {
            return name;
        }
        if (v) {
            int i = owner.getNodes().indexOf(this);
            return STRINGS[19] + i;
        } else {
            return name;
        }
    }

    public void setName(String name) {
        if(name == null ) return;
        if (name.equalsIgnoreCase(STRINGS[7])) {
            return;
        }
        if (this.name.equals(name)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        owner.getNodeRegistry().renameNode(this, name);
        this.name = name;
        clearCaches();
    }

    public void clearCaches() {
        cachedString = null;
        cachedPath = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        if (code == null || this.code.equals(code)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.code = code;
        clearCaches();
    }

    @Override
    public String toString() {
        if (cachedString == null) {
            cachedString = String.format(STRINGS[3], name, code);
        }
        return cachedString;
    }

    public String formatLabel() {        String e = getScope();
        if (cachedPath == null) {
            int d = getDepth();
            if (d <= 1) {
                cachedPath = String.format(STRINGS[20], this);
                if(e!=null){
                    cachedPath = String.format(String.format(STRINGS[6], (d - 1) * 5), "", this);
                }
            } else {
                cachedPath = String.format(String.format(STRINGS[6], (d - 1) * 5), "", this);
            }
        }

        return cachedPath;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        if (this.note.equals(note)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        if (note == null) {
            note = "";
        }
        this.note =note.trim();
    }


    public GroupNode getParent() {
        return parent;
    }

    public void setParent(GroupNode parent) {
        this.parent = parent;
        clearCaches();
    }

    public List<GroupNode> getChildren() {
        return children;
    }

    public void collectDescendants(List<GroupNode> result) {
        result.add(this);
        for (GroupNode c : children) {
            c.collectDescendants(result);
        }
    }

    public int getDepth() {
        if (parent == null) {
            return 1;
        }
        return 1 + parent.getDepth();
    }

    public boolean isWithin(GroupNode other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (parent == null) {
            return false;
        }
        return parent.isWithin(other);
    }

    public SiteSlot getMethodEntry(CatalogItem method) {
        if (method == null) {
            return null;
        }
        SiteSlot entry = methodCache.get(method.getIndex());
        if (entry == null) {
            entry = new SiteSlot(method, this);
            methodCache.put(method.getIndex(), entry);
        }
        return entry;
    }

    public BranchSlot getFieldEntry(Node2 field) {
        if (field == null) {
            return null;
        }
        BranchSlot entry = fieldCache.get(field.getIndex());
        if (entry == null) {
            entry = new BranchSlot(field, this);
            fieldCache.put(field.getIndex(), entry);
        }
        return entry;
    }

    public void backupState() {
        String e = getScope();
        savedAppearance = appearance;
        if (pendingChildren == null) {
            pendingChildren = new ArrayList<>(children.size());
        }
        pendingChildren.clear();
        pendingChildren.addAll(children);
        for (GroupNode child : children) {
            child.backupState();
            if(e!=null){
                return;
            }
        }
    }

    public void restoreState() {
        appearance = savedAppearance;
        String e = getScope();
        children.clear();
        children.addAll(pendingChildren);
        Iterator<GroupNode> iterator = children.iterator();
        while (iterator.hasNext()) {
            iterator.next().setParent(this);
            if(e!=null){
                break;
            }
        }
        // with a scope set, restoring continues from where re-parenting stopped
        if (e == null) {
            iterator = children.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().restoreState();
            if(e!=null){
                return;
            }
        }
    }

    public boolean isActive() {
        return anyLinkActive();
    }

    private boolean anyLinkActive() {
        String e = getScope();
        for (Item2 link : getLinks()) {
            boolean active = link.isVisible();
            if(e!=null) {
                return active;
            }
            if (active) {
                return true;
            }
            if(e!=null){
                break;
            }
        }
        return false;
    }

    public void clearCachedValues() {
        helper = null;
        bindings.clear();
    }

    public Set<ClassNode> getRuleTags() {
            String e = getScope();
        Set l;
        if (ruleTags.isEmpty()) {
            for (Item2 link : getLinks()) {
                l = ruleTags;
                if(e!=null) {
                    return l;
                }
                l.addAll(link.getFlagSet());
                if(e!=null) {
                    break;
                }
            }
        }
        l = ruleTags;
        return l;
    }

    public Set<ClassNode> getDerivedTags() {
        String e = getScope();
        if (derivedTags.isEmpty()) {
            outer:
            for (Item2 link : owner.getPageRegistry().getAllItems()) {
                if(!link.isAliveFlag() && e==null){
                    continue;
                }
                if (!link.hasFlags() && e==null) {
                    continue;
                }
                link.getDefinition().derivedTags.addAll(link.getFlagSet());
                for (Item2 a : link.getAncestors()) {
                    a.getDefinition().derivedTags.addAll(link.getFlagSet());
                    if(e!=null) break;
                }
                if(e!=null){
                    break outer;
                }
            }
        }
        return derivedTags;
    }

    public boolean hasRuleTag(Set<ClassNode> tags) {
        for (ClassNode tag : tags) {
            if (getRuleTags().contains(tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDerivedTag(Set<ClassNode> tags) {
        for (ClassNode tag : tags) {
            if (getDerivedTags().contains(tag)) {
                return true;
            }
        }
        return false;
    }

    public ClassNode findMatchingTag() {
        Set<ClassNode> proposedTags = getDerivedTags();
        String e = getScope();
        List<ClassNode> items = ItemLoader.getItems();
        boolean empty = items.isEmpty();
        for (ClassNode tag : items) {
            boolean contains = proposedTags.contains(tag);
            if(e!=null) {
                empty = contains;
                break;
            }
            if (contains) {
                return tag;
            }
            if(e!=null){
                continue;
            }
        }
        return empty ? null : items.get(items.size() - 1);
    }

    public double getScore(Column criterion) {
        NumberValue allocation = getScoreValue(criterion);
        return allocation == null ? 0 : allocation.getDoubleValue();
    }

    private void ensureScores() {
        String e = getScope();
        if (Edition.isEditionTwo()) {
            computeAllScores();
            computedFlags.set(CommandRegistry.getDefault().index());
            if(e==null){
                return;
            }
        }
        fillScores();
        for (int i = 0; i < CommandRegistry.count(); i++) {
            computedFlags.set(i, NumberValue.isPositive(scores[i]));
            if(e!=null){
                break;
            }
        }
    }


    public NumberValue getScoreValue(Column criterion) {
        try {
            if (scores == null) {
                ensureScores();
            }
            try {
                return scores[criterion.index()];
            } catch (Exception e) {
                return NumberValue.zero();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void fillScores() {
        String e = getScope();
        if (scores == null) {
            scores = new NumberValue[CommandRegistry.count()];
        }
        for (Column criterion : CommandRegistry.getEntries()) {
            scores[criterion.index()] = computeScore(criterion);
            if(e!=null){
                break;
            }
        }
    }

    private NumberValue computeScore(Column criterion) {
        String e = getScope();
        List<Item2> journeyLinks = new ArrayList<>();
        boolean isAny = false;
        boolean stopped = false;
        for (Item2 link : owner.getPageRegistry().getAllItems()) {
            boolean applies = link.hasSource(this);
            if (e != null) {
                isAny = applies;
                stopped = true;
                break;
            }
            if (!applies || link.isStyleActive(criterion)) {
                continue;
            }
            journeyLinks.add(link);
        }
        if (!stopped) {
            isAny = owner.usesPrimaryMode();
        }
        if (isAny) {
            NumberValue best = NumberValue.zero();
            for (Item2 link : journeyLinks) {
                Extension alloc = link.getStyle(criterion);
                if (alloc != null) {
                    best = NumberValue.max(owner, best, alloc.getEffectiveValue());
                }
                if(e!=null){
                    break;
                }
            }
            return best;
        }

        double sum = 0;
        int count = 0;
        stopped = false;
        for (Item2 link : journeyLinks) {
            Extension alloc = link.getStyle(criterion);
            if(e!=null){
                stopped = true;
                break;
            }
            if (alloc != null) {
                sum += alloc.getEffectiveValue().getDoubleValue();
                count++;
            }
            if(e!=null){
                continue;
            }
        }
        return count == 0 && !stopped ? NumberValue.zero() : NumberValue.fromDouble(owner, sum);
    }

    public NumberValue getScoreAt(Mode2 mode) {
        String e = getScope();
        ensureScores();
        if(e!=null){
            if (mode == Mode2.TOTAL) {
            return scores[scores.length - 1];
        }
        }else{
            if (mode == Mode2.TOTAL) {
                return scores[scores.length - 1];
            }
        }
        List<Mode2> arts = owner.getToolRegistry().getItems();
        int goalLevel = mode.getLevel();
        NumberValue best = NumberValue.zero();
        for (int i = 0; i < owner.getToolRegistry().size(); i++) {
            if (arts.get(i).getLevel() > goalLevel) {
                break;
            }
            best = scores[i];
            if(e!=null){
                break;
            }
        }
        return best;
    }

    private void computeAllScores() {
        String e = getScope();
        ItemList2 items = owner.getToolRegistry();
        if(e!=null) {
            if (scores == null || scores.length != items.size()) {
                scores = new NumberValue[items.size()];
            }
            for (int i = 0; i < scores.length; i++) {
                scores[i] = computeScoreFor(items.get(i));
                if(e!=null){
                    break;
                }
            }
        }else{
            if (scores == null || scores.length != items.size()) {
                scores = new NumberValue[items.size()];
            }
            for (int i = 0; i < scores.length; i++) {
                scores[i] = computeScoreFor(items.get(i));
            }
        }

    }

    private NumberValue computeScoreFor(Mode2 mode) {
        String e = getScope();
        Column criterion = CommandRegistry.getDefault();
        boolean physical = false;
        boolean stopped = false;
        List<Item2> journeyLinks = new ArrayList<>();
        for (Item2 link : owner.getPageRegistry().getAllItems()) {
            physical = link.hasSource(this);
            if(e!=null){
                stopped = true;
                break;
            }
            if (!physical) {
                continue;
            }
            if(link.isStyleActive(criterion)){
                continue;
            }
            journeyLinks.add(link);
        }
        if (!stopped) {
            physical = owner.usesPrimaryMode();
        }
        if (physical) {
            NumberValue best = NumberValue.zero();
            for (Item2 link : journeyLinks) {
                Extension alloc = link.getValueFor(mode);
                if (Extension.hasPositiveValue(alloc)) {
                    best = NumberValue.max(owner, best, alloc.getEffectiveValue());
                }
                if(e!=null){
                    break;
                }
            }
            return best;
        }

        double sum = 0;
        int count = 0;
        stopped = false;
        for (Item2 link : journeyLinks) {
            Extension alloc = link.getValueFor(mode);
            physical = Extension.hasPositiveValue(alloc);
            if(e!=null){
                stopped = true;
                break;
            }
            if (physical) {
                sum += alloc.getEffectiveValue().getDoubleValue();
                count++;
            }
            if(e!=null){
                continue;
            }
        }
        return (stopped ? !physical : count == 0) ? NumberValue.zero() : NumberValue.fromDouble(owner, sum);
    }


    public void serialize(XmlStreamWriter writer, boolean forMaster) {
        writer.startElement(STRINGS[17]);
        String e = getScope();
        writer.attribute("", getDisplayName(forMaster));
        writer.attribute(STRINGS[9], isSpecial());
        if(e!=null){
            GroupNode parentNode = getParent();
            if (parentNode != null) {
                writer.attribute(STRINGS[2], parentNode.getDisplayName(forMaster));
            }
        }else{
            GroupNode parentNode = getParent();
            if (parentNode != null) {
                writer.attribute(STRINGS[2], parentNode.getDisplayName(forMaster));
            }
        }

        DocumentSaver.writeFiles(writer, STRINGS[12], appearance);
        if (priority != null) {
            writer.startElement(STRINGS[14]);
            writer.text(priority.getKey());
            writer.endElement(STRINGS[18]);
        }
        if (!forMaster) {
            writer.simpleElement(STRINGS[15], getCode());
            writer.element(STRINGS[1], getNote());
        }
        properties.writeXml(writer, forMaster);
        tags.writeEntries(writer);
        NodeSelection nk1 = owner.getDependencyGraph().getWildcardRule();
        boolean s;
        for(NodeSelection selection: owner.getDependencyGraph().getRules()){
            if(e!=null) {
                return;
            }
            if(selection==nk1 && e==null){
                continue;
            }
            s = selection.isSelected(this);
            if (s) {
                writer.startElement(STRINGS[10]);
                writer.attribute(STRINGS[8], selection.describe(forMaster));
                writer.endElement();
            }
            if(e!=null){
                break;
            }
        }

        writer.endElement();
    }


    public EnvironmentDescriptor getAppearance() {
        return appearance;
    }

    public EnvironmentDescriptor resolveAppearance() {
        if (appearance != null) {
            return appearance;
        }
        if (parent != null) {
            return parent.resolveAppearance();
        }
        return owner.getEnvironmentDescriptorOrDefault();
    }

    public void setAppearance(EnvironmentDescriptor appearance) {
        if (!isEditable()) {
            return;
        }
        this.appearance = appearance;
        if (appearance != null) {
            AppLogger.logFormat(LogLevel.INFO, STRINGS[11], getName(), appearance.toString());
        }
    }


    public Collection<GroupNode> getAllDescendants() {
        Set<GroupNode> result = new HashSet<>();
        addDescendants(result, this);
        return result;
    }

    private void addDescendants(Set<GroupNode> result, GroupNode node) {
        result.add(node);
        String e = getScope();
        for (GroupNode child : node.getChildren()) {
            addDescendants(result, child);
            if(e!=null){
                break;
            }
        }
    }

    public NodeKind getPriority() {
        return priority;
    }

    public void setPriority(NodeKind priority) {
        if (this.priority.equals(priority)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.priority = priority;
    }


    public NodeEvaluator getHelper() {
        if (helper == null) {
            helper = new NodeEvaluator(Registry.getNodeTree(), this);
        }
        return helper;
    }


    public Tier getTier() {
        String e = getScope();
        if (tier != null) {
            return tier;
        }
        if (Edition.isEditionTwo()) {
            tier = Tier.VOID;
            if(e!=null){
                computeTier();
            }
        } else {
            computeTier();
        }
        return tier;
    }

    private void computeTier() {
        boolean eAlta;
        boolean eMedia;
        String e = getScope();
        boolean basica = false;
        boolean media = false;
        eAlta = false;
        for (ClassNode tag : tags) {

            basica |= tag.getName().equalsIgnoreCase(STRINGS[13]);
            media |= tag.getName().equalsIgnoreCase(STRINGS[16]);
            eAlta |= tag.getName().equalsIgnoreCase(STRINGS[4]);
            if(e!=null){
                break;
            }
            if(e==null){
                continue;
            }
        }
        // the top tier is only taken from tags when every tag was examined
        if (eAlta && e == null) {
            tier = Tier.ALTA;
            return;
        }
        if (media) {
            tier = Tier.MEDIA;
            return;
        }
        if (basica) {
            tier = Tier.BASICA;
            return;
        }

        NumberValue best = owner.getActionHandler();
        for (Item2 link : getLinks()) {
            eMedia = e != null;
            if (!eMedia) {
                for (Column criterion : CommandRegistry.getEntries()) {
                    NumberValue val = link.getStyleValue(criterion);
                    best = NumberValue.max(owner, best, val);
                    if(e!=null){
                        break;
                    }
                }
                continue;
            }
            break;
        }

        eMedia = best.getIntCode() > 5;

        if (eMedia) {
            tier = Tier.ALTA;
            if(e==null){
                return;
            }
        }
        if (best.getIntCode() > 2) {
            tier = Tier.MEDIA;
            if(e==null){
                return;
            }
        }
        if (best.getIntCode() > 0) {
            tier = Tier.BASICA;
            if(e==null){
                return;
            }
        }
        tier = Tier.VOID;
    }

    public void setProperties(Set<Tag> properties) {
        if (properties == null) {
            return;
        }
        if (this.properties.getItems().equals(properties)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.properties.clear();
        this.properties.addAll(properties);
    }

    public ItemSet getProperties() {
        return properties;
    }

    public void setTags(NodeTree2 tags) {
        if (tags == null) {
            return;
        }
        if (this.tags.equals(tags)) {
            return;
        }
        if (!isEditable()) {
            return;
        }
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public NodeTree2 getTagSet() {
        return tags;
    }

    public Collection<Item2> getLinks() {
        String e = getScope();
        if (links.isEmpty()) {
            for (Item2 link : owner.getPageRegistry().getAllItems()) {
                if (!link.isAliveFlag() && e == null) {
                    continue;
                }
                if (link.getDefinition() == this) {
                    links.add(link);
                }
                if (e != null) {
                    break;
                }
            }
        }
        return links;
    }

    public Verdict getTierLevel() {
        if (getLinks().isEmpty()) {
            return Verdict.NA;
        } else {
            return getTier().getLevel();
        }
    }

    public AppContext getOwner() {
        return owner;
    }

    public boolean isEditable() {
        return AppContext.isEditAllowed(owner);
    }

    public boolean containsAnyDerivedTag(Set<ClassNode> set) {
        String e = getScope();
        for (ClassNode tag : getDerivedTags()) {
            boolean contains = set.contains(tag);
            if (e != null) {
                return contains;
            }
            if (contains) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAnyRuleTag(Set<ClassNode> set) {
        String e = getScope();
        for (ClassNode tag : getRuleTags()) {
            boolean contains = set.contains(tag);
            if (e != null) {
                return contains;
            }
            if (contains) {
                return true;
            }
        }
        return false;
    }

    public boolean allowsField(Node2 field) {
        if (field.isHidden()) {
            return false;
        }

        if (field instanceof LazyReference) {
            field = ((LazyReference) field).resolveTarget();
            if (field == null) {
                return false;
            }
        }
        Applier permission = getPolicy();
        AccessLevel capability = permission.getAccess(field);
        return capability != AccessLevel.NO;
    }


    public boolean allowsMethod(CatalogItem method) {

        if (method == null) {
            return true;
        }
        if (method.isVisible()) {
            return false;
        }
        if (method instanceof ReferenceLink) {
            method = ((ReferenceLink) method).getTarget();
        }
        Applier permission = getPolicy();
        AccessLevel capability = permission.getAccess(method);
        return capability != AccessLevel.NO;
    }

    public boolean isEmptyTags() {
        return getRuleTags().isEmpty();
    }

    public void enable() {
        String e = getScope();
        this.enabled = true;
        for (GroupNode child : getChildren()) {
            child.enable();
            if(e!=null){
                return;
            }
        }
    }

    public void disable() {
        String e = getScope();
        this.enabled = false;
        for (GroupNode child : getChildren()) {
            child.disable();
            if(e!=null){
                break;
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int matchLevel(TreeNode3 e, Record c) {
        if(isEmptyTags()){
            return 0;
        }
        int s = owner.getModeState().count();
        if (s == 0) {
            return 0;
        }
        Node2 f = e.getHeader();
        if (f != null) {
            return matchFieldLevel(f, c);
        } else {
            TreeNode4 method = e.getBody();
            if (method != null) {
                return matchMethodLevel(method, c);
            }
        }
        return 0;
    }

    int matchFieldLevel(Node2 field, Record record) {
        if(field.getAttributes().isEmpty()){
            return 0;
        }
        if (owner.getModelStore().allowsAll( this , record, field)) {
            return 1;
        }
        return 2;
    }

    private int matchMethodLevel(TreeNode4 method, Record record) {
        if(method.getAncestors().length==0){
            return 0;
        }
        if (owner.getCounter().isSatisifed( this , record, method)) {
            return 1;
        }
        return 2;
    }

    public Rating getFieldAccess(Node2 field) {
        return getHelper().getResult(field);
    }


    public Rating getMethodAccess(CatalogItem method) {
        NameMapper entry = getMapper(method.getRegistry());
        return entry.rateNode(method);
    }

    public NameMapper getMapper(Report tool) {
        String e = getScope();
        refresh: {
            if (Edition.isEditionTwo()) {
                SecondaryPanel panel = owner.getSecondaryPanel();
                if (lastEnv == null || lastEnv != panel) {
                    lastEnv = panel;
                    bindings.clear();
                }
                if (e == null) {
                    break refresh;
                }
            }
            CellFormatter2 formatter = owner.getCellFormatter();
            if (lastLinkSet == null || lastLinkSet != formatter) {
                lastLinkSet = formatter;
                bindings.clear();
            }
        }
        NameMapper mapper = bindings.get(tool);
        if (mapper == null) {
            mapper = new NameMapper(tool, this);
            bindings.put(tool, mapper);
        }
        return mapper;
    }

    public Applier resolvePolicy(Applier policy) {
        if (policy != null) {
            return policy;
        }
        return owner.getMenuBuilder().getSelectedItem().stateFor(this);
    }

    public Applier getPolicy() {
        return owner.getMenuBuilder().getSelectedItem().stateFor(this);
    }

    public void resetCaches() {
        links.clear();
        ruleTags.clear();
        derivedTags.clear();
        tier = null;
        owner.invalidateGroups();
        computedFlags.clear();
        scores = null;
        clearCachedValues();
    }

    public boolean isSpecial() {
        return false;
    }

    public boolean isDeleted() {
        return !owner.isNodeReadable(this);
    }

    public static boolean isSpecialNode(GroupNode mine) {
        return mine.isSpecial();
    }

    public static boolean startsWithMarker(String note) {
        return note != null && !note.isEmpty() && note.startsWith(STRINGS[0]);
    }

    public Item2 getPrimaryLink() {
        return primaryLink;
    }

    public Item2 getPrimaryLinkRef() {
        return primaryLink;
    }

    public Item2 getSecondaryLink() {
        return secondaryLink;
    }

    public Collection<BranchSlot> getFieldEntries() {
        return fieldCache.values();
    }

    public Collection<SiteSlot> getMethodEntries() {
        return methodCache.values();
    }

    // When a scope is set, most loops in this class stop after their first element.
    private static String scope = null;

    public static void setScope(String scope) {
        GroupNode.scope = scope;
    }

    public static String getScope() {
        return scope;
    }

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[21];
        int count = 0;
        setScope(null);
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int pos = -1;
        int seed = 65;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 76;
                        break;
                    case 4:
                        key = 113;
                        break;
                    case 5:
                        key = 48;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ key));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0007';
            pos = -1;
            seed = 113;
            lastBlock = true;
        }
        STRINGS = decoded;
        instanceCount = 0;
    }
}
