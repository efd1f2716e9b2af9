/*
 * Builds a set of selected catalog items from an XML configuration node, then widens it with
 * ancestors and linked extras. The constructor picks one of three modes from the config: pattern
 * matching over flat Control items, filtering through enclosing tags of listed elements, or
 * depth-limited descent from named roots. All three write into the shared selected set before
 * addTransitive closes it. selectElements later narrows that set by access level under a profile
 * and by active tags, using the same closure. Config names come from a keys table built once in
 * the static initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Resolves selectors (by name, pattern, scope) against the content model
 * to produce a set of selected elements.
 */
class ElementSelector {

    /**
     * Items chosen by whichever mode the constructor runs, plus their ancestors and extras;
     * getSelected returns this live set, not a copy.
     */
    private final Set<CatalogItem> selected = new HashSet<>();
    /**
     * Containers reached from Reference headers in tag-based mode; the other modes leave it empty.
     */
    private final Set<Node2> selectedContainers = new HashSet<>();
    private final Report environment;
    private final ReportContext context;
    /**
     * Set only by selectFromTags, so the pattern and element modes leave both flags false.
     */
    private boolean includeQuestion;
    private boolean includeReference;

    ElementSelector(ReportContext context, XmlNode config) {
        this.context = context;
        this.environment = context.findTool(null);
        // With no tool found, construction ends here and both sets stay empty.
        if (environment == null) return;

        // The checks are ordered: the keys[3] attribute wins over keys[0], and tag-based selection
        // is the fallback.
        if (config.hasAttribute(keys[3])) {
            addMatchingPatterns(config);
        } else if (config.getAttribute(keys[0]) != null) {
            addTargetsFromElements(config);
        } else {
            selectFromTags(config);
        }
        // Runs after every mode, so selected also holds each chosen item's parent chain and
        // extras.
        addTransitive(selected);
    }

    // ── Tag-based selection ─────────────────────────────────────────

    private void selectFromTags(XmlNode config) {
        List<CatalogItem> roots = findNamedElements(config);
        // The limit defaults to 100 when the attribute is absent.
        int depth = config.getIntAttribute(keys[10], 100);
        includeQuestion = config.isFlagSet(keys[6]);
        includeReference = config.isFlagSet(keys[11]);

        for (CatalogItem item : roots) {
            // Each root's budget is reduced by its own measure; with depth 100 and measure 3, the
            // root gets 97 and each child level one less.
            addElement(item, depth - item.measure());
        }
    }

    // Only questions and controls descend into their children.
    private void addElement(CatalogItem item, int maxDepth) {
        // A negative budget stops the descent, so a root whose measure exceeds the depth adds
        // nothing.
        if (maxDepth < 0) return;
        switch (item.getKind()) {
            // With the flag off, a Question is skipped together with its whole subtree.
            case Question -> { if (!includeQuestion) return; selected.add(item); }
            case Control -> { selected.add(item); }
            case Reference -> {
                if (!includeReference) return;
                // The header's container tree is walked with the same remaining budget as the item
                // itself.
                addContainer(item.getHeader(), maxDepth);
                selected.add(item);
                return;
            }
            case ControlLink, VRerefence -> { selected.add(item); return; }
            case See -> { selected.add(item); return; }
            default -> { return; }
        }
        // Only the Question and Control cases reach this loop, since every other case returns
        // inside the switch.
        for (CatalogItem child : item.getChildren()) {
            addElement(child, maxDepth - 1);
        }
    }

    /**
     * Adds the container and its descendants, going one level deeper per step until the budget
     * falls below zero.
     */
    private void addContainer(Node2 container, int maxDepth) {
        if (maxDepth < 0) return;
        selectedContainers.add(container);
        for (Node2 sub : container.getChildren()) {
            addContainer(sub, maxDepth - 1);
        }
    }

    // ── Transitive closure ──────────────────────────────────────────

    private static void addTransitive(Set<CatalogItem> items) {
        // collected gathers items and their ancestors; pending gathers extras that still need
        // their own closure.
        var collected = new HashSet<CatalogItem>();
        var pending = new HashSet<CatalogItem>();
        for (CatalogItem item : items) {
            CatalogItem current = item;
            while (current != null) {
                // Stops climbing once an item is already collected, so shared ancestors are walked
                // only once.
                if (!(collected.add(current))) break;
                if (current.getExtras() != null) {
                    for (LabelWrapper extra : current.getExtras()) {
                        if (!collected.contains(extra)) pending.add(extra);
                    }
                }
                current = current.getParent();
            }
        }
        items.addAll(collected);
        // Extras already in the set are dropped before the recursive call.
        pending.removeAll(items);
        if (pending.size() > 0) {
            // The recursion adds the extras' own ancestors and extras to pending, which is then
            // merged into items.
            addTransitive(pending);
            items.addAll(pending);
        }
    }

    // ── Name-based lookup ───────────────────────────────────────────

