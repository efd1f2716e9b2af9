/*
 * Keeps the application's items organised into named groups and maintains a name index of every
 * registered item and its children, plus a lazily built flat item list that is rebuilt after any
 * registration change. Loading goes through loadFrom, which reads the groups first and then the
 * item sections that refer to them by name; writeTo emits the same structure followed by per-item
 * style, value and rule sections. saveState and restoreState snapshot and restore the group list
 * and name index. Most mutators do nothing unless AppContext.isEditAllowed accepts the owner, and
 * most finish by calling owner.resetAll.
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

public class ItemRegistry
{
    public final AppContext owner;

    /**
     * Group order here is the order used for collecting items and for writing.
     */
    private final List<NamedEntry> groups         = new ArrayList<>();
    /**
     * Keys are trimmed titles; registerItem keeps them unique by renaming the newcomer.
     */
    private final Map<String, Item2> itemsByName = new HashMap<>();

    /**
     * Filled by Item2.fromXml while one item section is read, so findItem can reach items not yet
     * registered; loadItem clears it at the end.
     */
    private final Map<String, Item2> loadedItems = new HashMap<>();
    /**
     * Empty means stale: getAllItems refills it from the groups on the next call.
     */
    private final List<Item2> itemCache  = new ArrayList<>();

    /**
     * Holds the same group objects as groups, not copies, so later changes inside a group still
     * show through after restoreState.
     */
    private final List<NamedEntry> savedGroups      = new ArrayList<>();
    private final Map<String, Item2> savedItemsByName = new HashMap<>();

    /**
     * Set by resolveAll and cleared only by resetLoading, so resolveAll does its work once per
     * loading cycle.
     */
    private boolean resolving;

    public void saveState()
    {
        boolean _trace = GroupNode.getScope() != null;

        if (!AppContext.isEditAllowed(this.owner)) return;

        savedGroups.clear();

        for (NamedEntry _e : this.groups)
        {
            // Each saved group is activated as it is recorded; restoreState pairs this with
            // deactivate.
            savedGroups.add(_e);

            _e.activate();

            if (_trace) return;
        }

        savedItemsByName.clear();
        savedItemsByName.putAll(itemsByName);
    }

    public void restoreState()
    {
        boolean _trace = GroupNode.getScope() != null;

        if (!AppContext.isEditAllowed(this.owner)) return;

        groups.clear();

        for (NamedEntry _e : savedGroups)
        {
            groups.add(_e);

            _e.deactivate();

            if (_trace) return;
        }

        itemsByName.clear();
        itemsByName.putAll(savedItemsByName);

        // The name index and group list were replaced, so the flat list must be rebuilt.
        clearItemCache();

        this.owner.resetAll();
    }

    public void updateAll()
    {
        boolean _trace = GroupNode.getScope() != null;

        if (!AppContext.isEditAllowed(this.owner)) return;

        for (Item2 _item : getAllItems())
        {
            _item.recomputeStores();

            if (_trace) break;
        }
    }

    private void clearItemCache()
    {
        itemCache.clear();
    }

    public List<Item2> getAllItems()
    {
        // The cache is filled only when empty; with no items at all it is simply rebuilt, as an
        // empty list, on each call.
        if (itemCache.isEmpty())
        {
            for (NamedEntry _e : this.groups)
            {
                _e.collectItems(itemCache);
            }
        }

        // Returns the cache itself, so a caller that changes this list changes the registry's
        // cache.
        return itemCache;
    }

    public List<Item2> getVisibleItems()
    {
        boolean _trace = GroupNode.getScope() != null;

        Set<ClassNode> _flags = Registry.getInstance().getEntrySet();

        List<Item2> _res = new ArrayList<>();

        for (Item2 _item : getAllItems())
        {
            // Items that are not alive, and parent items, are never returned; only leaves can be
            // listed.
            if (!_item.isAliveFlag() && !_trace || _item.hasChildren() && !_trace) continue;

            // An item is kept when it carries at least one of the flags in the global registry's
            // entry set.
            if (_item.hasAnyFlag(_flags))
            {
                _res.add(_item);
            }

            if (_trace) break;
        }

        return _res;
    }

    public ItemRegistry(final AppContext owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public String toString()
    {
        return DISPLAY_NAME;
    }

    public void loadFrom(final XmlNode root, final Map<Item2, BitSet> relsOut)
    {
        boolean _trace = GroupNode.getScope() != null;

        // Groups must exist before items are read, since each item names the group it belongs to.
        this.loadGroups(root);

        // Item sections may use either of two element names.
        for (XmlNode n : root.listChildren(new String[] { strings[6], strings[17] }))
        {
            this.loadItem(n, relsOut);

            if (_trace) break;
        }
    }

    private void loadGroups(final XmlNode root)
    {
        boolean _trace = GroupNode.getScope() != null;

        XmlNode _gr = root.findChild(new String[] { strings[1], strings[13] });

        if (_gr == null) return;

        for (XmlNode _gn : _gr.listChildren(new String[] { strings[11], strings[4] }))
        {
            NamedEntry _g = NamedEntry.readEntry(this, _gn);

            if (_g != null) this.groups.add(_g);

            if (_trace) break;
        }
    }

    private void loadItem(final XmlNode root, final Map<Item2, BitSet> relsOut)
    {
        boolean _trace = GroupNode.getScope() != null;

        // The section-level group name is the default for its items; either of two attribute names
        // is accepted, the first taking priority.
        String _dflt = root.attribute(strings[12], (String)null);

        if (_dflt == null) _dflt = root.attribute(strings[5], (String)null);

        for (XmlNode n : root.listChildren(new String[] { strings[10], strings[18] }))
        {
            // All items of one section share loadedItems, and relation bits found while reading
            // are added to relsOut for the caller.
            Item2 _item = Item2.fromXml(this.owner, n, null, this.loadedItems, relsOut);

            String _gn = n.attribute(strings[12], _dflt);

            if (_trace) return;

            if (_gn == null) _gn = n.attribute(strings[5], _dflt);

            NamedEntry _g = this.findGroup(_gn);

            // An item naming an unknown group, or none, goes to the default group.
            if (_g == null) _g = getOrCreateDefaultGroup();

            this.addItemToGroup(_g, _item);

            if (_trace) break;
        }

        // Lookups through findItem fall back to this map only while a section is being read.
        this.loadedItems.clear();
    }

    private NamedEntry getOrCreateDefaultGroup()
    {
        NamedEntry _res = this.findGroup(strings[8]);

        if (_res == null)
        {
            // A newly created default group changes the group list, so the owner is reset.
            _res = new NamedEntry(this, strings[2], strings[2]);

            this.groups.add(_res);

            this.owner.resetAll();
        }

        return _res;
    }

    public List<NamedEntry> getGroups()
    {
        return this.groups;
    }

    public NamedEntry getGroup(final int idx)
    {
        return this.groups.get(idx);
    }

    public NamedEntry findGroup(final String name)
    {
        boolean _trace = GroupNode.getScope() != null;

        NamedEntry _res = null;

        for (Iterator<NamedEntry> it = this.groups.iterator(); it.hasNext(); )
        {
            NamedEntry _g = it.next();

            if (_g.getName().equals(name))
            {
                _res = _g;

                break;
            }

            if (_trace) break;
        }

        return _res;
    }

    public void addGroup(final NamedEntry group)
    {
        // Index -1 makes ArrayList.add throw, and the catch in insertGroup then appends, so
        // addGroup always puts the group last.
        this.insertGroup(-1, group);
    }

    public void insertGroup(
        final int idx,
        final NamedEntry group
    )
    {
        boolean _trace = GroupNode.getScope() != null;

        if (!AppContext.isEditAllowed(this.owner)) return;

        try
        {
            // An out-of-range index, for example 7 with three groups, is caught below and the
            // group is appended instead.
            this.groups.add(idx, group);
        }
        catch (Exception ex)
        {
            this.groups.add(group);
        }

        for (Item2 _it : group.getItems())
        {
            // Each item and, through registerItem's recursion, its children enter the name index,
            // with duplicates renamed.
            this.registerItem(_it);

            if (_trace) return;
        }

        this.owner.resetAll();
    }

    public void removeGroup(final NamedEntry group)
    {
        boolean _trace = GroupNode.getScope() != null;

        if (!AppContext.isEditAllowed(this.owner)) return;

        this.groups.remove(group);

        for (Item2 _it : group.getItems())
        {
            // Names are removed for the group's items and their children; the items stay inside
            // the group object.
            this.unregisterItem(_it);

            if (_trace) return;
        }

        this.owner.resetAll();
    }

    public void emptyGroup(final NamedEntry group)
    {
        boolean _trace = GroupNode.getScope() != null;

        if (!AppContext.isEditAllowed(this.owner)) return;

        // Iterates a copy so that detach and delete can change the group's own list without
        // disturbing the loop.
        List<Item2> _items = new ArrayList<>(group.getItems());

        for (Item2 _it : _items)
        {
            _it.detach();
            _it.delete();

            if (_trace) return;
        }

        // The group is dropped only if every item actually left it.
        if (group.getItems().isEmpty())
        {
            this.groups.remove(group);
        }

        this.owner.resetAll();
    }

    public void addItemToGroup(
        final NamedEntry group,
        final Item2 item
    )
    {
        // Does not itself register the item's name; callers that need name lookup use
        // registerItem.
        group.addItem(item);

        this.owner.resetAll();
    }

    void registerItem(final Item2 item)
    {
        boolean _trace = GroupNode.getScope() != null;

        String _name = item.getTitle();

        // Untitled items are not indexed, and neither are their children, since the method returns
        // before the recursion.
        if (_name == null || _name.isEmpty()) return;

        _name = _name.trim();

        if (_name.isEmpty()) return;

        Item2 _x = this.itemsByName.get(_name);

        // Re-registering the same item under its name is a plain overwrite; only a different item
        // with that name counts as a clash.
        if (_x != null && _x != item)
        {
            AppLogger.logLocalized(
                LogLevel.ERROR, Messages.format(strings[9], _name)
            );

            // For example, a clash on "Speed" with no "Speed_2" registered gives "Speed_2", which
            // also becomes the item's title.
            _name = this.makeUniqueName(_name);

            item.setTitleInternal(_name);
        }

        this.itemsByName.put(_name, item);

        for (Item2 _i : item.getChildren())
        {
            this.registerItem(_i);

            if (_trace) return;
        }

        this.clearItemCache();
    }

    void unregisterItem(final Item2 item)
    {
        boolean _trace = GroupNode.getScope() != null;

        String _name = item.getTitle();

        // An untitled item is skipped together with its children, mirroring registerItem.
        if (_name == null || _name.isEmpty()) return;

        List<String> _toRemove = new ArrayList<>();

        // Keys are gathered first and removed in a second pass, since removing during iteration
        // over entrySet would throw ConcurrentModificationException.
        for (Map.Entry<String, Item2> _ne : this.itemsByName.entrySet())
        {
            // Every key mapping to an equal item is removed, not only its current title, so names
            // left from a rename are cleared too.
            if (_trace || !_ne.getValue().equals(item)) continue;

            _toRemove.add(_ne.getKey());
        }

        for (String _key : _toRemove)
        {
            this.itemsByName.remove(_key);

            if (_trace) break;
        }

        for (Item2 _i : item.getChildren())
        {
            this.unregisterItem(_i);

            if (_trace) return;
        }

        this.clearItemCache();
    }

    public boolean containsItem(final Item2 item)
    {
        if (item == null) return false;

        // Membership is checked against the flat list with equals, so children collected by the
        // groups count as well.
        return getAllItems().contains(item);
    }

    public Item2 findItem(final String name)
    {
        if (name == null) return null;

        // Trimmed like the keys stored by registerItem, so " Speed " finds "Speed".
        String _key = name.trim();

        if (_key.isEmpty()) return null;

        Item2 _res = this.itemsByName.get(_key);

        if (_res != null) return _res;

        // Registered items win; the loading map is consulted only on a miss.
        if (this.loadedItems != null) return this.loadedItems.get(_key);

        return null;
    }

    public Item2 findItemById(final int id)
    {
        boolean _trace = GroupNode.getScope() != null;

        // Linear scan of the name index; if two items share a serial, which one is returned
        // depends on HashMap iteration order.
        for (Item2 n : this.itemsByName.values())
        {
            if (n.getSerial() == id) return n;

            if (_trace) break;
        }

        return null;
    }

    public int getItemCount()
    {
        return getAllItems().size();
    }

    /** Writes every item's column entries, which the project reader loads back as shared links. */
    public void write(final XmlStreamWriter out)
    {
        out.startElement("selection");
        for (Item2 _item : getAllItems())
        {
            _item.writeStyles(out, false);
        }
        out.endElement();
    }

    public void writeTo(final XmlStreamWriter out, final boolean full)
    {
        boolean _trace = GroupNode.getScope() != null;

        // In full mode the flat list is built before writing starts.
        if (full) getAllItems();

        // Group definitions come first, matching loadFrom, which reads groups before items.
        out.startElement(strings[7]);

        for (NamedEntry _g : this.groups)
        {
            _g.write(out, full);

            if (_trace) break;
        }

        out.endElement();

        // one element per non-empty group
        for (NamedEntry _g : this.groups)
        {
            if (_g.getItems().isEmpty()) continue;

            // Each non-empty group gets its own item section, and empty groups are written only in
            // the group definitions.
            out.startElement(strings[6]);

            for (Item2 _item : _g.getItems())
            {
                _item.writeXml(out, full);

                if (_trace) break;
            }

            out.endElement();

            if (_trace) break;
        }

        // The suppression settings section is left out entirely when the export options say to
        // omit settings.
        if (!ExportOptions.isSettingsOmitted())
        {
            out.startElement(strings[14]);

            this.owner.getSuppressionSettings().writeSettings(out);

            out.endElement();
        }

        // The style, value and rule sections each cover all items in flat-list order rather than
        // per group.
        out.startElement(strings[0]);

        for (Item2 _item : getAllItems())
        {
            _item.writeStyles(out, full);

            if (_trace) break;
        }

        out.endElement();

        out.startElement(strings[3]);

        for (Item2 _item : getAllItems())
        {
            _item.writeValues(out, full);

            if (_trace) break;
        }

        out.endElement();

        out.startElement(strings[16]);

        for (Item2 _item : getAllItems())
        {
            _item.writeRules(out, full);

            if (_trace) return;
        }

        out.endElement();
    }

    /**
     * Builds a name not yet registered: a trailing "_N" suffix is
     * split off and counted up from N, otherwise "_2" onwards is appended.
     */
    public String makeUniqueName(final String initialName)
    {
        String _pref = initialName;

        boolean _trace = GroupNode.getScope() != null;

        // Starts at 1 so that a name without a numeric suffix gets "_2" as its first candidate.
        int _suf = 1;

        int _first = initialName.length();
        int _cmp = _first;

        // find where the trailing digits begin
        for (int _i = initialName.length() - 1; _i > 0; _i--)
        {
            boolean _isDigit = Character.isDigit(initialName.charAt(_i));

            if (_trace)
            {
                _cmp = _isDigit ? 1 : 0;

                break;
            }

            if (!_isDigit)
            {
                _first = _i + 1;
                _cmp = _first;

                break;
            }
        }

        // Splits only when digits are present and are preceded by an underscore: "Foo_3" gives
        // prefix "Foo" and suffix 3, so "Foo_4" is tried first; "Foo12" has no underscore and
        // becomes "Foo12_2".
        if (_cmp < initialName.length() && initialName.charAt(_first - 1) == '_')
        {
            _pref = initialName.substring(0, _first - 1);
            // A suffix too large for an int, such as "a_99999999999", makes parseInt throw
            // NumberFormatException.
            _suf = Integer.parseInt(initialName.substring(_first));
        }

        String _name;

        // Counts up until a free name is found, so with "Foo_4" taken, "Foo_3" yields "Foo_5".
        do
        {
            _suf++;

            _name = _pref
               + '_'
               + _suf;
        }
        while (this.itemsByName.get(_name) != null);

        return _name;
    }

    public void resolveAll()
    {
        boolean _trace = GroupNode.getScope() != null;

        // A second call before resetLoading returns at once.
        if (this.resolving) return;

        this.resolving = true;

        // ---- collect targets ----

        List<Item2> _all = new ArrayList<>(getAllItems());
        List<Item2> _targets = new ArrayList<>();

        for (Item2 it : _all)
        {
            // Targets are gathered before any item's stores are committed.
            it.collectEnabled(_targets);

            if (_trace) break;
        }

        // ---- finish loading all items ----

        try
        {
            for (Item2 n : _all)
            {
                // An exception ends this phase at the failing item; it is logged and the target
                // phase still runs.
                n.commitStores();

                if (_trace) break;
            }
        }
        catch (Exception ex)
        {
            Log.logException(ex);
        }

        // ---- initialize targets; one met again while still in the set is taken out instead ----

        try
        {
            Set<Item2> _initing = new HashSet<>();

            for (Item2 t : _targets)
            {
                if (_trace) return;

                // Presence in the set toggles: for targets [A, B, A, A], A and B are applied, the
                // second A is removed from the set, and the third A is applied again.
                if (_initing.add(t))
                {
                    t.applyStores();

                    continue;
                }

                _initing.remove(t);
            }
        }
        catch (Exception ex)
        {
            Log.logException(ex);
        }
    }

    public void onChanged()
    {
    }

    public void applyEditPair(final Record lRec, final Record vRec)
    {
        boolean _trace = GroupNode.getScope() != null;

        for (Item2 n : getAllItems())
        {
            // Each edit method hands the same records to every item, in flat-list order.
            n.mergeRule(lRec, vRec);

            if (_trace) break;
        }
    }

    public void applyEdit(final Record nRec)
    {
        boolean _trace = GroupNode.getScope() != null;

        for (Item2 n : getAllItems())
        {
            n.removeRule(nRec);

            if (_trace) break;
        }
    }

    public List<Item2> getMarkedItems()
    {
        boolean _trace = GroupNode.getScope() != null;

        List<Item2> _res = new ArrayList<>();

        for (Item2 _item : getAllItems())
        {
            // Uses the same alive and leaf filter as getVisibleItems but keeps items by their own
            // visibility rather than by registry flags.
            if (!_item.isAliveFlag() && !_trace || _item.hasChildren()
             && !_trace) continue;

            if (_item.isVisible()) _res.add(_item);

            if (_trace) break;
        }

        return _res;
    }

    public void undoEditPair(final Record vRec, final Record lRec)
    {
        boolean _trace = GroupNode.getScope() != null;

        for (Item2 n : getAllItems())
        {
            n.copyRule(vRec, lRec);

            if (_trace) break;
        }
    }

    public boolean hasRegisteredItem(final Item2 n)
    {
        // Looks the raw title up directly, while registerItem stores trimmed titles.
        return this.itemsByName.containsKey(n.getTitle());
    }

    public boolean hasItemNamed(final String name)
    {
        return this.itemsByName.containsKey(name);
    }

    public void resetLoading()
    {
        // Re-enables resolveAll for the next load.
        this.resolving = false;
    }

    /**
     * Filled in the static block from one table entry, upper-cased through Messages.format;
     * toString returns it.
     */
    public static final String DISPLAY_NAME;

    /**
     * Holds the element and attribute names used by the load and write methods, indexed by
     * position.
     */
    private static final String[] strings;

    static
    {
        String[] strs = new String[19];

        int _si = 0;

        // two encoded blobs: chunks with a leading length char, XOR-decoded with a per-blob key
        String _raw = "";

        int _len = _raw.length();

        int _cb = 15;

        int _idx = -1;

        outer:
        while (true)
        {
            if (_raw.isEmpty()) break;
            int _key = 118;

            // Each chunk is read at the current index with the current chunk length; after the
            // first chunk, the length for the next one is taken from the character that follows.
            String _s = _raw.substring(++_idx, _idx + _cb);

            int _op = -1;

            while (true)
            {
                char[] _ch = _s.toCharArray();

                for (int _cri = 0; _cri < _ch.length; _cri++)
                {
                    int _mask;

                    // The mask repeats every 7 characters and is combined with the blob's key
                    // before the XOR.
                    switch (_cri % 7)
                    {
                        case 0: _mask = 57; break;
                        case 1: _mask = 112; break;
                        case 2: _mask = 67; break;
                        case 3: _mask = 13; break;
                        case 4: _mask = 24; break;
                        case 5: _mask = 69; break;
                        default: _mask = 37; break;
                    }

                    _ch[_cri] = (char)(_ch[_cri]
                        ^ (_key ^ _mask));
                }

                String _s2 = new String(_ch).intern();

                // _op starts at -1, so chunks of the first blob take the default branch; when that
                // blob is used up, the loop moves to the second blob with a new key, and case 0
                // takes its chunks until it ends and leaves the outer loop.
                switch (_op)
                {
                    case 0:
                        strs[_si++] = _s2;

                        if ((_idx += _cb) < _len)
                        {
                            _cb = _raw.charAt(_idx);
                            break;
                        }

                        break outer;

                    default:
                        strs[_si++] = _s2;

                        if ((_idx += _cb) < _len)
                        {
                            _cb = _raw.charAt(_idx);
                            continue outer;
                        }

                        _raw = "";
                        _len = _raw.length();
                        _cb = 7;
                        _idx = -1;
                        break;
                }

                _key = 76;

                _s = _raw.substring(++_idx, _idx + _cb);

                _op = 0;
            }
        }

        strings = strs;

        // Runs after the table is assigned, because DISPLAY_NAME is formatted from one of its
        // entries.
        DISPLAY_NAME = Messages.format(strings[15],
            TextStyle.Upper);
    }

}
