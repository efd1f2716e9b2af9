/*
 * Stores access verdicts keyed by (node, level, option) and rule sets keyed by (node, level), and
 * answers queries that fall back from a direct grant to grants on parent nodes or sibling levels.
 * Mutators that call markChanged take a new version from VersionClock and empty the result cache,
 * so resolve does not serve a placement computed from older grants. saveSnapshot and
 * restoreSnapshot copy both maps and the version, and begin/revert pair them with the context
 * counter for undo. Lookups reuse the mutable probeKey and lookupKey fields, so a key set in one
 * of them holds only until the next lookup.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GrantTable
{
    /**
     * Assigned once in the static initializer; when it is non-null, methods log their steps for an
     * option whose name equals it.
     */
    public static final String traceTarget;

    private final AppContext     context;
    /**
     * Memo of resolve results per (node, level, option), misses included; emptied by markChanged,
     * restoreSnapshot and clear.
     */
    private final ResultCache<GroupNode, Record, Node2, StationPlacement>
                                 resultCache       = new ResultCache<GroupNode, Record, Node2, StationPlacement>();
    /**
     * Scratch key overwritten by getGrant, resolveFallback, resolveUpward and resolveAcrossPhases
     * for map reads; it is never stored as a map key, because later lookups mutate it.
     */
    private final FlowKey        probeKey          = new FlowKey();
    /**
     * Explicit verdicts; an absent key reads as Verdict.ANY in getGrant and is skipped by the
     * parent and sibling walks.
     */
    private final Map<FlowKey, Verdict>
                                 grants            = new HashMap<FlowKey, Verdict>();
    /**
     * Snapshot taken by saveSnapshot; the map is copied, but the Verdict values are shared with
     * the live map.
     */
    private final Map<FlowKey, Verdict>
                                 savedGrants       = new HashMap<FlowKey, Verdict>();
    /**
     * Per (node, level), the EdgeSet of options recorded by addRule, consulted by lookupBinding.
     */
    private final Map<Edge, EdgeSet>
                                 ruleSets          = new HashMap<Edge, EdgeSet>();
    /**
     * Deep snapshot: each EdgeSet is copied, so later edits to live sets do not reach it.
     */
    private final Map<Edge, EdgeSet>
                                 savedRuleSets     = new HashMap<Edge, EdgeSet>();
    /**
     * Starts at Long.MIN_VALUE until the first markChanged; callers compare getVersion values to
     * detect changes.
     */
    private long                 version           = Long.MIN_VALUE;
    private long                 savedVersion      = Long.MIN_VALUE;
    /**
     * Receives GrantChange records when non-null; created lazily by getUndoHistory.
     */
    private UndoHistory          listener;

    /**
     * Scratch Edge for ruleSets reads in addRule, lookupBinding and copyBinding; anything stored
     * uses a fresh Edge.
     */
    private final Edge           lookupKey         = new Edge();

    GrantTable(AppContext context)
    {
        int flag = ChangeCounter.flagA();
        this.context = context;
        if (flag == 0)
        {
            BasePanel3.setSharedSlots(new int[5]);
        }
    }

    void markChanged()
    {
        // Both steps are needed: the new version tells callers that something changed, and
        // invalidating keeps resolve from returning placements cached from the old grants.
        this.version = VersionClock.next();
        this.resultCache.invalidate();
    }

    long getVersion()
    {
        return this.version;
    }

    void saveSnapshot()
    {
        int flag = ChangeCounter.flagA();
        this.savedGrants.clear();
        // A shallow copy is enough for grants because only the map entries change later, while
        // rule sets are copied per EdgeSet below.
        this.savedGrants.putAll(this.grants);
        this.savedRuleSets.clear();
        for (Map.Entry<Edge, EdgeSet> entry : this.ruleSets.entrySet())
        {
            Edge key = entry.getKey();
            EdgeSet value = entry.getValue();
            this.savedRuleSets.put(key, new EdgeSet(value));
            if (flag == 0)
                return;
            if (flag == 0)
                break;
        }
        // The version is saved with the data, so that restoreSnapshot also rolls getVersion back.
        this.savedVersion = this.version;
    }

    void restoreSnapshot()
    {
        int flag = ChangeCounter.flagA();
        this.grants.clear();
        this.grants.putAll(this.savedGrants);
        this.ruleSets.clear();
        for (Map.Entry<Edge, EdgeSet> entry : this.savedRuleSets.entrySet())
        {
            Edge key = entry.getKey();
            EdgeSet value = entry.getValue();
            // Copies the EdgeSet again instead of moving it in, so the snapshot stays intact for
            // another restore.
            this.ruleSets.put(key, new EdgeSet(value));
            if (flag == 0)
                return;
            if (flag == 0)
                break;
        }
        // The saved version is put back and the cache is emptied directly, rather than via
        // markChanged, which would issue a fresh version.
        this.version = this.savedVersion;
        this.resultCache.invalidate();
    }

    void setGrant(GroupNode node, Record level, Node2 option, Verdict access)
    {
        int flag = ChangeCounter.flagB();
        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[3], access);
        }
        // A none level carries no grants; the call is dropped without an undo record or a version
        // change.
        if (Record.isNone(level))
            return;

        if (access == null)
        {
            access = Verdict.ANY;
        }

        // A fresh key is required, since this one may be stored in the map, while probeKey is
        // reused by other lookups.
        FlowKey key = new FlowKey(node, level, option);

        // Tagged levels get their verdict from the node's field access in getGrant, not from this
        // map, so only untagged changes go to the undo history.
        if (this.listener != null && !level.hasTags())
        {
            Verdict old = this.grants.get(key);
            if (differs(old, access))
            {
                this.listener.add(new GrantChange(this, node, level, option, old, access));
            }
        }

        boolean changed;
        // An empty verdict removes the key instead of being stored, so the map holds only
        // meaningful grants.
        if (Verdict.isEmpty(access))
        {
            changed = (this.grants.remove(key) != null);

            if (flag != 0)
                changed = (this.grants.put(key, access) != access);
        } else {
            // Change detection is by identity: putting the same Verdict instance back returns it,
            // so changed is false and the version stays; an equal but distinct instance counts as
            // a change.
            changed = (this.grants.put(key, access) != access);
        }

        if (changed)
            markChanged();
    }

    /**
     * A missing entry counts as no grant, so against null only a non-empty new verdict differs;
     * otherwise equals decides.
     */
    private boolean differs(Verdict old, Verdict next)
    {
        if (old == null)
            return !Verdict.isEmpty(next);
        return !next.equals(old);
    }

    /**
     * Reads a single entry with no inheritance; resolve is the call that falls back to parents and
     * sibling levels.
     */
    Verdict getGrant(GroupNode node, Record level, Node2 option)
    {
        if (Record.isNone(level))
        {
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[14], Verdict.ANY);
            }
            return Verdict.ANY;
        }

        // For tagged levels the node's Rating for the option is resolved against the PILAR scope
        // and the node's tier; a node without a Rating yields ANY.
        if (level.hasTags())
        {
            Rating aInfo = node.getFieldAccess(option);
            if (aInfo != null)
            {
                Verdict g = aInfo.resolveRank(ScopeKey.PILAR, level, node.getTierLevel());

                if (traceTarget != null && option.getName().equals(traceTarget))
                {
                    Log.logPair(messages[7], g);
                }
                return g;
            }
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[7], Verdict.ANY);
            }
            return Verdict.ANY;
        }

        this.probeKey.set(node, level, option);

        // A missing entry is reported as ANY, the same value setGrant stores for a null access.
        Verdict access = grants.get(this.probeKey);
        if (access == null)
        {
            access = Verdict.ANY;
        }

        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[7], access);
        }

        return access;
    }

    StationPlacement resolve(GroupNode node, Record level, Node2 option)
    {
        int flag = ChangeCounter.flagA();

        // Nothing is cached for a null node or none level, so these calls never touch resultCache.
        if (node == null || Record.isNone(level))
        {
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[11], (Object) messages[0]);
            }
            return null;
        }

        StationPlacement value = this.resultCache.get(node, level, option);
        if (value != null)
        {
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[5], value.status);
            }
            return value;
        }

        // On a miss, the value is computed once and cached; a null result is recorded through
        // putMiss.
        value = resolveFallback(node, level, option);

        if (value == null)
        {
            this.resultCache.putMiss(node, level, option);

            if (flag == 0)
                this.resultCache.put(node, level, option, value);
        } else {
            this.resultCache.put(node, level, option, value);
        }

        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[5], (value == null) ? (Object) messages[0] : (Object) value.status);
        }
        return value;
    }

    /**
     * Order: tagged level gives HERE with getGrant's verdict; a direct entry gives HERE; otherwise
     * the context's mode state picks a parent walk (count 0) or a sibling-level walk.
     */
    private StationPlacement resolveFallback(GroupNode node, Record level, Node2 option)
    {
        if (level.hasTags())
        {
            Verdict gr = getGrant(node, level, option);
            StationPlacement status = new StationPlacement(gr, Placement.HERE);

            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[8], status);
            }
            return status;
        }

        this.probeKey.set(node, level, option);
        Verdict access = this.grants.get(this.probeKey);
        // A direct entry is returned even when it is Verdict.NA, while both walks below skip NA
        // and keep searching.
        if (access != null)
        {
            return new StationPlacement(access, Placement.HERE);
        }

        if (this.context.getModeState().count() == 0)
        {
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[2], (Object) messages[4]);
            }
            // Context and lookup start as the same node; the walk moves to the parent before its
            // first probe, so the start node at the original level is not read twice.
            StationPlacement gconf = resolveUpward(node, node, level, option);

            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[2], gconf);
            }
            return gconf;
        }

        // The original level is passed as current, so the walk restarts there each time it climbs
        // to a parent node.
        StationPlacement gconf = resolveAcrossPhases(level, node, level, option);
        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[2], gconf);
        }
        return gconf;
    }

    // Walks up the parents of the node; past the root it restarts at the node with the next sibling level.
    private StationPlacement resolveUpward(GroupNode context, GroupNode lookup, Record level, Node2 option)
    {
        // A hit on the start node after wrapping is reported as PHASE_BEFORE; hits on ancestors
        // are PLANE_BELOW.
        int flag = ChangeCounter.flagB();

        if (lookup == null || Record.isNone(level))
        {
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[6], (Object) messages[0]);
            }
            return null;
        }

        search:
        while (true)
        {
            lookup = lookup.getParent();

            Record checkLevel;
            reset:
            {
                if (lookup == null)
                {
                    lookup = context;
                    checkLevel = level.getSibling();
                    if (flag != 0)
                        break reset;
                    level = checkLevel;
                }
                if (lookup == null)
                {
                    break search;
                }
                checkLevel = level;
            }

            // Termination: the walk ends when the sibling chain reaches a none level and returns
            // null.
            if (Record.isNone(checkLevel))
            {
                break search;
            }

            this.probeKey.set(lookup, level, option);

            Verdict access = this.grants.get(this.probeKey);

            Placement status = (lookup == context) ? Placement.PHASE_BEFORE : Placement.PLANE_BELOW;

            // Verdict.NA counts as no grant here, so the search continues past it.
            if (access != null && access != Verdict.NA)
            {
                StationPlacement gconf = new StationPlacement(access, status);

                if (traceTarget != null && option.getName().equals(traceTarget))
                {
                    Log.logPair(messages[1], gconf);
                }
                return gconf;
            }
        }

        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[1], (Object) messages[0]);
        }
        return null;
    }

    // Walks the sibling levels; past the last one it moves to the parent node and starts again at the given level.
    private StationPlacement resolveAcrossPhases(Record current, GroupNode start, Record level, Node2 option)
    {
        // Example: node C under root P, level L1 whose sibling is L2, and L2 with no sibling:
        // probes C@L2 as PHASE_BEFORE, then P@L1 and P@L2 as PLANE_BELOW, then returns null,
        // because P has no parent.
        int flag = ChangeCounter.flagB();

        if (start == null || Record.isNone(level))
        {
            if (traceTarget != null && option.getName().equals(traceTarget))
            {
                Log.logPair(messages[9], (Object) messages[12]);
            }
            return null;
        }

        Record nextLevel = level;
        GroupNode nextNode = start;

        // The status stays PHASE_BEFORE while probing the start node and switches to PLANE_BELOW
        // once the walk climbs to a parent.
        Placement status = Placement.PHASE_BEFORE;

        Verdict access;
        do
        {
            nextLevel = nextLevel.getSibling();

            Object found;
            step:
            {
                if (nextLevel == null)
                {
                    nextLevel = current;
                    nextNode = nextNode.getParent();

                    found = Placement.PLANE_BELOW;
                    if (flag != 0)
                        break step;
                    status = Placement.PLANE_BELOW;
                }
                // Null is returned once the walk climbs past the root or lands on a none level.
                if (nextNode == null || Record.isNone(nextLevel))
                {
                    if (traceTarget != null && option.getName().equals(traceTarget))
                    {
                        Log.logPair(messages[13], (Object) messages[0]);
                    }
                    return null;
                }

                this.probeKey.set(nextNode, nextLevel, option);
                found = this.grants.get(this.probeKey);
            }
            access = (Verdict) found;
        } while (access == null || access == Verdict.NA);

        StationPlacement gconf = new StationPlacement(access, status);

        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[13], gconf);
        }
        return gconf;
    }

    /**
     * Removal only; the undo record names Verdict.ANY as the new value, the value getGrant reports
     * for a missing key.
     */
    void revokeGrant(GroupNode node, Record level, Node2 option)
    {
        if (traceTarget != null && option.getName().equals(traceTarget))
        {
            Log.logPair(messages[10], (Object) "");
        }
        if (Record.isNone(level))
            return;

        FlowKey key = new FlowKey(node, level, option);

        if (this.listener != null && !level.hasTags())
        {
            Verdict old = this.grants.get(key);
            if (old != null)
            {
                this.listener.add(new GrantChange(this, node, level, option, old, Verdict.ANY));
            }
        }

        // The version changes only when an entry actually existed.
        if (this.grants.remove(key) != null)
        {
            markChanged();
        }
    }

    /**
     * Grants on targetLevel with a full verdict are copied to the same node and option at the
     * replacement level, unless that level already holds a non-empty, non-partial verdict; the
     * targetLevel grants stay in place.
     */
    void replaceLevel(Record targetLevel, Record replacement)
    {
        int flag = ChangeCounter.flagA();
        if (replacement == null)
            return;

        FlowKey probeKey = new FlowKey();

        // Updates are collected and applied after the loop, because putting into grants while
        // iterating its entry set would fail.
        Map<FlowKey, Verdict> updates = new HashMap<FlowKey, Verdict>();

        for (Map.Entry<FlowKey, Verdict> entry : this.grants.entrySet())
        {
            FlowKey key = entry.getKey();
            if (flag == 0)
                return;

            if (key.getLevel() != targetLevel && flag != 0)
                continue;
            Verdict grantAccess = entry.getValue();
            if (Verdict.isEmpty(grantAccess) || grantAccess.isPartial() && flag != 0)
                continue;

            probeKey.set(key.getNode(), replacement, key.getOption());

            Verdict replaceAccess = this.grants.get(probeKey);
            // A missing replacement entry is treated as ANY, so it is overwritten when ANY is
            // empty or partial.
            if (replaceAccess == null)
            {
                replaceAccess = Verdict.ANY;
            }

            if (Verdict.isEmpty(replaceAccess) || replaceAccess.isPartial())
            {
                // Copied because probeKey is reused on the next iteration.
                updates.put(new FlowKey(probeKey), grantAccess);
            }
            if (flag == 0)
                break;
        }

        this.grants.putAll(updates);

        // Called even when no update was made.
        markChanged();
    }

    /**
     * Returns the live map; writes through it skip markChanged and the undo listener.
     */
    Map<FlowKey, Verdict> getGrants()
    {
        return this.grants;
    }

    void removeByLevel(Record targetLevel)
    {
        int flag = ChangeCounter.flagA();
        // The keys are collected first, so removing them does not break iteration over grants; no
        // undo records are made.
        for (Iterator<FlowKey> iterator = keysAtLevel(targetLevel).iterator(); iterator.hasNext(); )
        {
            FlowKey key = iterator.next();
            this.grants.remove(key);
            if (flag == 0)
                return;
            if (flag == 0)
                break;
        }
        markChanged();
    }

    void removeByNode(GroupNode targetNode)
    {
        int flag = ChangeCounter.flagB();
        // Same scheme as removeByLevel: collect the node's keys first, then remove them.
        for (Iterator<FlowKey> iterator = keysAtNode(targetNode).iterator(); iterator.hasNext(); )
        {
            FlowKey key = iterator.next();
            this.grants.remove(key);
            if (flag != 0)
                return;
            if (flag != 0)
                break;
        }
        markChanged();
    }

    void reparentNode(GroupNode node)
    {
        GroupNode parent = node.getParent();
        int flag = ChangeCounter.flagA();

        // Each grant moves from the node to its parent; an existing parent grant with the same
        // level and option is overwritten.
        for (Iterator<FlowKey> iterator = keysAtNode(node).iterator(); iterator.hasNext(); )
        {
            FlowKey key = iterator.next();
            // The entry must be removed before key.set changes its node, or the map could no
            // longer find it by its old hash.
            Verdict existingAccess = this.grants.remove(key);
            if (flag == 0)
                return;

            if (existingAccess == null && flag != 0)
                continue;
            key.set(parent, key.getLevel(), key.getOption());
            this.grants.put(key, existingAccess);

            if (flag == 0)
                break;
        }
        markChanged();
    }

    private List<FlowKey> keysAtLevel(Record targetLevel)
    {
        int flag = ChangeCounter.flagA();
        List<FlowKey> keys = new ArrayList<FlowKey>();
        for (FlowKey key : this.grants.keySet())
        {
            // Levels are compared by identity, not equals.
            if (targetLevel == key.getLevel())
                keys.add(key);
            if (flag == 0)
                break;
        }
        return keys;
    }

    private List<FlowKey> keysAtNode(GroupNode targetNode)
    {
        int flag = ChangeCounter.flagB();
        List<FlowKey> keys = new ArrayList<FlowKey>();
        for (FlowKey key : this.grants.keySet())
        {
            // Nodes are compared by identity, not equals.
            if (targetNode == key.getNode())
                keys.add(key);
            if (flag != 0)
                break;
        }
        return keys;
    }

    /**
     * Writes the nodes and the rule sets through a {@link RuleExporter}.
     */
    public void applyConfig(XmlStreamWriter out, boolean includeComponents)
    {
        RuleExporter exporter = new RuleExporter(this.context);
        exporter.writeNodes(out, includeComponents);
        exporter.writeEdges(out, includeComponents, this.ruleSets);
    }

    /**
     * Reads the grants and rule data from the given document; does nothing for null.
     */
    public void applyUpdate(XmlNode document)
    {
        if (document == null)
        {
            return;
        }

        RuleExporter exporter = new RuleExporter(this.context);
        // The parsed flows go straight into the live grants map; this method calls neither
        // markChanged nor the undo listener.
        exporter.readFlows(document, this.grants);
        exporter.readRules(document);
        exporter.readModel(document);
    }

    /**
     * Records the option in the rule set of the given node and level.
     */
    public void addRule(GroupNode node, Record level, Node2 grantOption)
    {
        if (grantOption == null)
            return;

        // lookupKey is used only to read; a new Edge is built for storage, since lookupKey changes
        // on the next lookup.
        this.lookupKey.set(node, level);

        EdgeSet edgeSet = this.ruleSets.get(this.lookupKey);

        if (edgeSet == null)
        {
            Edge invoker = new Edge(node, level);
            edgeSet = new EdgeSet(node, level);
            this.ruleSets.put(invoker, edgeSet);
        }

        edgeSet.add(grantOption);
        // The version changes even when the option was already in the set.
        markChanged();
    }

    /**
     * Resolves which child of a choice option applies at the given node and level.
     */
    public Node2 selectCandidate(Node2 grantOption, GroupNode node, Record level)
    {
        if (Record.isNone(level))
        {
            return null;
        }

        // Only a kind 2 option with at least one child has candidates; the kind is checked on the
        // option before any LazyReference is resolved.
        if (grantOption == null || grantOption.getKind() != 2 || grantOption.getChildren().isEmpty())
        {
            return null;
        }

        // Exact class match, so subclasses of LazyReference are not resolved here.
        if (grantOption.getClass() == LazyReference.class)
        {
            grantOption = ((LazyReference) grantOption).resolveTarget();
        }

        // Tagged levels choose by the node's field access scores and record nothing.
        if (level.hasTags())
        {
            return bestCandidate(grantOption, node);
        }

        // Order: a binding stored at this node and level, then bindings found along the RecordTree
        // walk, then the preferred or first child.
        Node2 result = lookupBinding(grantOption, node, level);

        if (result != null)
        {
            return result;
        }

        result = searchLevels(grantOption, node, level);

        if (result == null)
        {
            result = firstCandidate(grantOption);
        }

        if (result != null)
        {
            // The choice is stored at this node and level, so the next call finds it in
            // lookupBinding; through addRule this query also bumps the version and empties the
            // cache.
            addRule(node, level, result);
        }

        return result;
    }

    private Node2 searchLevels(Node2 grantOption, GroupNode node, Record level)
    {
        int flag = ChangeCounter.flagA();
        // The first WalkStep whose node and record have a binding for the option wins.
        Iterator<?> iterator = new RecordTree(this.context, level, node).iterator();
        while (iterator.hasNext())
        {
            WalkStep step = (WalkStep) iterator.next();
            Node2 result = lookupBinding(grantOption, step.node, step.record);

            if (result != null)
            {
                return result;
            }
            if (flag == 0)
                break;
        }
        return null;
    }

    /**
     * Example: children [A, B(preferred), C] give B; [A, B, C] with none preferred give A.
     * selectCandidate ensures the child list is not empty.
     */
    private Node2 firstCandidate(Node2 grantOption)
    {
        int flag = ChangeCounter.flagA();
        Iterator<?> iterator = grantOption.getChildren().iterator();
        while (iterator.hasNext())
        {
            Node2 sec = (Node2) iterator.next();
            if (flag == 0)
                return sec;

            if (sec.isPreferred())
                return sec;
            if (flag == 0)
                break;
        }
        return grantOption.getChildren().get(0);
    }

    /**
     * Hidden children and children without a Rating are skipped; a child replaces the current best
     * only with a strictly higher score, with the preferred or first child as the baseline.
     */
    private Node2 bestCandidate(Node2 grantOption, GroupNode node)
    {
        int flag = ChangeCounter.flagB();
        Node2 bestSecurity = null;
        Rating bestAccess = null;

        Iterator<?> iterator = grantOption.getChildren().iterator();
        while (iterator.hasNext())
        {
            Node2 candidate = (Node2) iterator.next();
            if (flag != 0)
            {
                return candidate;
            }

            if (candidate.isHidden() && flag == 0)
                continue;

            // The baseline takes the first visible child's score. Example: [A 3, B(preferred) 2, C
            // 4] gives C; if C scored 3 instead, B would be kept.
            if (bestSecurity == null)
            {
                bestSecurity = firstCandidate(grantOption);
                bestAccess = node.getFieldAccess(candidate);
            }

            Rating aInfo = node.getFieldAccess(candidate);
            if (aInfo == null && flag == 0)
                continue;

            if (bestAccess == null || aInfo.getScore() > bestAccess.getScore())
            {
                bestSecurity = candidate;
                bestAccess = aInfo;
            }
            if (flag != 0)
                break;
        }
        // Null when every child is hidden.
        return bestSecurity;
    }

    private Node2 lookupBinding(Node2 grantOption, GroupNode node, Record level)
    {
        // Bindings are looked up by the resolved target, not by the reference.
        if (grantOption.getClass() == LazyReference.class)
        {
            grantOption = ((LazyReference) grantOption).resolveTarget();
        }

        this.lookupKey.set(node, level);

        EdgeSet edgeSet = this.ruleSets.get(this.lookupKey);
        if (edgeSet == null)
        {
            return null;
        }
        return edgeSet.lookup(grantOption);
    }

    void clear()
    {
        // Only cached placements are dropped; grants, rule sets and the version are untouched.
        this.resultCache.invalidate();
    }

    void update(GroupNode node, Record level, Node2 option)
    {
        addRule(node, level, option);
    }

    Node2 resolveAlias(Node2 grantOption, GroupNode node, Record level)
    {
        return selectCandidate(grantOption, node, level);
    }

    Verdict evaluateLevel(GroupNode node, Record level, Node2 option)
    {
        StationPlacement placement = resolve(node, level, option);
        // A null placement, meaning nothing was found on any walk, reads as ANY.
        return placement == null ? Verdict.ANY : placement.status;
    }

    void assign(Node2 option, GroupNode node, Record level, Verdict access)
    {
        setGrant(node, level, option, access);
    }

    void drop(Node2 option, GroupNode node, Record level)
    {
        revokeGrant(node, level, option);
    }

    Map<Edge, EdgeSet> getBindings()
    {
        return this.ruleSets;
    }

    boolean isUnsatisfied(GroupNode node, Record level, Node2 rule)
    {
        return !allowsAll(node, level, rule);
    }

    /**
     * True when, for each part of the rule, selecting a candidate for its next node returns that
     * same part by identity; an empty rule yields true. Calls can store bindings as a side effect
     * of selectCandidate.
     */
    public boolean allowsAll(GroupNode node, Record level, Node2 rule)
    {
        Node2[] parts = rule.toArray();
        int flag = ChangeCounter.flagA();
        for (Node2 neg : parts)
        {
            if (selectCandidate(neg.getNextNode(), node, level) != neg)
                return false;
            if (flag == 0)
                break;
        }
        return true;
    }

    void setListener(UndoHistory listener)
    {
        this.listener = listener;
    }

    void begin()
    {
        // The snapshot is taken before the counter moves, so revert can return to this state.
        saveSnapshot();
        this.context.getCounter().redoLast();
        // Called for its side effect: it makes sure a listener exists and is registered with the
        // counter.
        getUndoHistory();
    }

    void revert()
    {
        // The counterpart of begin: restores the snapshot and steps the counter back.
        restoreSnapshot();
        this.context.getCounter().undoLast();
    }

    UndoHistory getUndoHistory()
    {
        // Lazily created; it is registered with the counter again on every call.
        if (this.listener == null)
        {
            this.listener = new UndoHistory();
        }
        this.context.getCounter().setListener(this.listener);
        return this.listener;
    }

    // For every non-empty grant on one of the given levels, sets the bits of its option and the options after it.
    void markVisited(Map<GroupNode, BitSet> visited, List<Record> level)
    {
        int flag = ChangeCounter.flagA();
        Iterator<FlowKey> iterator = this.grants.keySet().iterator();
        keys:
        while (true)
        {
            boolean more = iterator.hasNext();
            while (more)
            {
                FlowKey key = iterator.next();

                if (Verdict.isEmpty(this.grants.get(key)) && flag != 0
                        || !level.contains(key.getLevel()) && flag != 0)
                    continue keys;

                // visited maps each node to a BitSet indexed by option getIndex; nodes missing
                // from it are skipped.
                BitSet optionBits = visited.get(key.getNode());
                if (optionBits == null && flag != 0)
                    continue keys;

                Node2 sec = key.getOption();

                while (true)
                {
                    if (sec != null)
                    {
                        // The walk along getNextNode stops at the first option whose bit is
                        // already set, so a chain shared by several grants is walked only once.
                        more = optionBits.get(sec.getIndex());
                        if (flag == 0)
                            break;
                        if (!more)
                        {
                            optionBits.set(sec.getIndex());
                            sec = sec.getNextNode();
                            if (flag != 0)
                                continue;
                        }
                    }
                    if (flag == 0)
                        return;
                    continue keys;
                }
            }
            return;
        }
    }

    /**
     * Copies grants and rule sets found at level into onto level from, for the same node and
     * option; existing entries at from are overwritten, and markChanged is not called.
     */
    void copyLevel(Record from, Record into)
    {
        int flag = ChangeCounter.flagB();
        // The key sets are copied first, so puts made during the loops do not disturb iteration.
        Set<FlowKey> keys = new HashSet<FlowKey>(this.grants.keySet());
        Iterator<?> iterator = keys.iterator();
        Object current = null;
        boolean pending = false;

        while (iterator.hasNext())
        {
            FlowKey key = (FlowKey) iterator.next();
            current = key.getLevel();
            if (flag != 0)
            {
                pending = true;
                break;
            }
            if (current != into)
                continue;
            FlowKey newKey = new FlowKey(key.getNode(), from, key.getOption());
            this.grants.put(newKey, this.grants.get(key));
        }
        if (!pending)
        {
            iterator = new HashSet<Edge>(this.ruleSets.keySet()).iterator();
        }

        while (true)
        {
            if (!pending)
            {
                if (!iterator.hasNext())
                    return;
                current = iterator.next();
            }
            pending = false;

            Edge edge = (Edge) current;
            if (edge.getLevel() != into && flag == 0)
                continue;
            Edge newKey = new Edge(edge.getNode(), from);
            EdgeSet old = this.ruleSets.get(edge);
            EdgeSet newEdgeSet = new EdgeSet(edge.getNode(), from);
            this.ruleSets.put(newKey, newEdgeSet);

            Map<Node2, Node2> map = old.getMap();
            // Map entries are copied into a new EdgeSet, so the two levels can change
            // independently afterwards.
            newEdgeSet.getMap().putAll(map);
            if (flag == 0)
                continue;
            return;
        }
    }

    public void copyBinding(GroupNode dstNode, Record dstRec, GroupNode srcNode, Record srcRec, GrantTable srcTable)
    {
        // This table's lookupKey is used to read srcTable's map, which may be this same table.
        this.lookupKey.set(srcNode, srcRec);
        Edge invoker = new Edge(dstNode, dstRec);
        EdgeSet srcEdgeSet = srcTable.ruleSets.get(this.lookupKey);
        if (srcEdgeSet == null)
        {
            return;
        }
        EdgeSet destEdgeSet = new EdgeSet(dstNode, dstRec);
        destEdgeSet.getMap().putAll(srcEdgeSet.getMap());
        // Replaces any rule set already at the destination; no version change.
        this.ruleSets.put(invoker, destEdgeSet);
    }

    /**
     * Counts keys whose option is PILAR when that standard is tracked as dirty, plus keys whose
     * option is NIST when that one is; an option with both flags counts twice.
     */
    public int countFlagged()
    {
        int flag = ChangeCounter.flagA();
        int count = 0;
        boolean hasPilar = this.context.getDirtyTracker().has(Standard.PILAR);
        boolean hasNist = this.context.getDirtyTracker().has(Standard.NIST);
        for (FlowKey k : this.grants.keySet())
        {
            if (flag == 0)
            {
                return hasPilar ? 1 : 0;
            }
            if (hasPilar && k.getOption().isPilar())
            {
                count++;
            }
            if (hasNist && k.getOption().isNist())
            {
                count++;
            }
            if (flag == 0)
            {
                break;
            }
        }
        return count;
    }

    /**
     * Log labels indexed by the trace calls; filled in the static initializer.
     */
    private static final String[] messages;

    // Decodes the obfuscated string table from two length-prefixed blobs.
    static
    {
        String[] decoded = new String[15];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 4;
        int pos = -1;
        int seed = 87;
        boolean secondBlob = false;

        while (true)
        {
            if (blob.isEmpty()) break;
            pos++;
            String chunk = blob.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, seed);
            pos += chunkLength;
            if (pos < blobLength)
            {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob)
                break;

            blob = "";
            blobLength = blob.length();
            chunkLength = 25;
            pos = -1;
            seed = 45;
            secondBlob = true;
        }

        messages = decoded;
        traceTarget = null;
    }

    /**
     * Each character is XORed with the seed combined with a key picked by position modulo 7, and
     * the result is interned.
     */
    private static String decode(String chunk, int seed)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int key;
            switch (index % 7)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Static access to the listener field for code outside the instance.
     */
    static UndoHistory listenerOf(GrantTable g)
    {
        return g.listener;
    }

    static UndoHistory assignListener(GrantTable g, UndoHistory l)
    {
        // Returns the value just assigned.
        return g.listener = l;
    }
}