    private List<CatalogItem> findNamedElements(XmlNode config) {
        String names = ConfigReaders.firstValue(config, keys[1], keys[8]);
        // An empty or missing name list selects all top-level items of the tool.
        if (names == null || names.isEmpty()) {
            return environment.getItems();
        }
        List<CatalogItem> results = new ArrayList<>();
        for (String name : StringSplitter.splitOnCommaOrSpace(names)) {
            if (name == null) continue;
            String trimmed = name.trim();
            if (trimmed.isEmpty()) continue;
            // Unknown names are logged and skipped instead of ending the lookup.
            CatalogItem found = environment.getOrCreateItem(trimmed);
            if (found == null) AppLogger.logInvalidRef(trimmed);
            else results.add(found);
        }
        return results;
    }

    // ── Pattern matching ────────────────────────────────────────────

    private void addMatchingPatterns(XmlNode config) {
        List<Pattern> compiled = PatternParser.parsePatterns(config);
        if (compiled == null || compiled.isEmpty()) return;
        for (CatalogItem item : environment.getFlatItems()) {
            // Only Control items are tested; find matches anywhere in the text, and any one
            // pattern is enough.
            if (item.getKind() != TagKind.Control) continue;
            for (Pattern p : compiled) {
                if (p.matcher(item.getText()).find()) {
                    selected.add(item);
                }
            }
        }
    }

    // ── Element-based resolution ────────────────────────────────────

    private void addTargetsFromElements(XmlNode config) {
        for (XmlNode element : config.getElements(keys[7])) {
            XmlNode anchor = findParentTag(element.getParentNode());
            List<CatalogItem> searchRoots = environment.getItems();
            // The tags enclosing each listed element filter the tool's top-level items, and every
            // match is added.
            List<CatalogItem> matched = resolveTagMembers(anchor, searchRoots);
            selected.addAll(matched);
        }
    }

    /**
     * Returns the node itself when its name matches one of the three keys, ignoring case; returns
     * null when none matches up to the root.
     */
    private XmlNode findParentTag(XmlNode node) {
        while (node != null) {
            if (node.getName().equalsIgnoreCase(keys[2])) return node;
            if (node.getName().equalsIgnoreCase(keys[3])) return node;
            if (node.getName().equalsIgnoreCase(keys[9])) return node;
            node = node.getParent();
        }
        return null;
    }

    /**
     * The innermost tag filters the roots, and each enclosing tag filters the children of the
     * previous survivors; with two nested tags, the inner one picks roots and the outer one picks
     * among their children.
     */
    private List<CatalogItem> resolveTagMembers(XmlNode tag, List<CatalogItem> roots) {
        if (tag == null) return roots;
        List<CatalogItem> current = roots;
        while (tag != null) {
            List<CatalogItem> filtered = dispatchTagFilter(tag, current);
            tag = findParentTag(tag.getParent());
            // Returns early when no outer tag remains or nothing survived, so empty input never
            // reaches the expansion.
            if (tag == null || filtered.isEmpty()) return filtered;
            var expanded = new ArrayList<CatalogItem>();
            for (CatalogItem item : filtered) {
                expanded.addAll(item.getChildren());
            }
            current = expanded;
        }
        return current;
    }

    private List<CatalogItem> dispatchTagFilter(XmlNode tag, List<CatalogItem> input) {
        if (tag.getName().equalsIgnoreCase(keys[12]))
            return filterByNames(tag, input);
        if (tag.getName().equalsIgnoreCase(keys[4]))
            return filterByPatterns(tag, input);
        if (tag.getName().equalsIgnoreCase(keys[5]))
            return filterByScope(tag, input);
        // Tags of any other name pass the input through unchanged.
        return input;
    }

    /**
     * Text empty or missing leaves the input as is; otherwise output follows the order of the
     * listed names, matched exactly and case-sensitively after trimming.
     */
    private List<CatalogItem> filterByNames(XmlNode tag, List<CatalogItem> input) {
        String csvNames = tag.getText();
        if (csvNames == null || csvNames.isEmpty()) return input;
        List<CatalogItem> out = new ArrayList<>();
        for (String name : StringSplitter.splitToList(csvNames, ',')) {
            for (CatalogItem item : input) {
                if (item.getText().equals(name.trim())) out.add(item);
            }
        }
        return out;
    }

    private List<CatalogItem> filterByPatterns(XmlNode tag, List<CatalogItem> input) {
        var out = new ArrayList<CatalogItem>();
        List<Pattern> pats = PatternParser.parsePatterns(tag.getText());
        // No usable pattern yields a copy of the input.
        if (pats == null || pats.isEmpty()) { out.addAll(input); return out; }
        for (CatalogItem item : input) {
            for (Pattern p : pats) {
                // Items are matched on their TreeNode3 label, not their raw text.
                if (p.matcher(TreeNode3.getLabel(item)).find()) out.add(item);
            }
        }
        return out;
    }

