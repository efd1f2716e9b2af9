package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class ScopedStateStore {

    private final AppContext context;

    private final Map<Mapping, Verdict> committedStates;
    private final Map<Edge, KeyMap> scopes;

    private final Map<Mapping, Verdict> memo;
    private final Mapping lookupKey = new Mapping();
    private long committedStamp = Long.MIN_VALUE;
    private final Map<Edge, KeyMap> savedScopes;
    private final Map<Mapping, Verdict> savedStates;
    private long savedStamp = Long.MIN_VALUE;
    private final Edge scratchKey = new Edge();
    private UndoHistory listener;
    private static final String[] STRINGS;

    static {
        // decodes the string table
        final String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        char partLength = '\u000f';
        int pos = -1;
        decoding:
        while (true) {
            if (source.isEmpty()) break;
            int key = 87;
            pos++;
            String part = source.substring(pos, pos + partLength);
            int mode = -1;
            while (true) {
                final char[] chars = part.toCharArray();
                int index = 0;
                do {
                    final int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 84;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 121;
                            break;
                        case 5:
                            mask = 28;
                            break;
                        default:
                            mask = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                decoded[count++] = value;
                pos += partLength;
                if (mode == 0) {
                    if (pos >= sourceLength) {
                        break decoding;
                    }
                    partLength = source.charAt(pos);
                } else {
                    if (pos < sourceLength) {
                        partLength = source.charAt(pos);
                        continue decoding;
                    }
                    source = "";
                    sourceLength = source.length();
                    partLength = '\u001a';
                    pos = -1;
                }
                key = 47;
                pos++;
                part = source.substring(pos, pos + partLength);
                mode = 0;
            }
        }
        STRINGS = decoded;
    }

    ScopedStateStore(AppContext context) {
        int counter = ChangeCounter.count();
        this.committedStates = new HashMap<Mapping, Verdict>();
        this.savedStates = new HashMap<Mapping, Verdict>();
        this.memo = new HashMap<Mapping, Verdict>();
        this.scopes = new HashMap<Edge, KeyMap>();
        this.savedScopes = new HashMap<Edge, KeyMap>();
        this.context = context;

        if (Messages.active() == null) {
            counter++;
            ChangeCounter.set(counter);
        }
    }

    void undo() {
        committedStamp = VersionClock.next();
        memo.clear();
    }

    void redoLast() {
        final int counter = ChangeCounter.count();
        savedStates.clear();
        savedStates.putAll(committedStates);

        savedScopes.clear();
        for (final Map.Entry<Edge, KeyMap> entry : scopes.entrySet()) {
            final Edge key = entry.getKey();
            final KeyMap value = entry.getValue();
            savedScopes.put(key, new KeyMap(value));
            if (counter != 0) {
                return;
            }
            if (counter != 0) {
                break;
            }
        }

        savedStamp = committedStamp;
    }

    void undoLast() {
        final int counter = ChangeCounter.count();
        committedStates.clear();
        committedStates.putAll(savedStates);

        scopes.clear();

        for (final Map.Entry<Edge, KeyMap> entry : savedScopes.entrySet()) {
            final Edge key = entry.getKey();
            final KeyMap value = entry.getValue();
            scopes.put(key, new KeyMap(value));
            if (counter != 0) {
                return;
            }
            if (counter != 0) {
                break;
            }
        }

        committedStamp = savedStamp;
        memo.clear();
    }

    void setRank(GroupNode node, Record kind, CatalogItem entry, Verdict no) {
        final int counter = ChangeCounter.count();
        if ((entry == null)) {
            return;
        }
        Assertions.assertNull(STRINGS[2], entry.isReadOnly());
        if (Record.isNone(kind)) {
            return;
        }
        if (null == no) {
            no = Verdict.ANY;
        }

        final Mapping newKey = new Mapping(node, kind, entry);
        if ((null != listener) && !kind.hasTags()) {
            final Verdict oldResolution = committedStates.get(newKey);
            if (isChanged(oldResolution, no)) {
                listener.add(new DeferredUpdate(this, node, kind, entry, oldResolution, no));
            }
        }

        if (Verdict.isDefault(no)) {
            committedStates.remove(newKey);
            if (counter != 0) {
                committedStates.put(newKey, no);
            }
        } else {
            committedStates.put(newKey, no);
        }
        undo();
    }

    private boolean isChanged(Verdict oldPassState, Verdict no) {
        return oldPassState == null ? !Verdict.isDefault(no) : !no.equals(oldPassState);
    }

    Verdict getRank(GroupNode node, Record kind, CatalogItem entry) {
        Assertions.assertNull(STRINGS[3], entry.isReadOnly());

        if (Record.isNone(kind)) {
            return Verdict.ANY;
        }
        if (kind.hasTags()) {
            Rating methodAccess = node.getMethodAccess(entry);
            if (methodAccess != null) {
                TreeNode4 ecu = entry.getBody();
                if ((ecu == null) || (kind.getGroup() == null)) {
                    final ScopeKey handler = ScopeKey.of(entry.getRegistry());
                    return methodAccess.resolveRank(handler, kind, node.getTierLevel());
                } else {
                    return ecu.evaluateChain(kind, Versions.get(entry.getRegistry().getName()));
                }
            } else {
                return Verdict.NA;
            }
        }

        lookupKey.set(node, kind, entry);
        Verdict line = committedStates.get(lookupKey);
        if (line == null) {
            line = Verdict.ANY;
        }
        return line;
    }

    Verdict getRankInherited(GroupNode node, Record kind, CatalogItem entry) {
        Assertions.assertNull(STRINGS[4], entry.isReadOnly());

        if ((node == null) || Record.isNone(kind)) {
            return null;
        }

        if (kind.hasTags()) {
            return getRank(node, kind, entry);
        }

        lookupKey.set(node, kind, entry);
        Verdict state = memo.get(lookupKey);
        if (state != null) {
            return state;
        }
        state = committedStates.get(lookupKey);
        if (state != null) {
            return state;
        }
        state = getParentRank(node, kind, node, kind, entry);
        if (state != null) {
            memo.put(new Mapping(lookupKey), state);
        }
        return state;
    }

    private Verdict getParentRank(GroupNode origNode, Record origKind,
                                  GroupNode parentNode, Record parentKind, CatalogItem entry) {
        final int counter = ChangeCounter.count();
        if (parentNode != null && !Record.isNone(parentKind)) {
            if (context.getModeState().level() == 0) {
                parentNode = parentNode.getParent();

                if (parentNode == null) {
                    parentNode = origNode;
                    parentKind = parentKind.getSibling();

                    if (counter != 0) {
                        parentKind = parentKind.getSibling();
                        if (parentKind == null) {
                            parentKind = origKind;
                            parentNode = parentNode.getParent();
                        }
                    }
                }
            } else {
                parentKind = parentKind.getSibling();
                if (parentKind == null) {
                    parentKind = origKind;
                    parentNode = parentNode.getParent();
                }
            }
            if (parentNode != null && !Record.isNone(parentKind)) {
                lookupKey.set(parentNode, parentKind, entry);
                final Verdict committed = committedStates.get(lookupKey);
                if (committed == Verdict.NA) {
                    return getParentRank(origNode, origKind, parentNode, parentKind, entry);
                }
                Verdict state = memo.get(lookupKey);
                if (state != null) {
                    return state;
                }
                if (committed != null) {
                    return committed;
                }
                state = getParentRank(origNode, origKind, parentNode, parentKind, entry);
                if (state != null) {
                    memo.put(new Mapping(lookupKey), state);
                }
                return state;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    void clearRank(GroupNode node, Record kind, CatalogItem entry) {
        if ((entry == null)) {
            return;
        }
        Assertions.assertNull(STRINGS[6], entry.isReadOnly());
        if (Record.isNone(kind)) {
            return;
        }
        final Mapping newKey = new Mapping(node, kind, entry);

        if ((null != listener) && !kind.hasTags()) {
            final Verdict oldResolution = committedStates.get(newKey);
            if (null != oldResolution) {
                listener.add(new DeferredUpdate(this, node, kind, entry, oldResolution, Verdict.ANY));
            }
        }
        committedStates.remove(newKey);
        undo();
    }

    void renameGroup(Record oldKind, Record newKind) {
        final int counter = ChangeCounter.count();
        if (newKind == null) {
            return;
        }
        final Mapping newKey = new Mapping();
        final Map<Mapping, Verdict> changes = new HashMap<Mapping, Verdict>();
        for (final Map.Entry<Mapping, Verdict> entry : committedStates.entrySet()) {
            final Mapping key = entry.getKey();
            if (counter != 0) {
                return;
            }

            if (key.getKind() != oldKind && counter == 0) {
                continue;
            }
            final Verdict oldState = entry.getValue();
            if (Verdict.isDefault(oldState) || oldState.isPending() && counter == 0) {
                continue;
            }

            newKey.set(key.getNode(), newKind, key.getItem());
            Verdict state = committedStates.get(newKey);
            if (state == null) {
                state = Verdict.ANY;
            }
            if (Verdict.isDefault(state) || state.isPending()) {
                changes.put(new Mapping(newKey), oldState);
            }
            if (counter != 0) {
                break;
            }
        }
        committedStates.putAll(changes);
        undo();
    }

    Map<Mapping, Verdict> getStates() {
        return committedStates;
    }

    void removeByKind(Record kind) {
        final int flag = ChangeCounter.check();
        for (final Mapping newKey : findByKind(kind)) {
            committedStates.remove(newKey);
            if (flag == 0) {
                return;
            }
            if (flag == 0) {
                break;
            }
        }
        undo();
    }

    void removeByNode(GroupNode node) {
        final int flag = ChangeCounter.check();
        for (final Mapping oldKey : findByNode(node)) {
            committedStates.remove(oldKey);
            if (flag == 0) {
                return;
            }
            if (flag == 0) {
                break;
            }
        }
        undo();
    }

    private List<Mapping> findByKind(Record aKind) {
        final int counter = ChangeCounter.count();
        final List<Mapping> pairs = new ArrayList<Mapping>();
        for (final Mapping pair : committedStates.keySet()) {
            if (aKind == pair.getKind()) {
                pairs.add(pair);
            }

            if (counter != 0) {
                break;
            }
        }
        return pairs;
    }

    private List<Mapping> findByNode(GroupNode aNode) {
        final int flag = ChangeCounter.check();
        final List<Mapping> pairs = new ArrayList<Mapping>();
        for (final Mapping pair : committedStates.keySet()) {
            if (aNode == pair.getNode()) {
                pairs.add(pair);
            }

            if (flag == 0) {
                break;
            }
        }
        return pairs;
    }

    public void saveStates(XmlStreamWriter writer, boolean aNewFormat) {
        final RuleExporter io = new RuleExporter(context);
        io.writeGroupedMappings(writer, aNewFormat, committedStates);
        io.writeSymbolEdges(writer, aNewFormat, scopes);
    }

    public void loadStates(XmlNode xml) {
        final RuleExporter io = new RuleExporter(context);
        io.readMappings(xml, committedStates);
        io.readLinks(xml);
    }

    public void putScope(GroupNode node, Record kind, CatalogItem item) {
        if (item == null) {
            return;
        }
        Assertions.assertNull(STRINGS[5], item.isReadOnly());
        final CatalogItem parent = item.getParent();
        if ((parent == null) || (parent.getDepthLimit() != 2) || parent.getChildren().isEmpty()) {
            return;
        }
        scratchKey.set(node, kind);
        KeyMap assignment = scopes.get(scratchKey);
        if (assignment == null) {
            final Edge newKey = new Edge(node, kind);
            assignment = new KeyMap(node, kind);
            scopes.put(newKey, assignment);
        }
        assignment.register(parent, item, context);
        undo();
    }

    public CatalogItem getScope(CatalogItem parent, GroupNode node, Record kind) {
        if ((parent == null) || Record.isNone(kind)) {
            return null;
        }

        Assertions.assertNull(STRINGS[1], parent.isReadOnly());
        if ((parent.getDepthLimit() != 2) || parent.getChildren().isEmpty()) {
            return null;
        }
        final CatalogItem knownEntry = lookupScope(parent, node, kind);
        if (knownEntry != null) {
            return knownEntry;
        }

        final CatalogItem found = searchParents(parent, node, kind);
        if (found != null) {
            putScope(node, kind, found);
        }
        return found;
    }

    private CatalogItem searchParents(CatalogItem parent, GroupNode node, Record kind) {
        final int flag = ChangeCounter.check();
        CatalogItem start = parent;
        for (final WalkStep step : new RecordTree(context, kind, node)) {

            final CatalogItem assigned = lookupScope(parent, step.node, step.record);
            if (flag == 0) {
                start = assigned;
                break;
            }
            if (assigned != null) {
                return assigned;
            }
        }
        for (final CatalogItem child : start.getChildren()) {
            if (!child.isExpanded()) {
                return acceptIfNotOwned(context, child);
            }

            if (flag == 0) {
                break;
            }
        }
        return null;
    }

    private CatalogItem acceptIfNotOwned(AppContext aContext, CatalogItem aParent) {
        if (aParent == null) {
            return null;
        }
        final Node2 owner = aParent.getOption();
        if (owner != null && !aContext.getDirtyTracker().matches(owner)) {
            return null;
        }
        return aParent;
    }

    private CatalogItem lookupScope(CatalogItem parent, GroupNode node, Record kind) {
        Assertions.assertNull(STRINGS[0], parent.isReadOnly());
        scratchKey.set(node, kind);
        final KeyMap assignment = scopes.get(scratchKey);
        if (assignment == null) {
            return null;
        }
        final CatalogItem found = assignment.lookup(parent);
        return acceptIfNotOwned(node.getOwner(), found);
    }

    Map<Edge, KeyMap> getScopes() {
        return scopes;
    }

    boolean isNotSatisifed(GroupNode node, Record kind, CatalogItem entry) {
        return !isSatisifed(node, kind, entry);
    }

    public boolean isSatisifed(GroupNode node, Record kind, CatalogItem entry) {
        final int flag = ChangeCounter.check();
        Assertions.assertNull(STRINGS[7], entry.isReadOnly());
        CatalogItem p = entry;
        while (true) {
            final CatalogItem parent = p.getParent();
            final int depth;
            if (parent == null) {
                depth = 1;
                if (flag != 0) {
                    return true;
                }
            } else {
                depth = parent.getDepthLimit();
            }
            if (depth == 2 && getScope(parent, node, kind) != p) {
                return false;
            }
            p = parent;
        }
    }

    void setListener(UndoHistory listener) {
        this.listener = listener;
    }

    public void copyScopesFrom(Report other, GroupNode node, Record kind, GroupNode otherNode, Record otherKind, ScopedStateStore otherStates) {
        final int counter = ChangeCounter.count();
        scratchKey.set(otherNode, otherKind);
        final Edge key = new Edge(node, kind);
        final KeyMap otherKeys = otherStates.scopes.get(scratchKey);

        if (otherKeys == null) {
            return;
        }
        final Map<CatalogItem, CatalogItem> otherScopes = otherKeys.getMap();
        final KeyMap newKeys = new KeyMap(node, kind);
        final Map<CatalogItem, CatalogItem> newScopes = newKeys.getMap();

        for (final CatalogItem otherEntry : otherScopes.keySet()) {
            final CatalogItem otherScope = otherScopes.get(otherEntry);
            final CatalogItem newEntry = other.getItem(otherEntry.getTitle());
            final CatalogItem newValue = other.getItem(otherScope.getTitle());

            if (counter != 0) {
                return;
            }
            if ((newEntry != null) && (newValue != null)) {
                newScopes.put(newEntry, newValue);
            }

            if (counter != 0) {
                break;
            }
        }
        scopes.put(key, newKeys);
    }

    public Collection<String> listItemNames() {
        final int counter = ChangeCounter.count();
        final Set<String> result = new HashSet<String>();
        for (final Mapping pair : committedStates.keySet()) {
            if (counter != 0) {
                return result;
            }

            result.add(pair.getItem().getRegistry().getName());

            if (counter != 0) {
                break;
            }
        }
        return result;
    }

    public int countItemName(String aString) {
        final int counter = ChangeCounter.count();
        int usage = 0;
        for (final Mapping pair : committedStates.keySet()) {
            final boolean found = Objects.equals(aString, pair.getItem().getRegistry().getName());
            if (counter != 0) {
                return found ? 1 : 0;
            }

            if (found) {
                usage++;
            }
            if (counter != 0) {
                break;
            }
        }

        return usage;
    }

    static UndoHistory getListener(ScopedStateStore assignments) {
        return assignments.listener;
    }

    static UndoHistory setListener(ScopedStateStore assignments, UndoHistory listener) {
        return assignments.listener = listener;
    }

    void replaceGroupKind(Record newKind, Record oldKind) {
        final int counter = ChangeCounter.count();
        Object current = null;
        boolean pending = false;
        for (final Mapping oldKey : new HashSet<Mapping>(committedStates.keySet())) {
            current = oldKey.getKind();
            if (counter != 0) {
                pending = true;
                break;
            }
            if (current != oldKind) {
                continue;
            }
            final Mapping newPair = new Mapping(oldKey.getNode(), newKind, oldKey.getItem());
            committedStates.put(newPair, committedStates.get(oldKey));
        }

        final Iterator<Edge> scopeKeys = new HashSet<Edge>(scopes.keySet()).iterator();
        while (pending || scopeKeys.hasNext()) {
            final Edge other = pending ? (Edge) current : scopeKeys.next();
            pending = false;
            if (other.getLevel() != oldKind && counter == 0) {
                continue;
            }
            // we cannot change objects used as keys in a map
            final Edge newKeys = new Edge(other.getNode(), newKind);
            final KeyMap scopeMap = scopes.get(other);
            final KeyMap newMap = new KeyMap(other.getNode(), newKind);
            scopes.put(newKeys, newMap);
            final Map<CatalogItem, CatalogItem> otherMappings = scopeMap.getMap();
            final Map<CatalogItem, CatalogItem> newMappings = newMap.getMap();
            newMappings.putAll(otherMappings);

            if (counter != 0) {
                return;
            }
        }
    }

    void removeGroup(GroupNode node) {
        final int counter = ChangeCounter.count();
        final GroupNode parent = node.getParent();
        for (final Mapping oldKey : findByNode(node)) {
            final Verdict value = committedStates.remove(oldKey);
            if (counter != 0) {
                return;
            }
            if (value == null && counter == 0) {
                continue;
            }
            oldKey.set(parent, oldKey.getKind(), oldKey.getItem());
            committedStates.put(oldKey, value);
            if (counter != 0) {
                break;
            }
        }
        undo();
    }

}