    private List<CatalogItem> filterByScope(XmlNode tag, List<CatalogItem> input) {
        var out = new ArrayList<CatalogItem>();
        ProjectItem scope = lookupScope(tag.getText());
        // An unknown scope keeps every input item.
        if (scope == null) { out.addAll(input); return out; }
        addScopeRecursive(out, scope, input);
        return out;
    }

    /**
     * Every item at each visited level is kept; only rendered items linked from the scope have
     * their children visited.
     */
    private void addScopeRecursive(List<CatalogItem> out, ProjectItem scope, List<CatalogItem> items) {
        for (CatalogItem item : items) {
            out.add(item);
            if (item.isRendered() && scope.containsLink(item))
                addScopeRecursive(out, scope, item.getChildren());
        }
    }

    private ProjectItem lookupScope(String name) {
        ProjectItem s = context.getApp().getResourceCache()
                .findItem(environment, name);
        // The resource cache is consulted first, and the tool's options are the fallback.
        if (s == null) s = environment.getOptions().find(name);
        return s;
    }

    // ── Accessors ───────────────────────────────────────────────────

    Set<CatalogItem> getSelected() { return selected; }
    Set<Node2> getSelectedContainers() { return selectedContainers; }

    Set<CatalogItem> selectElements(ReportContext context, XmlNode config) {
        // Without a profile in the context, the registry's root node supplies the access policy.
        GroupNode profile = context.findProfile(null);
        if (profile == null) {
            profile = context.getApp().getNodeRegistry().getRoot();
        }
        EnumSet<Inclusion> yesNo = ConfigReaders.parseYesNoSet(config);
        List<Tag> activeTags = context.allTags();
        Set<CatalogItem> base = selected;
        return applyFilter(base, profile, yesNo, activeTags);
    }

    static Set<CatalogItem> applyFilter(Set<CatalogItem> input,
                                         GroupNode profile,
                                         EnumSet<Inclusion> types,
                                         List<Tag> activeTags) {
        Set<CatalogItem> result;
        Applier layer = profile.getPolicy();

        // Only YES keeps items not denied, only NO keeps denied items, and both or neither skip
        // the access filter.
        if (types.contains(Inclusion.YES) && !types.contains(Inclusion.NO)) {
            result = new HashSet<>();
            for (CatalogItem item : input) {
                if (layer.getAccess(item) != AccessLevel.NO) result.add(item);
            }
        } else if (!types.contains(Inclusion.YES) && types.contains(Inclusion.NO)) {
            result = new HashSet<>();
            for (CatalogItem item : input) {
                if (layer.getAccess(item) == AccessLevel.NO) result.add(item);
            }
        } else {
            // This aliases the input, so with no active tags the caller gets the selected set
            // itself.
            result = input;
        }

        if (activeTags == null || activeTags.isEmpty()) return result;

        // An item is kept when it or one of its ancestors is already kept or matches an active tag.
        HashSet<CatalogItem> tagFiltered = new HashSet<>();
        for (CatalogItem item : result) {
            CatalogItem current = item;
            while (current != null) {
                // The ancestor test lets an item pass when any item on its parent chain was kept
                // earlier or evaluates to a set holding an active tag.
                if (tagFiltered.contains(current) || anyMatches(activeTags, current.evaluate(profile))) {
                    tagFiltered.add(item);
                    break;
                }
                current = current.getParent();
            }
        }
        // Survivors get their ancestors and extras back, even if those failed the tag test.
        addTransitive(tagFiltered);
        return tagFiltered;
    }

    private static boolean anyMatches(List<Tag> activeTags, ItemSet itemSet) {
        for (Tag tag : activeTags) {
            if (itemSet.contains(tag)) return true;
        }
        return false;
    }

    /**
     * Config attribute and tag names, read by index in the methods above.
     */
    private static final String[] keys;

    static {
        String[] table = new String[13];
        // The first call returns how many entries it filled, so the second call appends after
        // them.
        int count = decodeInto(table, 0, "", 4, 56);
        decodeInto(table, count, "", 10, 82);
        keys = table;
    }

    // The encoded text holds length-prefixed segments; the first segment's length is passed in.
    private static int decodeInto(String[] table, int count, String encoded, int firstLength, int seed) {
        // Each segment is XORed with the seed and a seven-slot mask, interned, and stored; the
        // char after a segment gives the next segment's length.
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            // Empty encoded text returns the count unchanged.
            if (encoded.isEmpty()) return count;
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                // The mask slot cycles every seven characters, by index modulo 7.
                chars[index] = (char) (chars[index] ^ (seed ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(pos);
        }
    }

    /**
     * Gives the constant for each slot; slots 6 and above share the default.
     */
    private static int mask(int slot) {
        return switch (slot) {
            case 0 -> 47;
            case 1 -> 116;
            case 2 -> 82;
            case 3 -> 15;
            case 4 -> 100;
            case 5 -> 88;
            default -> 60;
        };
    }
}
